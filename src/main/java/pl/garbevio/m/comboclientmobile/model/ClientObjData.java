/*
 * Holds one client-side object record as public fields and derives flags from them. Bit tests on
 * ObjSharingType_2 sort the object into sharing kinds, and bit tests on GroupSharingAttributeMask
 * give its reservation rules. ObjType and ObjHardware pick the device kind, and the optional
 * LastSampleRec supplies live state such as availability, active inputs, fuel and range. updateBy
 * overwrites the group-level prices and reservation limits from a matching group, so pricing
 * predicates such as isFreeOfCharge and supportsMultiPriceList reflect that group once it has run.
 * The copy constructor fills an instance from another through ReflectionUtils.
 */
package pl.garbevio.m.comboclientmobile.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.joda.time.DateTime;

import pl.garbevio.comboclientmobile.tools.ReflectionUtils;

public class ClientObjData implements Serializable {
	public ClientObjData(){}

	@Override
	public String toString() {
		// Joins name and id with a comma, e.g. "Van, 42"; a null name prints as "null".
		return ObjName+", "+ObjId;
	}
	
	/**
	 * Bit test: true when the Base bits overlap ObjSharingType_2, so one object can carry several
	 * sharing-type flags at once; the other is* sharing checks below work the same way.
	 */
	public boolean isBase(){
		return (ObjSharingType_2 & ObjSharingType.Base.getValue()) > 0;
	}
	
	public boolean isHotelItem(){
		return (ObjSharingType_2 & ObjSharingType.HotelItem.getValue()) > 0;
	}

	public boolean isBaseItem(){
		return (ObjSharingType_2 & ObjSharingType.BaseItem.getValue()) > 0;
	}

	public boolean isCarSharing(){
		return (ObjSharingType_2 & ObjSharingType.CarSharing.getValue()) > 0;
	}

	/**
	 * Unlike the bit tests, this compares the whole value: only 0, exactly CarSharing or exactly
	 * BaseItem count as a vehicle, so CarSharing combined with any other flag does not.
	 */
	public boolean isVehicle(){
		return ObjSharingType_2 == 0 || ObjSharingType_2 == ObjSharingType.CarSharing.getValue() || ObjSharingType_2 == ObjSharingType.BaseItem.getValue();
	}

	public boolean isMasterObj(){
		return isBase() || isOffice() || isHotel(); 
	}
	
	public boolean canBeLockedUsingApplication(){
		return ObjLockingModeMask.isPresent(ObjLockingModeMask_2,ObjLockingModeMask.CanBeLockedUsingApplication);
	}
	
	public boolean isOffice(){
		return (ObjSharingType_2 & ObjSharingType.Office.getValue()) > 0;
	}

	public boolean isOfficeItem(){
		return (ObjSharingType_2 & ObjSharingType.OfficeItem.getValue()) > 0;
	}

	public boolean isHotel(){
		return (ObjSharingType_2 & ObjSharingType.Hotel.getValue()) > 0;
	}
	
	public boolean isGateItem(){
		return (ObjSharingType_2 & ObjSharingType.GateItem.getValue()) > 0;
	}

	/**
	 * Covers the four item flags; CarSharing is not among them.
	 */
	public boolean isAnyItem(){
		return isOfficeItem() || isHotelItem() || isBaseItem() || isGateItem();
	}
	
	/**
	 * Live state from the last sample: the lock counts as open when input id 74 is among
	 * ActiveInputs, and as closed when there is no sample.
	 */
	public boolean isLockOpen(){
		return LastSampleRec != null && LastSampleRec.ActiveInputs.contains(74);
	}

	/**
	 * Same pattern as isLockOpen with input id 6; no sample means engine off.
	 */
	public boolean isEngineOn(){
		return LastSampleRec != null && LastSampleRec.ActiveInputs.contains(6);
	}

	
	public boolean hasIBeacon(){
		// Reads ObjExtName as semicolon-separated parts and needs at least three, e.g. "a;b;c"
		// gives true and "a;b" false; String.split drops trailing empty parts, so "a;b;" counts
		// only 2.
		return ObjExtName != null && ObjExtName.split("\\;").length >= 3;
	}

	public boolean isCoffeeMachine(){
		// Exact equality, not a bit test, so CoffeeMachine combined with another flag returns
		// false.
		return ObjSharingType_2==ObjSharingType.CoffeeMachine.getValue();
	}

	
	public boolean isInactiveForService(){
		// Needs the sample, its ATRec and a non-null note; getInactivityNote below walks the same
		// chain and returns null wherever it breaks.
		return LastSampleRec!= null && LastSampleRec.ATRec != null && LastSampleRec.ATRec.ObjInactivityNote !=null;
	}

	public String getInactivityNote(){
		return LastSampleRec != null && LastSampleRec.ATRec != null ? LastSampleRec.ATRec.ObjInactivityNote : null;
	}

	
	public ArrayList<ClientSensorData> Sensors;
	public String BrandCompanyName;
	
	public int ObjId;
	public String ObjName;
	public int SN;
	public int CompanyId;
	public int GroupId;
	public String GroupName;

	public int ObjType;
	public int ObjProductionYear;
	public String	UUID;
	public String	VehicleClass;
	public String	ObjMake;	
	public String	ObjModel;
	public boolean  IsFuelVehicle;
	public int MaxPersons;
	public int MinPersons;
	public int Priority;
	public String ObjRegistrationNumber;
	public int ObjHardware;
	public boolean HasSensorAcc;
	public boolean HasBattery;
	public String IntercomCode;
	public String NFC1;
	public String NFC2;
	public String NFC1Label;
	public String NFC2Label; 
	public String ObjNote;
	public String ObjPhone;
	public String OwnerContactPhone;
	public boolean IsTagOrSensorEnabled;
	public boolean IsTagEnabled;
	public boolean IsGpsAccuracyCircleEnabled;
	public int ObjBasePointId=0;
	public String ObjBasePointName;
	public String Version;
	
	public double UsageCostPerHour;
	public double UsageCostPerKilometer;
	public double UsageCostPerUse;
	
	public double FuelTank; //max fuel tank volume
	public double ObjFuelUseCity;
	public double ObjFuelUseHighway;
	public double ObjFuelUseMixed;
	
	public double GroupMinCostOfUsage;
	public double GroupParkingCostPerHour;
	public double GroupUsageCostPerHour;
	public double GroupUsageCostPerKilometer;
	public double GroupMaxDailyTimeCost;
	
	public double GroupUsageCostPerHourWithFuel;
	public double GroupMaxDailyTimeCostWithFuel;
	public double GroupParkingCostPerHourWithFuel;
	
	public long GroupSharingAttributeMask;

	public DateTime GroupCheckIn;
	public DateTime GroupCheckOut;
	
	public double GroupDailyTimeCostWithFuelFee;
	public double GroupHourlyTimeCost;
	public double GroupMonthlyTimeCostWithFuelFee;
	public double GroupWeeklyTimeCostWithFuelFee;
	public double GroupWeeklyCostPerKilometer;
	public double GroupMonthlyCostPerKilometer;
	
	public double GroupFuelCostUnit;
	public double GroupHourlyCostPerKilometer;
	public int GroupMinDrivingStyleForDiscount;
	public int GroupDrivingStyleDepositDiscount;
	public double GroupDailyCostPerKilometer;
	public int GroupDistanceIncludedInDailyCost;
	public int GroupDistanceIncludedInWeeklyCost;
	public int GroupDistanceIncludedInMonthlyCost;
	public int GroupDistanceIncludedInHourlyCost;
	
	public double GroupReturnDelayCostPerHour;
	public double GroupReturnDelayHourlyCost;
	public double GroupReturnDelayDailyCost;
	public int GroupReturnDelayDailyCostAfter;
	
	/**
	 * Most recent sample; may be null, and each method in this class that reads it checks for null
	 * first.
	 */
	public ClientRecData LastSampleRec;
	
	public boolean IsSensorRota;
	public int HighRotaValue;
	public Double CatalogPrice;
	public Double AskingPrice;
	
	public ArrayList<ClientInputData> ObjInputData;

	public String AdminDesc; 
	public double MonthlyAvgFuelPerDistance;
	public String InternalTempUnit;
	public String InternalTempInputName;
	public boolean IsInternalTemperature;
	
	
	public double GroupMinMonthlyWithFuelFeeCostOfUsage;
	public double GroupMinWeeklyWithFuelFeeCostOfUsage;
	public double GroupMinDailyWithFuelFeeCostOfUsage;
	public boolean IsConfigEditable;
	
	public ArrayList<ObjStateQuestion> AltTaxiQuestionnaire;
	public String FuelCardPIN;
	public boolean IsSIMCard;
	public String CustomIconBase64Hash; 
	/**
	 * Transient, so Java serialization skips it and it is null after deserializing; hasCustomIcon
	 * therefore tests the kept hash field instead.
	 */
	public transient String  CustomIconBase64;
	public boolean IsGsmCommand;
	public boolean IsTempFirstSensor;
	public String Temp1Unit;
	public String Temp1InputName;
	public boolean IsTempSecondSensor; 
	public String Temp2Unit;
	public String Temp2InputName;
	public boolean IsTempThirdSensor; 
	public String Temp3Unit;
	public String Temp3InputName;
	public boolean IsTempFourthSensor; 
	public String Temp4Unit;
	public String Temp4InputName; 
	public String ObjExtName; 
	public long ObjAttributeMask;

	public boolean HasCanTotalFuel;
	public String Damages;
	public double Odometer;
	
	public boolean HasMaxAcceleration;
	public boolean HasCanTotalOdometer;
	public String CustomMapIconBase64Hash;
	/**
	 * Transient like CustomIconBase64; hasCustomMapIcon relies on the hash field.
	 */
	public transient String  CustomMapIconBase64;
	public long ChangeId;
	public double GroupMinMonthDailyWithFuelFeeCostOfUsage;
	public double GroupMonthDailyTimeCostWithFuelFee;
	public int GroupDistanceIncludedInMonthDailyCost;
	public double GroupMonthDailyCostPerKilometer;
	public double GroupMinWeekDailyWithFuelFeeCostOfUsage;
	public double GroupWeekDailyTimeCostWithFuelFee;
	public int GroupDistanceIncludedInWeekDailyCost;
	public double GroupWeekDailyCostPerKilometer;
	public DateTime OpeningHoursFrom;
	public DateTime OpeningHoursTo;
	public double GroupReducedHourlyTimeCost;
	public int GroupReducedHourlyTimeCostAfter;
	public String ParkingNMSOrUUIDS;
	public long ObjSharingAttributeMask_2;
	/**
	 * Bit flags read by the is* sharing checks; isVehicle, isCoffeeMachine and updateBy compare it
	 * as a whole value instead.
	 */
	public int ObjSharingType_2;
	public int ObjLockingModeMask_2;
	public ObjLimitData ObjLimitData;
	public ClientCostData ClientCostData;

	
	
	public int ReservationMinDuration;
	public int ReservationMinStartDate;
	public int ReservationMaxDuration;  
	public int ReservationMaxStopDate;
	
	/**
	 * Returns 0L when there is no sample.
	 */
	public long getLastSampleRecIdOrDefault(){ return LastSampleRec != null ? LastSampleRec.RecId : 0L; }
	
	public boolean isCarOrSimilar(){
		// ObjType 0 also counts, next to seven listed VehicleType values; Scooter, KickScooter and
		// Padlock are not among them.
		return ObjType == 0 || ObjType == VehicleType.CarON.getValue() || ObjType == VehicleType.CarPb.getValue() ||  ObjType == VehicleType.Van.getValue() || ObjType == VehicleType.TIR.getValue() || ObjType == VehicleType.Bus.getValue() || ObjType == VehicleType.Electric.getValue() || ObjType == VehicleType.Motorbike.getValue();  
	}
	
	/**
	 * Fallback consumption per 100 distance units, used by RangeWithoutRefuel; any type not listed
	 * gets 0, which makes that range 0 unless the object's own consumption figures replace it.
	 */
	private double getDefaultFuelUsage() {
		if(ObjType == VehicleType.Unknown.getValue())
			return 7;
		else if (ObjType == VehicleType.Bus.getValue())
			return 30;
		else if (ObjType == VehicleType.TIR.getValue())
			return 35;
		else if (ObjType == VehicleType.CarON.getValue())
			return 6.5;
		else if (ObjType == VehicleType.CarPb.getValue())
			return 7.5;
		else if (ObjType == VehicleType.Electric.getValue())
			return 33;
		return 0;
	}
	
	/**
	 * Estimates remaining range. A positive Range in the last sample wins and is cut by integer
	 * division by 1000, e.g. 12345 gives 12.
	 */
	public int RangeWithoutRefuel(boolean city){
		if(LastSampleRec != null && LastSampleRec.Range > 0)
			return LastSampleRec.Range / 1000;
		// Reaching here means no sample or a non-positive Range, so kick scooters skip the fuel
		// maths: their result is that Range divided by 1000, or 0 without a sample.
		if(ObjType == VehicleType.KickScooter.getValue())
			return LastSampleRec != null  ?  LastSampleRec.Range / 1000 : 0;
		// From here the range is remaining fuel divided by consumption per 100 units.
		double fuel = getStandarizedSensorFuel();
		double ref = getDefaultFuelUsage();
		// With neither mixed nor city consumption set, the monthly average replaces the type
		// default, but only when it lies in 2 to 40 inclusive.
		if( ObjFuelUseMixed == 0 && ObjFuelUseCity == 0 ){
			if(MonthlyAvgFuelPerDistance >= 2 && MonthlyAvgFuelPerDistance <=40)
				ref = MonthlyAvgFuelPerDistance;
		} else {
			// In the city, city consumption is used when positive, otherwise mixed; outside the
			// city only mixed is used, so it can be 0 when only city consumption is set.
			ref = city ? ObjFuelUseCity > 0 ?  ObjFuelUseCity :  ObjFuelUseMixed : ObjFuelUseMixed;
		}
		// A ref of 0 returns 0 rather than dividing by zero; e.g. 30 fuel at 7.5 per 100 gives
		// round(30 / 7.5 * 100) = 400.
		return ref == 0 ? 0 : (int) Math.round(fuel / ref * 100);
	}
	
	public boolean isScooter(){
		return ObjType == VehicleType.Scooter.getValue();
	}
	
	
	public boolean isElectric(){
		// Kick scooters count as electric too, though isCarOrSimilar excludes them.
		return ObjType == VehicleType.Electric.getValue() || ObjType == VehicleType.KickScooter.getValue();
	}
	
	
	public boolean isKickScooter(){
		return ObjType == VehicleType.KickScooter.getValue();
	}
	
	
	public boolean isIOT() {
		// Hardware is matched by one exact code here and in the next two checks, while isAtina
		// accepts an inclusive range.
		return ObjHardware == 12060200;
	}

	public boolean isBeaconRelay() {
		return ObjHardware == 17010200;
	}
	
	public boolean isTTLock() {
		return ObjHardware == 7750200;
	}
	
	public boolean isLock() {
		return isTTLock() || isBeaconRelay();
	}
	

	public boolean isAtina() { 
		return ObjHardware >= 12000200 && ObjHardware <= 12040400;
	}

	public boolean supportsCorporateRent(){
		// Reversed flag: corporate rent is allowed unless the group mask carries the Cannot bit,
		// so a mask of 0 allows both corporate and private rent.
		return (GroupSharingAttributeMask & ObjSharingAttributeMask.CannotBeReservedUsingCorporatePaymentDataType.getValue()) == 0;
	}

	public boolean supportsPrivateRent(){
		return (GroupSharingAttributeMask & ObjSharingAttributeMask.CannotBeReservedUsingPersonalPaymentDataType.getValue()) == 0;
	}

	public boolean isForSale(){
		// Sale status rests only on AskingPrice being non-null; CatalogPrice is not consulted.
		return AskingPrice != null;
	}

	
	public boolean sharingForQuartersOnly(){
		// These sharingFor* and supports* checks read the group mask, which updateBy replaces, so
		// their answers follow the matched group.
		return (GroupSharingAttributeMask & ObjSharingAttributeMask.ReservationTimeFullQuartersOnly.getValue()) > 0;
	}
	
	public boolean sharingForMultipleHoursOnly(){
		return (GroupSharingAttributeMask & ObjSharingAttributeMask.ReservationDurationMultipleHoursOnly.getValue()) > 0;
	}
	public boolean sharingFor24HoursOnly(){
		return (GroupSharingAttributeMask & ObjSharingAttributeMask.ReservationDurationStartAndStopHourEqual.getValue()) > 0;
	}
	public boolean hasSharingTimeRestrictions(){
		// True if any one of the three duration rules applies.
		return sharingForQuartersOnly() || sharingForMultipleHoursOnly() || sharingFor24HoursOnly(); 
	}

	public boolean supportsSharingForMinutes(){
		return (GroupSharingAttributeMask & ObjSharingAttributeMask.ReservationDurationMinutes.getValue()) > 0;
	}

	
	public boolean supportsMultiImages(){
		// Base, office, hotel, and hotel or office items qualify; base and gate items and plain
		// vehicles do not.
		return isHotel() || isOffice() || isBase() || isHotelItem() || isOfficeItem();
	}	

	
	
	public boolean isFreeOfCharge(){
		// Free only when every listed group price is exactly 0, so a single nonzero price makes
		// the object chargeable; the per-object UsageCost fields are not read.
		return
				GroupMinCostOfUsage == 0
				&& GroupParkingCostPerHour == 0
				&& GroupUsageCostPerHour == 0
				&& GroupUsageCostPerKilometer == 0
				&& GroupMaxDailyTimeCost == 0
									
				&& GroupUsageCostPerHourWithFuel == 0
				&& GroupMaxDailyTimeCostWithFuel	== 0
				&& GroupParkingCostPerHourWithFuel == 0
				
							
				&& GroupDailyTimeCostWithFuelFee	== 0
				&& GroupFuelCostUnit == 0
				&& GroupHourlyTimeCost == 0
				&& GroupMonthlyTimeCostWithFuelFee == 0
				&& GroupWeeklyTimeCostWithFuelFee == 0
				&& GroupWeeklyCostPerKilometer == 0
				&& GroupMonthlyCostPerKilometer == 0
									
													
				&& GroupMinDailyWithFuelFeeCostOfUsage == 0
				&& GroupMinWeeklyWithFuelFeeCostOfUsage == 0
				&& GroupMinMonthlyWithFuelFeeCostOfUsage == 0;
								
	}
	
	public boolean isAvailable(){
		// No sample means unavailable.
		return LastSampleRec != null && LastSampleRec.IsAvailable;
	}
	
	/**
	 * Sets BrandCompanyName from the company list and copies prices, reservation limits, check-in
	 * and check-out times and the questionnaire from the group whose id equals GroupId. A null
	 * list skips its part, and an unmatched group leaves every group field unchanged.
	 */
	public void updateBy(ArrayList<ClientSimpleCompanyData> companies, ArrayList<ClientSimpleGroupData> groups){
		ClientSimpleCompanyDataList simpleCompanies = new ClientSimpleCompanyDataList(companies);
		ClientSimpleGroupDataList simpleGroups = new ClientSimpleGroupDataList(groups);
		
		if(companies != null){
			BrandCompanyName = simpleCompanies.getBrandName(CompanyId);
		}
		if(groups != null){
			ClientSimpleGroupData group = simpleGroups.getGroup(GroupId);
			if(group != null){
				// The four per-hour, per-kilometer and parking prices come from the group only for
				// objects whose type is exactly BaseItem or CarSharing; other objects keep their
				// own values.
				if(ObjSharingType_2 == ObjSharingType.BaseItem.getValue() || ObjSharingType_2 == ObjSharingType.CarSharing.getValue()){
					GroupUsageCostPerHour = group.GroupUsageCostPerHour;
					GroupUsageCostPerKilometer = group.GroupUsageCostPerKilometer;
					GroupParkingCostPerHour = group.GroupParkingCostPerHour;
					GroupParkingCostPerHourWithFuel = group.GroupParkingCostPerHourWithFuel;
				}
					
				// Everything from here on is copied for any matched group, overwriting the values
				// already held.
				GroupMinCostOfUsage = group.GroupMinCostOfUsage;
				GroupMaxDailyTimeCost = group.GroupMaxDailyTimeCost;
				
				GroupUsageCostPerHourWithFuel = group.GroupUsageCostPerHourWithFuel;
				GroupMaxDailyTimeCostWithFuel	= group.GroupMaxDailyTimeCostWithFuel;
				
				// Replacing the mask changes what the supports* and sharingFor* checks return.
				GroupSharingAttributeMask = group.GroupSharingAttributeMask;
				GroupCheckIn = group.GroupCheckIn;
				GroupCheckOut = group.GroupCheckOut;
				
				GroupDailyTimeCostWithFuelFee	= group.GroupDailyTimeCostWithFuelFee;
				GroupFuelCostUnit = group.GroupFuelCostUnit;
				GroupMinDrivingStyleForDiscount = group.GroupMinDrivingStyleForDiscount;
				GroupDrivingStyleDepositDiscount =  group.GroupDrivingStyleDepositDiscount;
				// Assigns the group's list reference, so this object and the group share one
				// questionnaire list, which getQuestion searches.
				AltTaxiQuestionnaire =  group.AltTaxiQuestionnaire;
				GroupHourlyTimeCost = group.GroupHourlyTimeCost;
				GroupHourlyCostPerKilometer = group.GroupHourlyCostPerKilometer;
				GroupMonthlyTimeCostWithFuelFee = group.GroupMonthlyTimeCostWithFuelFee;
				GroupDistanceIncludedInMonthlyCost = group.GroupDistanceIncludedInMonthlyCost;
				GroupWeeklyTimeCostWithFuelFee = group.GroupWeeklyTimeCostWithFuelFee;
				GroupDistanceIncludedInWeeklyCost = group.GroupDistanceIncludedInWeeklyCost;
				GroupWeeklyCostPerKilometer = group.GroupWeeklyCostPerKilometer;
				GroupMonthlyCostPerKilometer = group.GroupMonthlyCostPerKilometer;

				GroupReducedHourlyTimeCost = group.GroupReducedHourlyTimeCost;
				GroupReducedHourlyTimeCostAfter = group.GroupReducedHourlyTimeCostAfter;
				GroupDistanceIncludedInHourlyCost = group.GroupDistanceIncludedInHourlyCost;
				GroupReturnDelayHourlyCost = group.GroupReturnDelayHourlyCost;
				GroupReturnDelayDailyCost =group.GroupReturnDelayDailyCost;
				GroupReturnDelayDailyCostAfter = group.GroupReturnDelayDailyCostAfter;
 				
				GroupMinMonthlyWithFuelFeeCostOfUsage = group.GroupMinMonthlyWithFuelFeeCostOfUsage;
				GroupMinWeeklyWithFuelFeeCostOfUsage = group.GroupMinWeeklyWithFuelFeeCostOfUsage;
				GroupMinDailyWithFuelFeeCostOfUsage =  group.GroupMinDailyWithFuelFeeCostOfUsage;
				
				

				GroupMinMonthDailyWithFuelFeeCostOfUsage = group.GroupMinMonthDailyWithFuelFeeCostOfUsage;
				GroupMonthDailyTimeCostWithFuelFee = group.GroupMonthDailyTimeCostWithFuelFee;
				GroupDistanceIncludedInMonthDailyCost = group.GroupDistanceIncludedInMonthDailyCost;
				GroupMonthDailyCostPerKilometer = group.GroupMonthDailyCostPerKilometer;
				
				
				GroupMinWeekDailyWithFuelFeeCostOfUsage = group.GroupMinWeekDailyWithFuelFeeCostOfUsage;
				GroupWeekDailyTimeCostWithFuelFee = group.GroupWeekDailyTimeCostWithFuelFee;
				GroupDistanceIncludedInWeekDailyCost = group.GroupDistanceIncludedInWeekDailyCost;
				GroupWeekDailyCostPerKilometer = group.GroupWeekDailyCostPerKilometer;
				
				ReservationMinDuration = group.ReservationMinDuration;
				ReservationMinStartDate = group.ReservationMinStartDate;
				ReservationMaxDuration = group.ReservationMaxDuration;  
				ReservationMaxStopDate = group.ReservationMaxStopDate;
			}
		}
	}
	
	public boolean isPadlock(){
		return ObjType == VehicleType.Padlock.getValue();
	}
	
	public boolean supportsMultiPriceList(){
		// True when any one of five period-based prices is positive, e.g. GroupHourlyTimeCost of 5
		// alone is enough.
		return 
				GroupDailyTimeCostWithFuelFee > 0
				|| GroupHourlyTimeCost > 0
				|| GroupHourlyCostPerKilometer > 0
				|| GroupWeeklyTimeCostWithFuelFee > 0
				|| GroupMonthlyTimeCostWithFuelFee > 0;		
	}
	
	public boolean supportsDynamicGPSPosition(){
		// Same rule as isVehicle.
		return isVehicle();		
	}
	
	public double getStandarizedSensorFuel(){
		// The sample scales its reading using FuelTank; without a sample the result is 0, which
		// makes RangeWithoutRefuel's fuel path return 0.
		return LastSampleRec == null ? 0 : LastSampleRec.getStandarizedSensorFuel(FuelTank);
	}

	public boolean supportsPaymentTypeSelectionBeforeObj(){
		return (GroupSharingAttributeMask & ObjSharingAttributeMask.AltTaxiPaymentMethodBeforeObjSelectionInFutureReservationPlanningView.getValue()) > 0;		
	}

	public boolean reservationExtendToOpeningHours(){
		// Unlike the other sharing-attribute checks, this reads the object's own
		// ObjSharingAttributeMask_2, not the group mask, so updateBy does not change it.
		return (ObjSharingAttributeMask_2 & ObjSharingAttributeMask.ReservationExtendedToOpeningHours.getValue()) > 0;		
	}

	public boolean hasCustomIcon() {
		return CustomIconBase64Hash != null;
	}

	public boolean hasCustomMapIcon() {
		return CustomMapIconBase64Hash != null;
	}	

	/**
	 * Linear search returning the first input whose Id matches; null when the list is null or has
	 * no match.
	 */
	public ClientInputData getInputData(int inputId){
		if(ObjInputData == null) return null;
		for(ClientInputData d:ObjInputData)
			if(d.Id == inputId)
				return d;
		return null;
	}
	
	
	/**
	 * Returns the first question whose Type matches, or null when none does.
	 */
	public ObjStateQuestion getQuestion(int type){
		for(ObjStateQuestion q:AltTaxiQuestionnaire)
			if(q.Type == type)
				return q;
		return null;
	}
	
	public static final float FUEL_EMPTY_LEVEL = 0.25F;
	public static final float FUEL_WARNING_LEVEL = 0.5F;


	/**
	 * Fills this instance from other through ReflectionUtils.copyNonFinalFields scoped to
	 * ClientObjData, so non-final fields added to this class are picked up without editing this
	 * constructor.
	 */
	public ClientObjData(ClientObjData other) {
		ReflectionUtils.copyNonFinalFields(other, this, ClientObjData.class);
	}

	  
}
