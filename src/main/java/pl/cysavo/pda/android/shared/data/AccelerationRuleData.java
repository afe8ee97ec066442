/*
 * Acceleration variant of an exceed rule: it gives ExceedRuleData its event type code and the
 * acceleration threshold, either wrapping a stored event or building a new one.
 */
package pl.cysavo.pda.android.shared.data;

import pl.garbevio.m.comboclientmobile.model.ClientObjData;
import pl.garbevio.m.comboclientmobile.model.ClientRuleAction;
import pl.garbevio.m.comboclientmobile.model.DbEventData;

@SuppressWarnings("serial")
public class AccelerationRuleData extends ExceedRuleData {
	@Override
	protected char getEventType() {
		return '2';
	}

	@Override
	protected double getHighLimit(ClientObjData objData) {
		// Takes the magnitude, so -0.4 and 0.4 both give 0.4; without limit data the threshold is
		// 0.3.
		return objData.ObjLimitData != null ? Math.abs(objData.ObjLimitData.HighAccelarationLimit) : 0.3;
	}

	public AccelerationRuleData(DbEventData dbEventData) {
		super(dbEventData);
	}

	public AccelerationRuleData(ClientObjData objData, String inName, ClientRuleAction action) {
		super(objData, inName, action);

		// set default event generation mode for acceleration rules
		dbEventData.EventGenerationModeMask = 4;
	}
}
