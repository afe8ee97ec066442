/*
 * Extends the group/company item with an optional object sharing-type mask.
 */
package pl.garbevio.m.comboclientmobile.model;

public class GetMyDataChangeParamsObjItem extends GetMyDataChangeParamsItem {
    public Integer ObjSharingTypeMask;
}
