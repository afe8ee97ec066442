/*
 * Braking variant of an exceed rule; it differs from the acceleration one only in its event type
 * code, its limit field and a 0.5 default threshold.
 */
package pl.cysavo.pda.android.shared.data;

import pl.garbevio.m.comboclientmobile.model.ClientObjData;
import pl.garbevio.m.comboclientmobile.model.ClientRuleAction;
import pl.garbevio.m.comboclientmobile.model.DbEventData;

@SuppressWarnings("serial")
public class BrakingRuleData extends ExceedRuleData {
	@Override
	protected char getEventType() {
		return '3';
	}

	@Override
	protected double getHighLimit(ClientObjData objData) {
		return objData.ObjLimitData != null ? Math.abs(objData.ObjLimitData.HighBrakingLimit) : 0.5;
	}

	public BrakingRuleData(DbEventData dbEventData) {
		super(dbEventData);
	}

	public BrakingRuleData(ClientObjData objData, String inName, ClientRuleAction action) {
		super(objData, inName, action);

		// set default event generation mode for braking rules
		dbEventData.EventGenerationModeMask = 4;
	}
}
