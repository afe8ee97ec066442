/*
 * Declares a named ArrayList of Long values.
 */
package pl.garbevio.m.comboclientmobile.model;

import java.util.ArrayList;

public class LongList extends ArrayList<Long> {
}
