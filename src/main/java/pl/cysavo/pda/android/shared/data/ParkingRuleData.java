/*
 * A parking event rule built on the exceed-rule base. It fills the email text template and fixes
 * the event type, sensor mode and limit that the base asks for.
 */
package pl.cysavo.pda.android.shared.data;

import pl.garbevio.m.comboclientmobile.model.ClientObjData;
import pl.garbevio.m.comboclientmobile.model.ClientRuleAction;
import pl.garbevio.m.comboclientmobile.model.DbEventData;

public class ParkingRuleData extends ExceedRuleData
{

	public ParkingRuleData(ClientObjData clientObjData, String eventName, ClientRuleAction ruleAction)
	{
		super(clientObjData, eventName, ruleAction);
		// The template has the event name between the {objName} and {shortaddress} placeholders.
		dbEventData.EmailMessageText = "{objName} " + eventName + " {shortaddress}";
	}

	public ParkingRuleData(DbEventData dbEventData)
	{
		super(dbEventData);

		this.dbEventData.EmailMessageText = "{objName} " + dbEventData.EventName + " {shortaddress}";

		// When built from stored event data, the speed condition and the binary sensor input mask
		// are cleared.
		this.dbEventData.EventSpeedRelation = 0;
		this.dbEventData.EventSpeed = 0;

		this.dbEventData.EventSensorBinInputMaskOperationMode = 0;
		this.dbEventData.EventSensorBin = null;
	}

	@Override
	protected char getEventType()
	{
		return '7';
	}

	@Override
	protected char getEventSensorBinInputMaskOperationMode()
	{
		return 'N';
	}

	@Override
	protected double getHighLimit(ClientObjData clientObjData)
	{
		// The limit is a fixed constant whatever the object data holds.
		return 0.01;
	}
}
