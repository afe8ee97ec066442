/*
 * Wraps a client object record with map-marker, list-icon, beacon/NFC and shipment behavior, and
 * tracks how its latest sample record changes over time. Each new sample goes through updateByRec,
 * which saves the prior record for the change checks, can pin shipment ids until a deadline, and
 * recomputes the cached LatLng. getMapImage picks a bitmap in priority order: an overridden icon,
 * a custom map icon, fixed icons for special object kinds, and then a per-vehicle-type resource
 * chosen from GPS validity, engine state, recency or a forced active flag. Selection picks the
 * "selected" variant of each icon and also raises the Z index. Bitmaps, position and shipment
 * objects are transient, so Java serialization skips them, and getPosition rebuilds the position
 * from the record when needed.
 */
package pl.cysavo.pda.android.shared.data;

import android.content.Context;
import android.graphics.Bitmap;
import android.location.Location;
import android.text.TextUtils;
import android.util.Pair;

import com.google.android.gms.maps.model.LatLng;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

import org.joda.time.DateTime;

import res.ids.ColorRes;
import res.ids.DrawableIds;
import res.ids.StringRes;
import app.base.BaseApplication;
import app.cache.DrawableCache;
import app.map.overlay.MarkerItem;
import app.map.overlay.ShipmentMarker;
import app.util.DateUtils;
import app.util.ResourceUtils;

import app.filter.Matchable;

import pl.garbevio.m.comboclientmobile.model.ClientObjData;
import pl.garbevio.m.comboclientmobile.model.ClientRecData;
import pl.garbevio.m.comboclientmobile.model.ShipmentItem;
import pl.garbevio.m.comboclientmobile.model.ShipmentItemRealizationSummary;
import pl.garbevio.m.comboclientmobile.model.VehicleType;

public class ClientObjDataExtended extends ClientObjData implements MarkerItem, Serializable, Matchable {

    //---------------
    // VARS
    //---------------

    public static final int CUSTOM_ICON_SIZE_IN_DP = 36;
    /**
     * getAdditionalAreaRange returns a radius only when GpsAccuracy is at least this many meters.
     * Smaller accuracy values give 0, so no area is drawn.
     */
    public static final int MINIMUM_ACCURACY_TO_DRAW = 100;

    /**
     * A null value lets getMapImage pick the icon from position and engine state. TRUE forces the
     * active direction icon and FALSE forces the inactive icon. Either forced value only takes
     * effect after the overridden, custom and special-kind icons have been checked.
     */
    public Boolean forcedActiveMapIcon = null;

    private boolean isSelectable = true;
    private boolean isMyObj = false;
    public boolean IsNotAvailableForUser;

    /**
     * timeInMinutes and distance are written only by updateByLocation. isDistanceValid becomes
     * true on the first successful computation and is not reset anywhere in this class.
     */
    public double timeInMinutes;
    public double distance;
    public boolean isDistanceValid = false;

    /**
     * Cached position in degrees, derived from LastSampleRec. Because it is transient, it is null
     * after deserialization until getPosition rebuilds it.
     */
    private transient LatLng position;

    /**
     * This flag is static, so every instance reports the same value from
     * supportsDynamicMapActions().
     */
    public static boolean supportsDynamicMapActions = true;

    private transient Bitmap overriddenMapIcon = null;
    private transient Bitmap customIcon = null;
    private transient Bitmap customIconForMap = null;

    public int UnconfirmedEventsCount;

    private ClientRecData previousLastSampleRec; // previous state of LastSampleRec

    private transient ShipmentItem shipmentItem;
    private transient ShipmentMarker shipmentItemMapMarker;
    private transient ShipmentItemRealizationSummary shipmentItemRealizationSummary;

    /**
     * While the current time is at or before this moment, updateByRec copies the old shipment ids
     * onto each incoming record.
     */
    private Date ignoreShipmentItemIdChangesTill;

    private boolean isSelected;
    private boolean isVisible = true;

    public ClientObjDataExtended() {
    }

    /**
     * Passing the inherited LastSampleRec to updateByRec makes previousLastSampleRec the same
     * object, so the shipment change checks report no change right after construction. The pin
     * deadline is still null at this point, so no ids are overwritten.
     */
    public ClientObjDataExtended(ClientObjData data, boolean isMyObj) {
        super(data);
        updateByRec(LastSampleRec);
        this.isMyObj = isMyObj;
    }

    //---------------
    // Shipments
    //---------------

    public ShipmentItem getShipmentItem() {
        return shipmentItem;
    }

    /**
     * A new ShipmentMarker is built on every non-null call. The realization summary survives only
     * when its ShipmentItemId matches the new item. A null item clears both the marker and the
     * summary.
     */
    public void setShipmentItem(ShipmentItem shipmentItem) {
        this.shipmentItem = shipmentItem;
        if (shipmentItem == null) {
            shipmentItemMapMarker = null;
            shipmentItemRealizationSummary = null;
        } else {
            shipmentItemMapMarker = new ShipmentMarker(shipmentItem);
            // drop the summary when it belongs to another shipment item
            if (shipmentItemRealizationSummary != null && shipmentItemRealizationSummary.ShipmentItemId != shipmentItem.ShipmentItemId)
                shipmentItemRealizationSummary = null;
        }
    }

    public ShipmentMarker getShipmentItemMapMarker() {
        return shipmentItemMapMarker;
    }


    public ShipmentItemRealizationSummary getShipmentItemRealizationSummary() {
        return shipmentItemRealizationSummary;
    }

    private void setShipmentItemRealizationSummary(ShipmentItemRealizationSummary shipmentItemRealizationSummary) {
        this.shipmentItemRealizationSummary = shipmentItemRealizationSummary;
    }

    //---------------
    // Methods
    //---------------

    public void setOverriddenMapIcon(Bitmap icon) {
        this.overriddenMapIcon = icon;
    }

    public void setMyObj(boolean myObj) {
        this.isMyObj = myObj;
    }

    public void setForcedActiveMapIcon(Boolean isActive) {
        forcedActiveMapIcon = isActive;
    }

    public boolean isMyObj() {
        return isMyObj;
    }

    @Override
    public boolean isSelectable() {
        return isSelectable;
    }

    public void setSelectable(boolean selectable) {
        isSelectable = selectable;
    }

    /**
     * Both parameters are ignored; visibility depends only on the flag set through setVisible.
     */
    @Override
    public boolean isVisible(boolean isMapCluttered, int zoomLevel) {
        return isVisible;
    }

    public void setVisible(boolean isItemVisible) {
        isVisible = isItemVisible;
    }

    @Override
    public boolean hasPosition() {
        // Goes through getPosition, so an item whose cached position was lost on deserialization
        // still reports a position while it has a record.
        return getPosition() != null;
    }

    /**
     * The regex "\\;" matches a literal semicolon. Fewer than three parts gives null. String.split
     * drops trailing empty strings, so "a;b;c" yields three parts, but "a;b;" yields only two and
     * therefore null.
     */
    String[] getObjExtNameParts() {
        if (ObjExtName != null) {
            String[] parts = ObjExtName.split("\\;");
            if (parts.length >= 3)
                return parts;
        }
        return null;
    }

    public Bitmap getCustomIcon() {
        return customIcon;
    }

    public void setCustomIcon(Bitmap icon) {
        customIcon = icon;
    }

    public Bitmap getCustomIconForMap() {
        return customIconForMap;
    }

    public void setCustomIconForMap(Bitmap icon) {
        customIconForMap = icon;
    }

    @Override
    public boolean supportsDynamicMapActions() {
        return supportsDynamicMapActions;
    }

    /**
     * True when UUID is non-blank, or when ObjExtName splits into at least three parts and the
     * first part is not "-1".
     */
    public boolean supportsEddystoneUID() {
        String[] parts = getObjExtNameParts();
        return ((UUID != null && !UUID.trim().equals("")) || (parts != null && parts.length >= 3 && !parts[0].equals("-1")));
    }

    /**
     * Only beacon relays have an IN tag. An explicit NFC1 wins; otherwise the second ObjExtName
     * part is used in upper case, unless it contains "-1". For example, "x;ab12;-1" gives "AB12"
     * here, and getNFC_OUT returns null for the same value.
     */
    public String getNFC_IN() {
        if (isBeaconRelay()) {
            String[] parts = getObjExtNameParts();
            if (NFC1 != null)
                return NFC1;
            else if (parts != null && !parts[1].contains("-1"))
                return parts[1].toUpperCase();
        }
        return null;
    }

    /**
     * Mirrors getNFC_IN, using NFC2 or the third ObjExtName part.
     */
    public String getNFC_OUT() {
        if (isBeaconRelay()) {
            String[] parts = getObjExtNameParts();
            if (NFC2 != null)
                return NFC2;
            else if (parts != null && !parts[2].contains("-1"))
                return parts[2].toUpperCase();
        }
        return null;
    }

    /**
     * The IN command text is returned for any beacon relay.
     */
    public String getNFC_IN_CMD() {
        return isBeaconRelay() ? " IN\n" : null;
    }

    /**
     * The OUT command is offered only when both IN and OUT tags resolve, which is what
     * isDoubleBeaconRelay checks.
     */
    public String getNFC_OUT_CMD() {
        return isDoubleBeaconRelay() ? " OT\n" : null;
    }

    public int getNFC_IN_TEXT() {
        return StringRes.nfcIn;
    }

    public int getNFC_OUT_TEXT() {
        return StringRes.nfcOut;
    }

    public int getNFC_IN_IMG() {
        return DrawableIds.nfcIn;
    }

    public int getNFC_OUT_IMG() {
        return DrawableIds.nfcOut;
    }

    /**
     * Snapshot of the record id, active flag and connected flag, taken when the snapshot is
     * constructed, for comparing object state.
     */
    private class ObjDataState implements Comparable<ObjDataState> {
        private Long lastSampleRecId;
        private Boolean isActive;
        private Boolean isConnected;


        public ObjDataState(ClientObjDataExtended item) {

            // A missing sample record is stored as id 0.
            lastSampleRecId = item.LastSampleRec == null ? 0 : item.LastSampleRec.RecId;
            isActive = item.isActive();
            isConnected = item.isConnected();
        }

        @SuppressWarnings("null")
        @Override
        public int compareTo(ObjDataState other) {

            if (lastSampleRecId != other.lastSampleRecId)
                return lastSampleRecId.compareTo(other.lastSampleRecId);

            if (isActive != other.isActive)
                return isActive.compareTo(other.isActive);

            if (isConnected != other.isConnected)
                return isConnected.compareTo(other.isConnected);

            return 0;
        }
    }


    //---------------
    // Methods
    //---------------

    public void updateByLocation(double lat, double lon) {

        // && binds tighter than ||. The method returns early when the given point is exactly 0,0,
        // when the item has no position, or when the item supports dynamic GPS positioning but its
        // current fix is invalid. In each of these cases the previous distance, time and validity
        // flag are left as they were.
        if (lat == 0 && lon == 0 || getPosition() == null || !hasValidPosition() && supportsDynamicGPSPosition())
            return;

        float[] results = new float[1];
        // Location.distanceBetween writes the straight-line distance in meters into results[0].
        Location.distanceBetween(getPosition().latitude, getPosition().longitude, lat, lon, results);

        double multiplier = 1.1;

        // The straight-line distance is scaled by a factor that depends on its band: under 20 m by
        // 1, under 100 m by 1.1, under 2 km by 1.5, under 5 km by 1.4, under 10 km by 1.3.
        // Anything 10 km or more keeps the initial 1.1.
        if (results[0] < 20)
            multiplier = 1;
        else if (results[0] < 100)
            multiplier = 1.1;
        else if (results[0] < 2000)
            multiplier = 1.5;
        else if (results[0] < 5000)
            multiplier = 1.4;
        else if (results[0] < 10000)
            multiplier = 1.3;

        // Example: a straight-line distance of 1500 m becomes 2250 m after scaling, which is 2.25
        // km, giving a timeInMinutes of 27.
        distance = results[0] * multiplier;

        //km
        double distanceInKm = distance / 1000;
        //walking pace: 12 minutes per km
        //min
        timeInMinutes = (distanceInKm * 12);

        isDistanceValid = true;
    }

    public static double getKickScooterBatteryLevel(ClientRecData rec) {
        if (rec == null || TextUtils.isEmpty(rec.BatteryLevel)) {
            return 0;
        }
        String batteryLevel = rec.BatteryLevel;
        // The text without its '%' must parse as a number, e.g. "75%" and "75" give 75.0. A null
        // record or an empty value gives 0 instead.
        String batteryLevelWithoutUnit = batteryLevel.replace("%", "");
        return Double.parseDouble(batteryLevelWithoutUnit);
    }

    private int getKickScooterMapImage(Context context, ClientRecData rec, boolean selected) {
        double batteryLevel = getKickScooterBatteryLevel(rec);
        // Rounds the battery level up to the next multiple of ten, with a floor of 10. For
        // example, 75 gives ceil(7.5)=8, so 80; 0 gives max(1, 0)=1, so 10; 100 stays 100. The
        // result names a drawable such as "kick_scooter_80" or "selected_kick_scooter_80".
        int batteryLevelRounded = (int) Math.max(1.0, Math.ceil((batteryLevel / 10.0))) * 10;
        String resourceName = (selected ? "selected_" : "") + "kick_scooter_" + batteryLevelRounded;
        return ResourceUtils.getDrawableIdByName(context, resourceName);
    }

    /**
     * Metoda UpdateByRec wywoływana po otrzymaniu nowego rekordu. Zapisuje stan poprzedni przed wczytaniem rekordu.
     * W ten sposób mamy dostęp do zmian.
     *
     * @param rec Otrzymany rekord.
     */
    public void updateByRec(ClientRecData rec) {
        // Saving the previous record must happen before LastSampleRec is overwritten, or the
        // change checks would compare the new record against itself.
        setPreviousLastState(LastSampleRec);
        if (rec != null && LastSampleRec != null) {
            // The check is inclusive of the deadline and needs both records to be non-null. It
            // writes into the incoming record object itself, so the caller's instance is changed
            // too. During the window, isCurrentShipmentItemChanged stays false.
            if (ignoreShipmentItemIdChangesTill != null && ignoreShipmentItemIdChangesTill.getTime() >= new Date().getTime()) {
                rec.ShipmentItemId = LastSampleRec.ShipmentItemId;
                rec.ShipmentId = LastSampleRec.ShipmentId;
            }
        }
        LastSampleRec = rec;
        // Lat and Lon arrive as millionths of a degree; for example, 52229675 becomes 52.229675. A
        // null record leaves the position null.
        this.position = (rec != null) ? new LatLng(rec.Lat / 1e6, rec.Lon / 1e6) : null;
    }

    public void setIgnoreShipmentItemIdChangesTillTime(Date time) {
        this.ignoreShipmentItemIdChangesTill = time;
    }

    public String getStreet() {
        return (getClientRecData() != null) ? getClientRecData().Street : null;
    }

    public String getCity() {
        return (getClientRecData() != null) ? getClientRecData().City : null;
    }

    public String getZipCode() {
        return (getClientRecData() != null) ? getClientRecData().ZipCode : null;
    }

    @Override
    public float anchorX() {
        return 0.5F;
    }

    @Override
    public float anchorY() {
        return 0.5F;
    }

    @Override
    public int visibleFromZoom(boolean isMapCluttered) {
        return -1;
    }

    /**
     * The pair is read as north-west corner first and south-east corner second. For example,
     * bounds (54, 14) and (49, 24) contain a point at (52, 21). An item without a position is
     * never in bounds.
     */
    @Override
    public boolean isInBounds(Pair<LatLng, LatLng> regionBounds) {
        LatLng position = getPosition();

        if (position == null)
            return false;

        return position.longitude >= regionBounds.first.longitude &&
                position.longitude <= regionBounds.second.longitude &&
                position.latitude <= regionBounds.first.latitude &&
                position.latitude >= regionBounds.second.latitude;
    }

    /**
     * Selected items draw above everything else. Otherwise items for which isAnyItem() is true get
     * 2, car-sharing items get 0, and all others get 1.
     */
    @Override
    public int getZIndex() {
        return (isSelected)
                ? Integer.MAX_VALUE - 1
                : isAnyItem() ? 2 : (isCarSharing()) ? 0 : 1;
    }

    @Override
    public String getName(Context context) {
        return ObjName;
    }

    @Override
    public String getDetails(Context context) {
        return null;
    }

    /**
     * Rebuilds the transient cache from the record when it is missing, for example after
     * deserialization.
     */
    @Override
    public LatLng getPosition() {
        if (position == null && LastSampleRec != null)
            position = new LatLng(LastSampleRec.Lat / 1E6, LastSampleRec.Lon / 1E6);
        return position;
    }

    public ClientRecData getClientRecData(){
        return LastSampleRec;
    }

    /**
     * Earlier checks win. Only the type-driven fallbacks at the end look at forcedActiveMapIcon or
     * GPS state.
     */
    @Override
    public Bitmap getMapImage(Context context) {

        if (overriddenMapIcon != null)
            return overriddenMapIcon;

        if (customIconForMap != null)
            return customIconForMap;

        // request the custom map icon
        if (CustomMapIconBase64Hash != null)
            BaseApplication.getInstance().getServiceProvider().loadImage(context, this, null);

        if (isCoffeeMachine())
            return DrawableCache.getBitmap(context, (isSelected) ? DrawableIds.coffeeMachineSelected : DrawableIds.coffeeMachine);

        if (isBase())
            return DrawableCache.getBitmap(context, (isSelected) ? DrawableIds.baseSelected : DrawableIds.base);

        if (isHotel())
            return DrawableCache.getBitmap(context, (isSelected) ? DrawableIds.hotelSelected : DrawableIds.hotel);

        if (isOffice())
            return DrawableCache.getBitmap(context, (isSelected) ? DrawableIds.officeSelected : DrawableIds.office);

        // With no forced state, the icon comes from GPS validity, engine state and recency through
        // getMapImageResourceIdByPositionAndActive.
        if (forcedActiveMapIcon == null) {
            return DrawableCache.getBitmap(context, getMapImageResourceIdByPositionAndActive(context));
        }

        if (forcedActiveMapIcon)
            return DrawableCache.getBitmap(context, (isSelected) ? getDirectionSelectedActiveResId(context) : getDirectionActiveResId(context));

        return DrawableCache.getBitmap(context, (isSelected) ? getInactiveSelectedResId(context) : getInactiveResId(context));
    }

    /**
     * Cars, and any type not listed, use the application's direction marker for this object.
     * Padlocks choose open or closed from the current record. Kick scooters use the selected
     * battery-level image.
     */
    public int getDirectionSelectedActiveResId(Context context) {

        if (ObjType == VehicleType.CarON.getValue() || ObjType == VehicleType.CarPb.getValue())
            return BaseApplication.getInstance().getDirectionMarker(this);

        if (ObjType == VehicleType.Bike.getValue())
            return DrawableIds.bikeActiveSelected;

        if (ObjType == VehicleType.Person.getValue())
            return DrawableIds.personActiveSelected;

        if (ObjType == VehicleType.Building.getValue())
            return DrawableIds.buildingActiveSelected;

        if (ObjType == VehicleType.Padlock.getValue())
            return (getClientRecData() != null && getClientRecData().open()) ? DrawableIds.padlockOpenActiveSelected : DrawableIds.padlockClosedActiveSelected;

        if(ObjType == VehicleType.KickScooter.getValue())
            return getKickScooterMapImage(context, LastSampleRec, true);

        return BaseApplication.getInstance().getDirectionMarker(this);
    }

    /**
     * Selected inactive variant for each type. Unknown types fall back to the car icon.
     */
    private int getInactiveSelectedResId(Context context) {

        if (ObjType == VehicleType.CarON.getValue() || ObjType == VehicleType.CarPb.getValue())
            return DrawableIds.carInactiveSelected;

        if (ObjType == VehicleType.Bike.getValue())
            return DrawableIds.bikeInactiveSelected;

        if (ObjType == VehicleType.Person.getValue())
            return DrawableIds.personInactiveSelected;

        if (ObjType == VehicleType.Building.getValue())
            return DrawableIds.buildingInactiveSelected;

        if (ObjType == VehicleType.Padlock.getValue())
            return (getClientRecData() != null && getClientRecData().open()) ? DrawableIds.padlockOpenInactiveSelected : DrawableIds.padlockClosedInactiveSelected;

        if(ObjType == VehicleType.KickScooter.getValue())
            return getKickScooterMapImage(context, LastSampleRec, true);

        return DrawableIds.carInactiveSelected;
    }

    ;

    /**
     * Unselected inactive variant; kick scooters use the unselected battery image.
     */
    private int getInactiveResId(Context context) {

        if (ObjType == VehicleType.CarON.getValue() || ObjType == VehicleType.CarPb.getValue())
            return DrawableIds.carInactive;

        if (ObjType == VehicleType.Bike.getValue())
            return DrawableIds.bikeInactive;

        if (ObjType == VehicleType.Person.getValue())
            return DrawableIds.personInactive;

        if (ObjType == VehicleType.Building.getValue())
            return DrawableIds.buildingInactive;

        if (ObjType == VehicleType.Padlock.getValue())
            return (getClientRecData() != null && getClientRecData().open()) ? DrawableIds.padlockOpenInactive : DrawableIds.padlockClosedInactive;

        if(ObjType == VehicleType.KickScooter.getValue())
            return getKickScooterMapImage(context, LastSampleRec, false);

        return DrawableIds.carInactive;
    }

    ;

    /**
     * Used when the GPS fix is valid but the engine is off or the record is stale. Cars, and any
     * unlisted type, get the application's no-data icon.
     */
    public int getSelectedNotActiveResId(Context context) {

        if (ObjType == VehicleType.CarON.getValue() || ObjType == VehicleType.CarPb.getValue())
            return BaseApplication.getInstance().getNoDataIcon();

        if (ObjType == VehicleType.Bike.getValue())
            return DrawableIds.bikeActiveSelected;

        if (ObjType == VehicleType.Person.getValue())
            return DrawableIds.personActiveSelected;

        if (ObjType == VehicleType.Building.getValue())
            return DrawableIds.buildingActiveSelected;

        if (ObjType == VehicleType.Padlock.getValue())
            return (getClientRecData() != null && getClientRecData().open()) ? DrawableIds.padlockOpenActiveSelected : DrawableIds.padlockClosedActiveSelected;

        if(ObjType == VehicleType.KickScooter.getValue())
            return getKickScooterMapImage(context, LastSampleRec, true);

        return BaseApplication.getInstance().getNoDataIcon();
    }

    ;

    /**
     * Unselected counterpart of getDirectionSelectedActiveResId. Cars and unknown types use the
     * application's direction icon.
     */
    private int getDirectionActiveResId(Context context) {

        if (ObjType == VehicleType.CarON.getValue() || ObjType == VehicleType.CarPb.getValue())
            return BaseApplication.getInstance().getDirectionIcon(this);

        if (ObjType == VehicleType.Bike.getValue())
            return DrawableIds.bikeActive;

        if (ObjType == VehicleType.Person.getValue())
            return DrawableIds.personActive;

        if (ObjType == VehicleType.Building.getValue())
            return DrawableIds.buildingActive;

        if (ObjType == VehicleType.Padlock.getValue())
            return (getClientRecData() != null && getClientRecData().open()) ? DrawableIds.padlockOpenActive : DrawableIds.padlockClosedActive;

        if(ObjType == VehicleType.KickScooter.getValue())
            return getKickScooterMapImage(context, LastSampleRec, false);

        return BaseApplication.getInstance().getDirectionIcon(this);
    }

    ;

    /**
     * Unselected counterpart of getSelectedNotActiveResId. Cars and unknown types get the
     * application's default icon rather than the no-data icon.
     */
    private int getNotActiveResId(Context context) {

        if (ObjType == VehicleType.CarON.getValue() || ObjType == VehicleType.CarPb.getValue())
            return BaseApplication.getInstance().getDefaultIcon();

        if (ObjType == VehicleType.Bike.getValue())
            return DrawableIds.bikeActive;

        if (ObjType == VehicleType.Person.getValue())
            return DrawableIds.personActive;

        if (ObjType == VehicleType.Building.getValue())
            return DrawableIds.buildingActive;

        if (ObjType == VehicleType.Padlock.getValue())
            return (getClientRecData() != null && getClientRecData().open()) ? DrawableIds.padlockOpenActive : DrawableIds.padlockClosedActive;

        if(ObjType == VehicleType.KickScooter.getValue())
            return getKickScooterMapImage(context, LastSampleRec, false);

        return BaseApplication.getInstance().getDefaultIcon();
    }

    ;

    /**
     * Used when the record is missing or lacks a valid 3D fix, with the item selected.
     */
    private int getInvalidPositionSelectedResId(Context context) {

        if (ObjType == VehicleType.CarON.getValue() || ObjType == VehicleType.CarPb.getValue())
            return DrawableIds.carInvalidPositionSelected;

        if (ObjType == VehicleType.Bike.getValue())
            return DrawableIds.bikeInvalidPositionSelected;

        if (ObjType == VehicleType.Person.getValue())
            return DrawableIds.personInvalidPositionSelected;

        if (ObjType == VehicleType.Building.getValue())
            return DrawableIds.buildingInvalidPositionSelected;

        if (ObjType == VehicleType.Padlock.getValue())
            return (getClientRecData() != null && getClientRecData().open()) ? DrawableIds.padlockOpenInvalidPositionSelected : DrawableIds.padlockClosedInvalidPositionSelected;

        if(ObjType == VehicleType.KickScooter.getValue())
            return getKickScooterMapImage(context, LastSampleRec, true);

        return DrawableIds.carInvalidPositionSelected;
    }

    ;

    /**
     * Unselected invalid-position variant; unknown types fall back to the car icon.
     */
    private int getInvalidPositionResId(Context context) {


        if (ObjType == VehicleType.CarON.getValue() || ObjType == VehicleType.CarPb.getValue())
            return DrawableIds.carInvalidPosition;

        if (ObjType == VehicleType.Bike.getValue())
            return DrawableIds.bikeInvalidPosition;

        if (ObjType == VehicleType.Person.getValue())
            return DrawableIds.personInvalidPosition;

        if (ObjType == VehicleType.Building.getValue())
            return DrawableIds.buildingInvalidPosition;

        if (ObjType == VehicleType.Padlock.getValue())
            return (getClientRecData() != null && getClientRecData().open()) ? DrawableIds.padlockOpenInvalidPosition : DrawableIds.padlockClosedInvalidPosition;

        if(ObjType == VehicleType.KickScooter.getValue())
            return getKickScooterMapImage(context, LastSampleRec, false);

        return DrawableIds.carInvalidPosition;
    }

    ;

    /**
     * Connected but inactive, selected variant.
     */
    public int getSelectedConnectedResId(Context context) {

        if (ObjType == VehicleType.CarON.getValue() || ObjType == VehicleType.CarPb.getValue())
            return DrawableIds.carConnectedSelected;

        if (ObjType == VehicleType.Bike.getValue())
            return DrawableIds.bikeConnectedSelected;

        if (ObjType == VehicleType.Person.getValue())
            return DrawableIds.personConnectedSelected;

        if (ObjType == VehicleType.Building.getValue())
            return DrawableIds.buildingConnectedSelected;

        if (ObjType == VehicleType.Padlock.getValue())
            return (getClientRecData() != null && getClientRecData().open()) ? DrawableIds.padlockOpenConnectedSelected : DrawableIds.padlockClosedConnectedSelected;

        if(ObjType == VehicleType.KickScooter.getValue())
            return getKickScooterMapImage(context, LastSampleRec, true);

        return DrawableIds.carConnectedSelected;
    }

    ;

    /**
     * Connected but inactive, unselected variant.
     */
    private int getConnectedResId(Context context) {

        if (ObjType == VehicleType.CarON.getValue() || ObjType == VehicleType.CarPb.getValue())
            return DrawableIds.carConnected;

        if (ObjType == VehicleType.Bike.getValue())
            return DrawableIds.bikeConnected;

        if (ObjType == VehicleType.Person.getValue())
            return DrawableIds.personConnected;

        if (ObjType == VehicleType.Building.getValue())
            return DrawableIds.buildingConnected;

        if (ObjType == VehicleType.Padlock.getValue())
            return (getClientRecData() != null && getClientRecData().open()) ? DrawableIds.padlockOpenConnected : DrawableIds.padlockClosedConnected;

        if(ObjType == VehicleType.KickScooter.getValue())
            return getKickScooterMapImage(context, LastSampleRec, false);

        return DrawableIds.carConnected;
    }

    ;

    /**
     * Disconnected, selected variant; kick scooters still get the selected battery image.
     */
    private int getDisconnectedSelectedResId(Context context) {

        if (ObjType == VehicleType.CarON.getValue() || ObjType == VehicleType.CarPb.getValue())
            return DrawableIds.carDisconnectedSelected;

        if (ObjType == VehicleType.Bike.getValue())
            return DrawableIds.bikeDisconnectedSelected;

        if (ObjType == VehicleType.Person.getValue())
            return DrawableIds.personDisconnectedSelected;

        if (ObjType == VehicleType.Building.getValue())
            return DrawableIds.buildingDisconnectedSelected;

        if (ObjType == VehicleType.Padlock.getValue())
            return (getClientRecData() != null && getClientRecData().open()) ? DrawableIds.padlockOpenDisconnectedSelected : DrawableIds.padlockClosedDisconnectedSelected;

        if(ObjType == VehicleType.KickScooter.getValue())
            return getKickScooterMapImage(context, LastSampleRec, true);

        return DrawableIds.carDisconnectedSelected;
    }

    ;

    /**
     * Takes no context and has no kick-scooter branch, so scooters fall through to the car
     * disconnected icon.
     */
    private int getDisconnectedResId() {

        if (ObjType == VehicleType.CarON.getValue() || ObjType == VehicleType.CarPb.getValue())
            return DrawableIds.carDisconnected;

        if (ObjType == VehicleType.Bike.getValue())
            return DrawableIds.bikeDisconnected;

        if (ObjType == VehicleType.Person.getValue())
            return DrawableIds.personDisconnected;

        if (ObjType == VehicleType.Building.getValue())
            return DrawableIds.buildingDisconnected;

        if (ObjType == VehicleType.Padlock.getValue())
            return (getClientRecData() != null && getClientRecData().open()) ? DrawableIds.padlockOpenDisconnected : DrawableIds.padlockClosedDisconnected;

        return DrawableIds.carDisconnected;
    }

    ;

    /**
     * Electric objects show a battery image derived from SensorFuel, or a no-data battery when
     * there is no record. All other objects show the fuel icon.
     */
    public int getFuelImageResId(Context context) {

        return (isElectric()) ? ((LastSampleRec) != null) ? getBatteryLevelImageResId(context, LastSampleRec.SensorFuel) :
                DrawableIds.batteryNoData
                : DrawableIds.fuel;
    }

    /**
     * Returns -1 when no overlay text applies; only bases that are not coffee machines get text.
     */
    public int getImageTextResId() {
        return (isBase() && !isCoffeeMachine()) ?
                StringRes.baseImageText :
                -1;
    }

    /**
     * In meters - an additional area indicator shown when item is selected.
     *
     * @return Radius size in meters
     */
    @Override
    public int getAdditionalAreaRange() {
        // Needs a record with valid GPS and the item to be selected. For example, an accuracy of
        // 150 gives a radius of 150, while 40 gives 0.
        return (LastSampleRec != null && LastSampleRec.isGpsValid() && isSelected()) ?
                (LastSampleRec.GpsAccuracy >= MINIMUM_ACCURACY_TO_DRAW) ? LastSampleRec.GpsAccuracy : 0 :
                0;
    }

    @Override
    public int getAdditionalAreaColorResId() {
        return ColorRes.additionalArea;
    }

    public boolean hasValidPosition() {
        return LastSampleRec != null && LastSampleRec.isGpsValid();
    }

    /**
     * Rounds to the nearest ten with a minimum of 10. For example, 64 gives round(6.4)=6, so
     * "ic_battery_60_grey_24dp"; 3 gives 0, raised to 10.
     */
    private int getBatteryLevelImageResId(Context context, double batteryLevel) {
        return ResourceUtils.getDrawableIdByName(context, "ic_battery_" +
                Math.max((int) Math.round(batteryLevel / 10.0) * 10, 10) + "_grey_24dp");
    }

    public String getDirection() {


        if (LastSampleRec == null)
            return null;

        // No heading is reported unless Speed is above 5 and DateUtils judges the record recent.
        if (LastSampleRec.Speed <= 5 || !DateUtils.isRecent(LastSampleRec))
            return null;

        // Only exact multiples of 45 from 0 to 315 map to a compass point; a Dir of 30 or 360
        // returns null.
        switch (LastSampleRec.Dir) {
            case 0:
                return "N";
            case 45:
                return "NE";
            case 90:
                return "E";
            case 135:
                return "SE";
            case 180:
                return "S";
            case 225:
                return "SW";
            case 270:
                return "W";
            case 315:
                return "NW";
        }

        return null;
    }

    public String getUnconfirmedEventsString() {
        // The count is capped for display; for example, 100 gives "99+" and 99 gives "99".
        return (UnconfirmedEventsCount > 99) ?
                "99+" :
                Integer.toString(UnconfirmedEventsCount);
    }

    public ClientRecData getLastState() {
        return LastSampleRec;
    }

    private void setPreviousLastState(ClientRecData previousLastSampleRec) {
        this.previousLastSampleRec = previousLastSampleRec;
    }

    public boolean isActive() {
        // Uses a 15-minute window for SIM-card objects and 2 minutes otherwise. For example, a
        // record 10 minutes old is active only when IsSIMCard is true. A missing record or RecTime
        // means not active.
        return LastSampleRec != null &&
                LastSampleRec.RecTime != null &&
                System.currentTimeMillis() - LastSampleRec.RecTime.toDate().getTime() <= ((IsSIMCard) ? 15 : 2) * 60 * 1000;
    }

    public boolean isConnected() {
        return LastSampleRec != null && LastSampleRec.IsConnected;
    }

    public DateTime getDate() {
        return LastSampleRec != null ?
                LastSampleRec.RecTime :
                null;
    }

    public boolean isDoubleBeaconRelay() {
        return getNFC_IN() != null &&
                getNFC_OUT() != null;
    }

    public ArrayList<String> getParkingNamespaces() {
        // Entries are trimmed and kept only when exactly 20 characters long, then upper-cased.
        // Returns null instead of an empty list.
        if (ParkingNMSOrUUIDS == null || ParkingNMSOrUUIDS.length() == 0)
            return null;

        String[] nmsOrUuids = ParkingNMSOrUUIDS.split(";");
        ArrayList<String> namespaces = new ArrayList<>();
        for (String item : nmsOrUuids) {
            if (item.trim().length() == 20) {
                namespaces.add(item.trim().toUpperCase());
            }
        }
        return (namespaces.size() == 0) ? null : namespaces;
    }

    public ArrayList<String> getParkingUUIDS() {
        if (ParkingNMSOrUUIDS == null || ParkingNMSOrUUIDS.length() == 0)
            return null;

        // Unlike getParkingNamespaces, entries are not trimmed here, so a 32-character id padded
        // with spaces is not counted. Returns null when nothing matches.
        String[] nmsOrUuids = ParkingNMSOrUUIDS.split(";");
        ArrayList<String> uuids = new ArrayList<>();
        for (String item : nmsOrUuids) {
            String uuid = item;
            if (uuid.length() == 32)
                uuids.add(uuid.toUpperCase());
        }
        return (uuids.size() == 0) ? null : uuids;
    }

    public boolean IsAnyParkingBeaconDefined() {
        return getParkingNamespaces() != null || getParkingUUIDS() != null;
    }

    /**
     * Returns the second ObjExtName part when there are at least three parts, otherwise the whole
     * ObjExtName.
     */
    public String getTTLockName() {
        if (!isTTLock())
            return null;

        String[] parts = getObjExtNameParts();
        return (parts != null && parts.length >= 3) ?
                parts[1] :
                ObjExtName;
    }

    /**
     * Order decides overlaps: the coffee-machine check comes before hotel, office and base, so an
     * object matching several kinds gets the first icon. Unknown vehicle types get the car list
     * icon.
     */
    public int getListImageResourceId(Context context) {
        return isCoffeeMachine() ?
                DrawableIds.coffeeMachine :
                (isHotel() || isHotelItem()) ?
                        DrawableIds.hotel :
                        (isOffice() || isOfficeItem()) ?
                                DrawableIds.office :
                                (isBase()) ?
                                        DrawableIds.base :
                                        (ObjType == VehicleType.CarON.getValue() || ObjType == VehicleType.CarPb.getValue()) ?
                                                DrawableIds.carList :
                                                (ObjType == VehicleType.Bike.getValue()) ?
                                                        DrawableIds.bikeList :
                                                        (ObjType == VehicleType.Person.getValue()) ?
                                                                DrawableIds.personList :
                                                                (ObjType == VehicleType.Building.getValue()) ?
                                                                        DrawableIds.buildingList :
                                                                        (ObjType == VehicleType.Padlock.getValue()) ?
                                                                                (getClientRecData() != null && getClientRecData().open()) ?
                                                                                        DrawableIds.padlockOpenList :
                                                                                        DrawableIds.padlockClosedList
                                                                                :
                                                                                (ObjType == VehicleType.KickScooter.getValue()) ?
                                                                                        getKickScooterMapImage(context, LastSampleRec, false)
                                                                                        :
                                                                                        DrawableIds.carList;
    }

    /// <summary>
    /// Returns resource id for map marker.
    /// </summary>
    /// <returns>Resource id.</returns>
    private int getMapImageResourceIdByPositionAndActive(Context context) {

        // A valid 3D fix with the engine on and a recent record gives the direction icon. A valid
        // fix without both gives the not-active icon. A missing record or invalid fix gives the
        // invalid-position icon. Each has a selected variant.
        return LastSampleRec != null &&
                LastSampleRec.isGpsValid3d() ?
                (LastSampleRec.isEngineOn() && DateUtils.isRecent(LastSampleRec)) ?
                        (isSelected) ?
                                getDirectionSelectedActiveResId(context) : getDirectionActiveResId(context) :
                        (isSelected) ? getSelectedNotActiveResId(context) : getNotActiveResId(context) :
                (isSelected) ? getInvalidPositionSelectedResId(context) : getInvalidPositionResId(context);
    }

    /// <summary>
    /// Returns resource id for map marker. (focuses on connection status).
    /// </summary>
    /// <returns>Resource id.</returns>
    private int getMapImageResourceIdByConnection(Context context) {

        // With no record, the unselected disconnected icon is returned even when the item is
        // selected. Otherwise the order is active, then connected, then disconnected.
        return LastSampleRec == null ?
                getDisconnectedResId() :
                isActive() ?
                        // Is active:
                        (isSelected) ?
                                getDirectionSelectedActiveResId(context) :
                                getDirectionActiveResId(context) :
                        // Is inactive:
                        isConnected() ?
                                (isSelected) ?
                                        getSelectedConnectedResId(context) :
                                        getConnectedResId(context) :
                                (isSelected) ? getDisconnectedSelectedResId(context) : getDisconnectedResId();
    }

    /**
     * Combines a switch of shipment item with a change inside the same item.
     */
    public boolean isAnythingWithCurrentShipmentItemChanged() {
        return isCurrentShipmentItemChanged() || isAnythingInCurrentShipmentItemChanged();
    }

    /**
     * The ids must differ and at least one must be positive. For example, 0 to -1 is not a change,
     * while 0 to 17 or 17 to 0 is.
     */
    public boolean isCurrentShipmentItemChanged() {
        if (LastSampleRec != null && previousLastSampleRec != null)
            return LastSampleRec.ShipmentItemId != previousLastSampleRec.ShipmentItemId &&
                    (LastSampleRec.ShipmentItemId > 0 || previousLastSampleRec.ShipmentItemId > 0);
        return false;
    }

    /**
     * Status changes count only while the shipment item itself is unchanged, so switching items is
     * reported by isCurrentShipmentItemChanged alone.
     */
    public boolean isCurrentShipmentItemStatusChanged() {
        return LastSampleRec != null && previousLastSampleRec != null &&
                !isCurrentShipmentItemChanged() &&
                LastSampleRec.LastCurrentShipmentItemStatus != previousLastSampleRec.LastCurrentShipmentItemStatus;
    }

    /**
     * Compares the record id of the last change within the current shipment item between the
     * previous and current samples.
     */
    public boolean isAnythingInCurrentShipmentItemChanged() {
        if (LastSampleRec != null && previousLastSampleRec != null)
            return LastSampleRec.LastChangeInCurrentShipmentItemRecId != previousLastSampleRec.LastChangeInCurrentShipmentItemRecId;
        return false;
    }

    public boolean hasShipmentItem() {
        // Ids of zero or below mean no shipment item.
        return LastSampleRec != null && LastSampleRec.ShipmentItemId > 0;
    }

    public boolean supportsFutureReservation() {
        return isBase() || isHotel() || isOffice();
    }

    @Override
    public String toString() {
        // Appends "IsAvailable" only when the current record says so; otherwise the suffix after
        // the comma is empty.
        String extInfo = "";
        if (LastSampleRec != null) {
            if (LastSampleRec.IsAvailable) extInfo += "IsAvailable";
        }
        return super.toString() + ", " + extInfo;
    }

    @Override
    public long getId() {
        return ObjId;
    }

    public int getObjId() {
        return ObjId;
    }

    /**
     * A case-insensitive substring match on ObjName, so an empty condition matches every object.
     * Both ObjName and condition must be non-null.
     */
    @Override
    public boolean meetsCondition(CharSequence condition) {
        return ObjName
                .toUpperCase()
                .contains(condition.toString()
                        .toUpperCase());
    }

    /**
     * Selection changes the Z index, every icon's selected variant, and whether the accuracy area
     * is drawn.
     */
    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    public boolean isSelected() {
        return isSelected;
    }
}
