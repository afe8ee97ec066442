/*
 * Speed rule of type 'S' with relation 'M', which RuleData.isSpeed and getName use to tell it from
 * speeding. Its speed value lives in EventSpeed, and the high limit is always 0.
 */
package pl.cysavo.pda.android.shared.data;

import pl.garbevio.m.comboclientmobile.model.ClientObjData;
import pl.garbevio.m.comboclientmobile.model.ClientRuleAction;
import pl.garbevio.m.comboclientmobile.model.DbEventData;

public class SpeedRuleData extends ExceedRuleData {

    public SpeedRuleData(DbEventData eventDbData) {
        super(eventDbData);
    }

    public int getSpeed() {
        return this.dbEventData.EventSpeed;
    }

    @Override
    protected char getEventType() {
        return 'S';
    }

    @Override
    protected double getHighLimit(ClientObjData pandaData) {
        return 0;
    }

    public void setSpeed(int value) {
        this.dbEventData.EventSpeed = value;
    }

    public SpeedRuleData(ClientObjData pandaData, String eventName, ClientRuleAction eventAction, int eventSpeed) {
        super(pandaData, eventName, eventAction);
        // 'M' is what separates this rule from SpeedingRuleData, which shares type 'S'.
        dbEventData.EventSpeedRelation = 'M';
        dbEventData.EventGenerationModeMask = 4;
        // Runs after the relation and mask are set; it writes EventSpeed, the same field that
        // getEventSpeed reads.
        setSpeed(eventSpeed);
    }
}
