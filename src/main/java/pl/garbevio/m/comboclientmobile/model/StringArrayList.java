/*
 * Gives an ArrayList of strings its own type name, with only a no-argument constructor.
 */
package pl.garbevio.m.comboclientmobile.model;

import java.util.ArrayList;

public class StringArrayList extends ArrayList<String> {
    public StringArrayList() {
        super();
    }
}
