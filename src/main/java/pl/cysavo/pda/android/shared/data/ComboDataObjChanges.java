/*
 * Gathers the result of one change update: a changed flag, every object that was added or updated,
 * and the subset that was newly added.
 */
package pl.cysavo.pda.android.shared.data;

import java.util.ArrayList;

public class ComboDataObjChanges
{
    public boolean anythingChanged = false;
    /*
     * Changes = Added + Updated
     */
    public ArrayList<ClientObjDataExtended> changedObjs = new ArrayList<ClientObjDataExtended>();
    public ArrayList<ClientObjDataExtended> addedObjs = new ArrayList<ClientObjDataExtended>();
}
