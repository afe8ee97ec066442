/*
 * Holds the outcome of a record change: a changed flag, the objects affected, and the objects
 * whose shipment items changed. The two-list constructor replaces the default empty lists and
 * leaves anythingChanged false.
 */
package pl.cysavo.pda.android.shared.data;

import java.util.ArrayList;

public class ComboDataRecChanges
{
    public boolean anythingChanged;
    public ArrayList<ClientObjDataExtended> affectedObjs = new ArrayList<ClientObjDataExtended>();
    public ArrayList<ClientObjDataExtended> shipmentItemChangedObjs = new ArrayList<ClientObjDataExtended>();

    public ComboDataRecChanges()
    {
    }

    public ComboDataRecChanges(ArrayList<ClientObjDataExtended> affectedObjs, ArrayList<ClientObjDataExtended> shipmentItemChangedObjs)
    {

        this.affectedObjs = affectedObjs;
        this.shipmentItemChangedObjs = shipmentItemChangedObjs;
    }
}
