/*
 * Declares a named ArrayList of ObjSharingType values.
 */
package pl.garbevio.m.comboclientmobile.model;

import java.util.ArrayList;

public class ObjSharingTypeList extends ArrayList<ObjSharingType> {
}
