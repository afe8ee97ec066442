/*
 * Bumps variant of an exceed rule: event type code '5' and the magnitude of the object's bumps
 * limit, or 0.5 when the object has no limit data.
 */
package pl.cysavo.pda.android.shared.data;

import pl.garbevio.m.comboclientmobile.model.ClientObjData;
import pl.garbevio.m.comboclientmobile.model.ClientRuleAction;
import pl.garbevio.m.comboclientmobile.model.DbEventData;

@SuppressWarnings("serial")
public class BumpsRuleData extends ExceedRuleData {
	@Override
	protected char getEventType() {
		return '5';
	}

	@Override
	protected double getHighLimit(ClientObjData objData) {
		return objData.ObjLimitData != null ? Math.abs(objData.ObjLimitData.HighBumpsLimit) : 0.5;
	}

	public BumpsRuleData(DbEventData dbEventData) {
		super(dbEventData);
	}

	/**
	 * Only newly built rules get mask 4; rules wrapped from a stored event keep their own mask.
	 */
	public BumpsRuleData(ClientObjData objData, String inName, ClientRuleAction action) {
		super(objData, inName, action);

		// set default event generation mode for bumps rules
		dbEventData.EventGenerationModeMask = 4;
	}
}
