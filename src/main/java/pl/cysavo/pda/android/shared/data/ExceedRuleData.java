/*
 * Base for rules that turn an object's high limit into event data. Subclasses supply the event
 * type and the limit and may override the sensor string and its mode, which default to an empty
 * string and 'S'. The constructor that takes an object fills the event data built by RuleData,
 * with the speed relation fixed to 'M'.
 */
package pl.cysavo.pda.android.shared.data;

import pl.garbevio.m.comboclientmobile.model.ClientObjData;
import pl.garbevio.m.comboclientmobile.model.ClientRuleAction;
import pl.garbevio.m.comboclientmobile.model.DbEventData;

public abstract class ExceedRuleData extends RuleData
{
    public ExceedRuleData(DbEventData data)
    {
        super(data);
    }

    public ExceedRuleData(ClientObjData data, String relatedFieldLabel, ClientRuleAction ruleAction)
    {
        super(data.ObjId, relatedFieldLabel, ruleAction);
        this.dbEventData.EventType = getEventType();
        this.dbEventData.EventSpeedRelation = 'M';

        // These abstract methods run inside the base constructor before any subclass field
        // initializers, so overrides must not depend on subclass instance fields. Rounding the
        // scaled limit turns 90.456 into 9046.
        double limitSpeed = getHighLimit(data);
        // Limit is stored scaled by 100
        this.dbEventData.EventSpeed = (int) Math.round(limitSpeed * 100);
        this.dbEventData.EventSensorBinInputMaskOperationMode = getEventSensorBinInputMaskOperationMode();
        this.dbEventData.EventSensorBin = getEventSensorBin();
    }

    protected abstract char getEventType();

    protected abstract double getHighLimit(ClientObjData data);

    protected String getEventSensorBin()
    {
        return "";
    }

    protected char getEventSensorBinInputMaskOperationMode()
    {
        return 'S';
    }
}
