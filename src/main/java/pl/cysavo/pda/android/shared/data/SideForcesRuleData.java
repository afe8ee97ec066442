/*
 * Side-force rule with event type '4'. Its high limit comes from the object's limit data when
 * present.
 */
package pl.cysavo.pda.android.shared.data;

import pl.garbevio.m.comboclientmobile.model.ClientObjData;
import pl.garbevio.m.comboclientmobile.model.ClientRuleAction;
import pl.garbevio.m.comboclientmobile.model.DbEventData;

public class SideForcesRuleData extends ExceedRuleData {

    public SideForcesRuleData(DbEventData dbEventData) {
        super(dbEventData);
    }

    @Override
    protected double getHighLimit(ClientObjData pandaData) {
        if(pandaData.ObjLimitData != null)
        {
            // The sign is dropped, so a stored limit of -0.8 yields 0.8.
            return Math.abs(pandaData.ObjLimitData.HighSideForceLimit);
        }
        else{
            // Objects without limit data fall back to 0.5.
            return 0.5;
        }
    }

    public SideForcesRuleData(ClientObjData pandaData, String s, ClientRuleAction clientRuleAction) {
        super(pandaData, s, clientRuleAction);
        // Runs after super so that dbEventData exists; rules wrapped from an existing record keep
        // their own mask.
        dbEventData.EventGenerationModeMask = 4;
    }

    @Override
    protected char getEventType() { return '4'; }
}
