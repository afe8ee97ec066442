/*
 * Pairs a change id with an array of entity ids.
 */
package pl.garbevio.m.comboclientmobile.model;

public class LoginModelChangeItem {
    /**
     * -1 is the starting value. LoginModelExtended raises it to the highest ChangeId it sees.
     */
    public Long ChangeId = (long) -1;
    public int[] Ids;

    public LoginModelChangeItem() {

    }

    public LoginModelChangeItem(Long changeId, int[] ids) {
        ChangeId = changeId;
        Ids = ids;
    }
}
