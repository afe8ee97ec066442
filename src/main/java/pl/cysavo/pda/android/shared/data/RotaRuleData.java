/*
 * A rotation-limit event rule built on the exceed-rule base. New rules take their threshold and
 * generation mode from the object data.
 */
package pl.cysavo.pda.android.shared.data;

import pl.garbevio.m.comboclientmobile.model.ClientObjData;
import pl.garbevio.m.comboclientmobile.model.ClientRuleAction;
import pl.garbevio.m.comboclientmobile.model.DbEventData;

public class RotaRuleData extends ExceedRuleData
{
	public RotaRuleData(ClientObjData clientObjData, String eventName, ClientRuleAction ruleAction)
	{
		super(clientObjData, eventName, ruleAction);

		// A new rule gets generation mode mask 4. It also copies the object's HighRotaValue into
		// EventSpeed, the same value getHighLimit returns.
		dbEventData.EventGenerationModeMask = 4;
		dbEventData.EventSpeed = clientObjData.HighRotaValue;
	}

	public RotaRuleData(DbEventData dbEventData)
	{
		super(dbEventData);
	}

	@Override
	protected char getEventType()
	{
		return 'R';
	}

	@Override
	protected double getHighLimit(ClientObjData clientObjData)
	{
		return clientObjData.HighRotaValue;
	}
}
