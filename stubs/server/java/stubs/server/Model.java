/*
 * STAND-IN for the fleet server, NOT the real one. Written for tests of the Android client only:
 * it mimics the HTTP API the app calls (see /work/shared/notes/server-api.md) on a small data set.
 *
 * The state classes of the stand-in. Field names follow the JSON property names the app uses
 * (public fields of its model classes), so the data file, request bodies and answers share them.
 */
package stubs.server;

import java.time.Instant;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

public final class Model {
    private Model() {
    }

    /** A named place; geocoding answers the address of the nearest one. Lat/Lon in degrees. */
    public static class Place {
        public String Name, Street, ZipCode, City;
        public double Lat, Lon;
    }

    public static class Company {
        public int CompanyId;
        public String CompanyName, FullName, BrandName;
        /** Users created by /client/registerUser (and logins with an empty company) land here. */
        public boolean SelfRegistration;
        public long ChangeId;
    }

    public static class Group {
        public int GroupId, CompanyId;
        public String GroupName;
        public long ChangeId;
    }

    public static class User {
        public int UserId, CompanyId, MyObjId;
        public String UserName, Password, Email;
        /** Right names, see FleetState.RIGHTS ("ALL" = every right). */
        public List<String> Rights = new ArrayList<>();
        /** Vehicles this user sees. */
        public List<Integer> ObjIds = new ArrayList<>();
        public int TermsOfUseVersion = 1;
        public boolean TermsOfUseAccepted;
        public List<String> PushIds = new ArrayList<>();
    }

    public static class BtData {
        public String UUID, MacAddress, NFC1, NFC2;
        public boolean BleConnectOnDemand, HasKeyProtected;
        public double CalibrationFactor;
    }

    /** Input numbers of the vehicle's device (ObjInputMapData without the *Element fields). */
    public static class InputMap {
        public int ObjId;
        public Integer EngineHoodOpen, ParkingBrake, DippedBeam, AutoGearBoxStateP, DoorsOpen, LocksOpen,
                HazardLights, WindowsOpen, AccessoryIgnition;
    }

    public static class Media {
        public long MediaId, Type;
        public int SequenceIndex;
        public String ContentType, Content;
    }

    public static class Vehicle {
        public int ObjId, CompanyId, GroupId, SN, ObjType, ObjProductionYear;
        public String ObjName, ObjRegistrationNumber, ObjMake, ObjModel, ObjPhone, VehicleClass, DeviceCode;
        /** Beacon id "UUID;major;minor" that the diagnostics list matches scanned devices with. */
        public String ObjExtName;
        /** In the data file: name of a place giving Lat/Lon of the last record. */
        public String Place;
        /** false: every command for this vehicle fails (CmdStatus 2). */
        public boolean CanBeCommanded;
        public double FuelTank, ObjFuelUseCity, ObjFuelUseHighway, ObjFuelUseMixed;
        /** Sensors whose values the trip records carry (rota, battery, the first temperature input). */
        public boolean IsSensorRota, HasBattery, IsTempFirstSensor;
        public String Temp1InputName, Temp1Unit;
        /** ChangeId of the vehicle data (getMyDataChange). */
        public long ChangeId;
        // last record (GetLastObjRecData); Lat/Lon in degrees
        public long RecId, RecChangeId;
        public Instant RecTime;
        public double Lat, Lon, Odometer;
        public int Speed, Dir;
        public String DriverName;
        public List<Integer> ActiveInputs = new ArrayList<>();
        public int ShipmentId = -1, ShipmentItemId = -1;
        public BtData Bt;
        public String EncryptionKey;
        public InputMap InputMap;
        public List<Media> Media = new ArrayList<>();
    }

    /** A device not yet assigned to anyone; /client/changeLogin with its Code makes it a vehicle. */
    public static class Device {
        public String Code, ObjMake, ObjModel, Place;
        public int SN;
        public boolean CanBeCommanded = true;
        /** ObjId of the vehicle made from it, null while unassigned. */
        public Integer AssignedObjId;
    }

    /**
     * A trip. In the data file StartTime/StopTime may be "HH:mm" together with Days (list of days
     * before today; the trip is repeated on each), "-<n>d HH:mm", "now-<n>m" or absolute.
     */
    public static class Trip {
        public long TrackId;
        public int ObjId;
        public List<Integer> Days;
        public Instant StartTime, StopTime;
        public String From, To, DriverName;
        public double Distance, FuelUsed;
        public int MaxSpeed, Safety, Economy, Exploitation;
        public int HighSpeedingRecCount, HighBrakingRecCount, HighAccelerationRecCount;
    }

    /** DbEventData (a rule). */
    public static class Rule {
        public int EventRecPriority = 1;
        public String EventName;
        public int EventCompanyId = -1, EventGroupId = -1;
        public boolean IsEventValidityScriptValid, PreventTypeMessageProcessing;
        public int EventId, EventObjId;
        public char EventType;
        public String EventExternalName, MessageText, ComplementaryEventName;
        public int SignalTypeId;
        public String EventIdent;
        public int EventValidityScriptExecutionMode;
        public int EventObjHardware = -1;
        public String EventValiditySensors, EventValidityInGeoArea;
        public Instant EventValidityFromDate, EventValidityToDate, EventValidityFromTime, EventValidityToTime;
        public char EventValidityTimeMode = 'N';
        public String EventValidityInDaysOfWeek, EventValidityScript;
        public int EventSpeed = Integer.MIN_VALUE;
        public char EventSpeedRelation = 'N';
        public int EventComboPointId = Integer.MIN_VALUE, EventComboPointGroupId = Integer.MIN_VALUE;
        public char EventAction;
        public int EventInterval = Integer.MIN_VALUE;
        public int EventOwner = 7, EventExecutionPriority, EventIdlePeriod, EventState;
        public char EventUpDownContinue = 'U';
        public int EventLatitude, EventLongitude;
        public double EventDist;
        public String EventNote;
        public Instant EventInsertTime;
        public int EventAnalysisHistoryPeriod, EventCreationSource, EventIdlePeriodEventRecMode, EventAutoEndPeriod,
                EventAnalogStopTolerance;
        public char EventSensorBinOperator = 'N';
        public String EventSensorBin = "";
        public char EventAnalysisHistoryPeriodType = 'N', EventSensorBinInputMaskOperationMode = 'S';
        public int EventUserId;
        public String CreatedBy, ComplSmsMessageText, ComplEMailMessageText, EmailMessageText, SmsMessageText;
        public int EventGenerationModeMask = 1;
        public byte EventPriority;
        public int PredecessorEventId, SuccessorEventId, EventNavServerType;
    }

    /** An event raised by a rule (answered as ClientSimpleEventData). Place = a place name. */
    public static class Event {
        public long NewEventRecId, ChangeId;
        public int ObjId, RuleId, EventSpeed, GpsSpeed, RoadSpeedLimit;
        public Instant StartTime, StopTime, LastChange, LastCheckTime;
        public String Place, LastCheckUserName, CheckDescription;
        public double Lat, Lon;
        public boolean IsChecked, IsArchived;
        public int AlarmStatus;
    }

    /** DbMessagingData (notification setting of a user). */
    public static class Messaging {
        public int EventId;
        public List<Character> EventType;
        public int ObjectId, GroupId, UserId, CompanyId, MessageDestinationUserId, MessageDestinationUserGroupId;
        public String MessageDestination;
        public char MessageType;
        public List<Character> OnAction;
        public String ValidForAttributes;
        public int ValidFromEventRecPriority = 1, ValidToEventRecPriority = Integer.MAX_VALUE;
        public String ValidInDays;
    }

    public static class ShipmentItem {
        public int ShipmentId, ShipmentItemId, CompanyId, UserId, PointId;
        public String ExternalShipmentItemId, Description, Title, Id, OptimalRoutePoints;
        public double StartOdometer, StopOdometer, OptimalRouteDistance, OptimalRouteTime;
        public Instant StartTime, StopTime;
        public int Latitude, Longitude;
        public int Range = 300, Status, TypeMask, Index;
        public boolean CanBeSetAsCurrentShipmentItem = true;
    }

    /** SimpleShipment. */
    public static class Shipment {
        public int ShipmentId, CompanyId, ObjId;
        public String ObjName, ListId, Description;
        public Instant ShipmentDay, StopTime;
        public int FinishedTasksNumber, CurrentlyProcessedTasksNumber, ShipmentItemsCount, MinVisitTime;
        public double ShipmentItemsRealisation;
        public int ShipmentType;
        public List<ShipmentItem> ShipmentItemsList = new ArrayList<>();
    }

    /** A command accepted by sendCommand or one of the get*Guid calls. CmdStatus 0 done, 1 pending, 2 failed. */
    public static class Command {
        public String Guid, Kind, Text, UserName;
        public int ObjId, CmdStatus;
        public Instant Time;
    }

    /** A request recorded by /client/sendReport. */
    public static class ReportRequest {
        public String UserName, CompanyName, Email, From, To;
        public int ObjId, ReportType, Offset;
        /** From/To parsed (local times of the device). */
        public transient LocalDateTime FromTime, ToTime;
        public Instant Time;
    }

    /** A link made by /client/createCurrentPositionLink. */
    public static class PositionLink {
        public String Token;
        public int ObjId;
        public Instant ValidityTime;
    }
}
