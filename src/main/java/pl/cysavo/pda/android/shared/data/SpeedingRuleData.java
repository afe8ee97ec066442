package pl.cysavo.pda.android.shared.data;

import pl.garbevio.m.comboclientmobile.model.ClientObjData;
import pl.garbevio.m.comboclientmobile.model.ClientRuleAction;
import pl.garbevio.m.comboclientmobile.model.DbEventData;
import pl.garbevio.m.comboclientmobile.model.NavServerType;

/**
 * Speeding rule of type 'S' marked by relation 'X', with a fixed high limit of 10. The speeding
 * amount is kept in the same EventSpeed field that speed rules use.
 */
public class SpeedingRuleData extends ExceedRuleData {

    public SpeedingRuleData(DbEventData eventDbData) {
        super(eventDbData);
    }

    public int getSpeeding() { return this.dbEventData.EventSpeed; }

    @Override
    protected char getEventType() {
        return 'S';
    }

    @Override
    protected double getHighLimit(ClientObjData pandaData) {
        return 10;
    }

    /**
     * Shares EventSpeed with SpeedRuleData, so the value's meaning depends on EventSpeedRelation.
     */
    public void setSpeeding(int speeding) { this.dbEventData.EventSpeed = speeding; }

    public SpeedingRuleData(ClientObjData pandaData, String eventName, ClientRuleAction eventAction, int eventSpeeding) {
        super(pandaData, eventName, eventAction);
        // 'X' makes isSpeeding true and selects the speeding name in RuleData.getName.
        dbEventData.EventSpeedRelation = 'X';
        dbEventData.EventIdlePeriodEventRecMode = 1;
        dbEventData.EventGenerationModeMask = 4;
        // The enum's value is stored, and RuleData.getNavServerType reads it back as an index into
        // the enum constants.
        dbEventData.EventNavServerType = NavServerType.OpenStreet.getValue();
        setSpeeding(eventSpeeding);
    }
}
