/*
 * Rule for event type '6' that reports a fixed high limit of 0.01 to its ExceedRuleData base. New
 * rules also set the generation mode mask to 4.
 */
package pl.cysavo.pda.android.shared.data;

import pl.garbevio.m.comboclientmobile.model.ClientObjData;
import pl.garbevio.m.comboclientmobile.model.ClientRuleAction;
import pl.garbevio.m.comboclientmobile.model.DbEventData;

public class ShipmentItemRealizationRuleData extends ExceedRuleData {

    public ShipmentItemRealizationRuleData(DbEventData eventDbData) {
        super(eventDbData);
    }

    public ShipmentItemRealizationRuleData(ClientObjData pandaData, String eventName, ClientRuleAction eventAction) {
        super(pandaData, eventName, eventAction);
        // The mask is set only after the base constructor has built dbEventData; the
        // DbEventData-only constructor leaves it unchanged.
        dbEventData.EventGenerationModeMask = 4;
    }

    @Override
    protected char getEventType() {
        return '6';
    }

    @Override
    protected double getHighLimit(ClientObjData pandaData) {
        return 0.01;
    }
}
