/*
 * Adds an IdsHash string to the inherited change id and id array.
 */
package pl.garbevio.m.comboclientmobile.model;

public class GetMyDataChangeParamsItem extends LoginModelChangeItem {
    public String IdsHash;
}
