/*
 * Serializable record of one event definition: its validity window, sensor and speed conditions,
 * message texts and links to predecessor and successor events. It has no behaviour; the non-zero
 * initializers give an event's values before any are assigned.
 */
package pl.garbevio.m.comboclientmobile.model;

import java.io.Serializable;

import org.joda.time.DateTime;

public class DbEventData implements Serializable {
	public int EventRecPriority = 1;
	public String EventName;
	public int EventCompanyId = -1;
	public int EventGroupId = -1;
	public boolean IsEventValidityScriptValid = false;
	public boolean PreventTypeMessageProcessing = false;

	public int EventId;
	public int EventObjId;
	public char EventType;
	public String EventExternalName;
	public String MessageText;
	public String ComplementaryEventName;
	public int SignalTypeId;
	public String EventIdent;

	public int EventValidityScriptExecutionMode = 0;
	public int EventObjHardware = -1;
	/**
	 * The validity bounds start at the earliest and latest instants a long millisecond count can
	 * express, so the default window is as wide as possible.
	 */
	public DateTime EventValidityFromDate = new DateTime(Long.MIN_VALUE);
	public DateTime EventValidityToDate = new DateTime(Long.MAX_VALUE);
	public DateTime EventValidityFromTime = new DateTime(Long.MIN_VALUE);
	public DateTime EventValidityToTime = new DateTime(Long.MAX_VALUE);				
	public String EventValiditySensors;
	public String EventValidityInGeoArea;
	public char EventValidityTimeMode = 'N';
	public String EventValidityInDaysOfWeek;
	public String EventValidityScript;
	/**
	 * EventSpeed, EventComboPointId, EventComboPointGroupId and EventInterval start at
	 * Integer.MIN_VALUE rather than 0, so a stored 0 stays distinct from a field never set.
	 */
	public int EventSpeed = Integer.MIN_VALUE;
	public char EventSpeedRelation = 'N';
	public int EventComboPointId = Integer.MIN_VALUE;	 
	public int EventComboPointGroupId = Integer.MIN_VALUE;
	public char EventAction;
	public int EventInterval = Integer.MIN_VALUE;
	public int EventOwner = 7;
	public int EventExecutionPriority = 0;
	public int EventIdlePeriod = 0;
	public int EventState;
	public char EventUpDownContinue = 'U';
	public int EventLatitude;
	public int EventLongitude;
	public double EventDist;
	public String EventNote;
	public DateTime EventInsertTime; 
	public int EventAnalysisHistoryPeriod = 0;
	public int EventCreationSource = 0;
	public int EventIdlePeriodEventRecMode = 0;
	public int EventAutoEndPeriod = 0;
	public int EventAnalogStopTolerance = 0;
	public char EventSensorBinOperator = 'N';
	public String EventSensorBin = "";
	public char EventAnalysisHistoryPeriodType = 'N';
	public char EventSensorBinInputMaskOperationMode = 'S';
	public int EventUserId;
	public String CreatedBy;
	public String ComplSmsMessageText;
	public String ComplEMailMessageText;
	public String EmailMessageText;
	public String SmsMessageText;
	public int EventGenerationModeMask = 1;
	public byte EventPriority;
	public int PredecessorEventId;
	public int SuccessorEventId;
	public int EventNavServerType;
}
