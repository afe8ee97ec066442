/*
 * Holds one rule's event record and maps its type, action and speed to display resources: icons,
 * tint colours, action labels and name strings. Instance accessors read and write fields of the
 * wrapped DbEventData, and the action is stored there as a single char. The static getBitmap
 * overloads pick a drawable id and fetch it through DrawableCache. Speed rules instead look up a
 * speed-specific drawable by name and recolour it. Recoloured bitmaps and the resolved action
 * colours are kept in static fields shared by every instance for the life of the process.
 */
package pl.cysavo.pda.android.shared.data;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;

import res.ids.ColorRes;
import res.ids.DrawableIds;
import res.ids.StringRes;
import app.cache.DrawableCache;
import app.filter.Matchable;
import pl.garbevio.m.comboclientmobile.model.CalcRecStateFeatures;
import pl.garbevio.m.comboclientmobile.model.ClientRuleAction;
import pl.garbevio.m.comboclientmobile.model.DbEventData;
import pl.garbevio.m.comboclientmobile.model.NavServerType;
import pl.garbevio.comboclientmobile.tools.BitmapTools;

public abstract class RuleData implements Matchable {

    /**
     * Backing record for every accessor; only IsCorridorInside, isSpeed and isSpeeding check it
     * for null, so the other members need it set first.
     */
    protected      DbEventData                                    dbEventData;
    /**
     * Resolved lazily in the 'S' branch of getBitmap, where 0 means the colour has not been read
     * from resources yet; warningColor and virtualColor work the same way.
     */
    private static int                                            alarmColor        = 0;
    /**
     * Unscaled recoloured bitmaps, keyed first by drawable id and then by the replacement colour;
     * entries are added but never removed.
     */
    private static HashMap<Integer, HashMap<Integer, Bitmap>>     colorBitmapsCache = new HashMap<>();
    /**
     * Same layout as colorBitmapsCache, but each bitmap is scaled before it is recoloured.
     */
    private static HashMap<Integer, HashMap<Integer, Bitmap>>     scaledBitmapsCache = new HashMap<>();
    /**
     * Colour in the speed drawables that is swapped for the action colour.
     */
    private static int                                            sourceColor       = Color.parseColor("#F44235");
    private static int                                            virtualColor      = 0;
    private static int                                            warningColor      = 0;

    public RuleData(DbEventData eventDbData) {
        super();
        dbEventData = eventDbData;
    }

    /**
     * Alarm gives 'A' and Warning gives 'W'; Virtual, None and any other value, including null,
     * give 'N'.
     */
    private static char getActionChar(ClientRuleAction action) {
        return (action == ClientRuleAction.Alarm) ? 'A' :
                (action == ClientRuleAction.Warning) ? 'W' : 'N';
    }

    /**
     * Compares the raw value against Alarm and Warning; any other number gets the virtual colour.
     */
    public static int getActionColor(Context context, int action) {
        if (action == ClientRuleAction.Alarm.getValue()) {
            return DrawableCache.getColor(context, ColorRes.alarm);
        } else if (action == ClientRuleAction.Warning.getValue()) {
            return DrawableCache.getColor(context, ColorRes.warning);
        } else {
            return DrawableCache.getColor(context, ColorRes.virtual);
        }
    }

    /**
     * Same mapping as the int overload, keyed by the stored action char; anything other than 'A'
     * or 'W' gets the virtual colour.
     */
    public static int getActionColor(Context context, char eventAction) {
        if (eventAction == 'A') {
            return DrawableCache.getColor(context, ColorRes.alarm);
        } else if (eventAction == 'W') {
            return DrawableCache.getColor(context, ColorRes.warning);
        } else {
            return DrawableCache.getColor(context, ColorRes.virtual);
        }
    }

    /**
     * Virtual and None share the virtual label; any other value, including null, yields an empty
     * string.
     */
    public static String getActionString(Context context, ClientRuleAction action) {
        return (action == ClientRuleAction.Alarm) ? context.getResources().getString(StringRes.actionAlarm) :
                (action == ClientRuleAction.Warning) ? context.getResources().getString(StringRes.actionWarning) :
                        (action == ClientRuleAction.Virtual || action == ClientRuleAction.None) ?
                                context.getResources().getString(StringRes.actionVirtual) : "";
    }

    /**
     * Chooses a drawable by event type, then by action, then by size; an unlisted type, 'B' among
     * them, falls to the generic alarm, warning or virtual icon.
     */
    public static Bitmap getBitmap(Context context, int action, char eventType, char eventSpeedRelation, int eventSpeed, boolean source, boolean larger) {
        int resourceId;
        switch (eventType) {
            default:
                resourceId = (action == ClientRuleAction.Alarm.getValue()) ? (larger ? DrawableIds.ruleAlarmLarge : DrawableIds.ruleAlarm) :
                        (action == ClientRuleAction.Warning.getValue()) ? (larger ? DrawableIds.ruleWarningLarge : DrawableIds.ruleWarning) :
                                (larger ? DrawableIds.ruleVirtualLarge : DrawableIds.ruleVirtual);
                break;
            // Only type 'C' also branches on source, giving twelve possible icons.
            case 'C':
                resourceId = source ?
                        ((action == ClientRuleAction.Alarm.getValue()) ? (larger ? DrawableIds.ruleTypeCSourceAlarmLarge : DrawableIds.ruleTypeCSourceAlarm) :
                                (action == ClientRuleAction.Warning.getValue()) ? (larger ? DrawableIds.ruleTypeCSourceWarningLarge : DrawableIds.ruleTypeCSourceWarning) :
                                        (larger ? DrawableIds.ruleTypeCSourceVirtualLarge : DrawableIds.ruleTypeCSourceVirtual)) :
                        ((action == ClientRuleAction.Alarm.getValue()) ? (larger ? DrawableIds.ruleTypeCAlarmLarge : DrawableIds.ruleTypeCAlarm) :
                                (action == ClientRuleAction.Warning.getValue()) ? (larger ? DrawableIds.ruleTypeCWarningLarge : DrawableIds.ruleTypeCWarning) :
                                        (larger ? DrawableIds.ruleTypeCVirtualLarge : DrawableIds.ruleTypeCVirtual));
                break;
            case 'R':
                resourceId = (action == ClientRuleAction.Alarm.getValue()) ? (larger ? DrawableIds.ruleTypeRAlarmLarge : DrawableIds.ruleTypeRAlarm) :
                        (action == ClientRuleAction.Warning.getValue()) ? (larger ? DrawableIds.ruleTypeRWarningLarge : DrawableIds.ruleTypeRWarning) :
                                (larger ? DrawableIds.ruleTypeRVirtualLarge : DrawableIds.ruleTypeRVirtual);
                break;
            case 'S':
                // Speed icons are chosen by speed value and tinted with the action color
                try {
                    if (alarmColor == 0) {
                        alarmColor = context.getResources().getColor(ColorRes.alarm);
                    }
                    if (warningColor == 0) {
                        warningColor = context.getResources().getColor(ColorRes.warning);
                    }
                    if (virtualColor == 0 ) {
                        virtualColor = context.getResources().getColor(ColorRes.virtual);
                    }
                    // Builds a name such as alarm_list_speed_90 when the relation is 'M' and
                    // alarm_list_speeding_90 otherwise; speeds above 200 are capped, so 250 looks
                    // up alarm_list_speeding_200.
                    String eventString = (eventSpeedRelation == 'M') ? "speed" : "speeding";
                    // Here resourceId holds the tint colour, not a drawable id.
                    resourceId = action == ClientRuleAction.Alarm.getValue() ? alarmColor : action == ClientRuleAction.Warning.getValue() ? warningColor : virtualColor;
                    // larger goes into the source parameter, so larger icons come from the
                    // unscaled cache and smaller ones from the scaled cache.
                    return getBitmap(context, context.getResources().getIdentifier("alarm_list_" + eventString + "_" + Integer.toString(Math.min(eventSpeed, 200)), "drawable", context.getPackageName()), larger, RuleData.sourceColor, resourceId);
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
                // Any exception in the block above lands here and selects a fixed, untinted speed
                // icon that ignores larger.
                resourceId = (action == ClientRuleAction.Alarm.getValue()) ? DrawableIds.speedAlarm :
                        (action == ClientRuleAction.Warning.getValue()) ? DrawableIds.speedWarning :
                        DrawableIds.speedVirtual;
                break;
            case '6':
                // Type '6' ignores the action and has the same icon for alarm, warning and
                // virtual.
                resourceId = larger ? DrawableIds.shipmentItemRealizationLarge : DrawableIds.shipmentItemRealization;
                break;
            case '2':
                resourceId = (action == ClientRuleAction.Alarm.getValue()) ? (larger ? DrawableIds.ruleType2AlarmLarge : DrawableIds.ruleType2Alarm) :
                        (action == ClientRuleAction.Warning.getValue()) ? (larger ? DrawableIds.ruleType2WarningLarge : DrawableIds.ruleType2Warning) :
                                (larger ? DrawableIds.ruleType2VirtualLarge : DrawableIds.ruleType2Virtual);
                break;
            case '3':
                resourceId = (action == ClientRuleAction.Alarm.getValue()) ? (larger ? DrawableIds.ruleType3AlarmLarge : DrawableIds.ruleType3Alarm) :
                        (action == ClientRuleAction.Warning.getValue()) ? (larger ? DrawableIds.ruleType3WarningLarge : DrawableIds.ruleType3Warning) :
                                (larger ? DrawableIds.ruleType3VirtualLarge : DrawableIds.ruleType3Virtual);
                break;
            case '4':
                resourceId = (action == ClientRuleAction.Alarm.getValue()) ? (larger ? DrawableIds.sideForcesAlarmLarge : DrawableIds.sideForcesAlarm) :
                        (action == ClientRuleAction.Warning.getValue()) ? (larger ? DrawableIds.sideForcesWarningLarge : DrawableIds.sideForcesWarning) :
                                (larger ? DrawableIds.sideForcesVirtualLarge : DrawableIds.sideForcesVirtual);
                break;
            case '5':
                resourceId = (action == ClientRuleAction.Alarm.getValue()) ? (larger ? DrawableIds.ruleType5AlarmLarge : DrawableIds.ruleType5Alarm) :
                        (action == ClientRuleAction.Warning.getValue()) ? (larger ? DrawableIds.ruleType5WarningLarge : DrawableIds.ruleType5Warning) :
                                (larger ? DrawableIds.ruleType5VirtualLarge : DrawableIds.ruleType5Virtual);
                break;
            case '7':
                resourceId = (action == ClientRuleAction.Alarm.getValue()) ? (larger ? DrawableIds.ruleType7AlarmLarge : DrawableIds.ruleType7Alarm) :
                        (action == ClientRuleAction.Warning.getValue()) ? (larger ? DrawableIds.ruleType7WarningLarge : DrawableIds.ruleType7Warning) :
                                (larger ? DrawableIds.ruleType7VirtualLarge : DrawableIds.ruleType7Virtual);
                break;
        }
        Bitmap bitmap = DrawableCache.getBitmap(context, resourceId);
        return bitmap;
    }

    /**
     * Picks a feature icon, with a source variant for most cases, for recorded state features.
     */
    public static Bitmap getBitmap(Context context, ArrayList<CalcRecStateFeatures> calcRecFeaturesEventData, int eventSpeed, boolean source) {
        int resourceId = 0;
        // Only a list with exactly one feature gets a specific icon; an empty list or several
        // features fall to the default at the else branch.
        if (calcRecFeaturesEventData.size() == 1) {
            switch (calcRecFeaturesEventData.get(0)) {
                default:
                    resourceId = source ? DrawableIds.featureDefaultSource : DrawableIds.featureDefault;
                    break;
                case CalcBumps:
                    resourceId = source ? DrawableIds.featureBumpsSource : DrawableIds.featureBumps;
                    break;
                case CalcBraking:
                    resourceId = source ? DrawableIds.featureBrakingSource : DrawableIds.featureBraking;
                    break;
                case CalcAccelaration:
                    resourceId = source ? DrawableIds.featureAccelerationSource : DrawableIds.featureAcceleration;
                    break;
                case CalcSideForce:
                    resourceId = source ? DrawableIds.featureSideForceSource : DrawableIds.featureSideForce;
                    break;
                case CalcRota:
                    resourceId = source ? DrawableIds.featureRotaSource : DrawableIds.featureRota;
                    break;
                case CalcSpeeding:
                    // Only exact multiples of ten from 10 to 140 have their own icon; for example
                    // 75 or 150 reach the default case.
                    switch (eventSpeed) {
                        case 10:
                            resourceId = source ? DrawableIds.featureSpeeding10Source : DrawableIds.featureSpeeding10;
                            break;
                        case 20:
                            resourceId = source ? DrawableIds.featureSpeeding20Source : DrawableIds.featureSpeeding20;
                            break;
                        case 30:
                            resourceId = source ? DrawableIds.featureSpeeding30Source : DrawableIds.featureSpeeding30;
                            break;
                        case 40:
                            resourceId = source ? DrawableIds.featureSpeeding40Source : DrawableIds.featureSpeeding40;
                            break;
                        case 50:
                            resourceId = source ? DrawableIds.featureSpeeding50Source : DrawableIds.featureSpeeding50;
                            break;
                        case 60:
                            resourceId = source ? DrawableIds.featureSpeeding60Source : DrawableIds.featureSpeeding60;
                            break;
                        case 70:
                            resourceId = source ? DrawableIds.featureSpeeding70Source : DrawableIds.featureSpeeding70;
                            break;
                        case 80:
                            resourceId = source ? DrawableIds.featureSpeeding80Source : DrawableIds.featureSpeeding80;
                            break;
                        case 90:
                            resourceId = source ? DrawableIds.featureSpeeding90Source : DrawableIds.featureSpeeding90;
                            break;
                        case 100:
                            resourceId = source ? DrawableIds.featureSpeeding100Source : DrawableIds.featureSpeeding100;
                            break;
                        case 110:
                            resourceId = source ? DrawableIds.featureSpeeding110Source : DrawableIds.featureSpeeding110;
                            break;
                        case 120:
                            resourceId = source ? DrawableIds.featureSpeeding120Source : DrawableIds.featureSpeeding120;
                            break;
                        case 130:
                            resourceId = source ? DrawableIds.featureSpeeding130Source : DrawableIds.featureSpeeding130;
                            break;
                        case 140:
                            resourceId = source ? DrawableIds.featureSpeeding140Source : DrawableIds.featureSpeeding140;
                            break;
                        default:
                            // Unlike the other cases, this default ignores source.
                            resourceId = DrawableIds.featureSpeedingDefault;
                            break;
                    }
                    break;
            }
        } else
            resourceId = source ? DrawableIds.featureDefaultSource : DrawableIds.featureDefault;
        Bitmap bitmap = DrawableCache.getBitmap(context, resourceId);
        return bitmap;
    }

    // Replaces newStartColor with newStopColor in the drawable (scaled first when not source) and caches the result
    private static Bitmap getBitmap(Context context, int bitmapId, boolean source, int newStartColor, int newStopColor) {
        Bitmap result = null;

        // Each (drawable id, replacement colour) pair is computed once and then served from the
        // map on later calls.
        if (source) {
            if (!colorBitmapsCache.containsKey(bitmapId)) {
                colorBitmapsCache.put(bitmapId, new HashMap<Integer, Bitmap>());
            }
            if (!colorBitmapsCache.get(bitmapId).containsKey(newStopColor)) {
                colorBitmapsCache.get(bitmapId).put(newStopColor, BitmapTools.replaceColor(DrawableCache.getBitmap(context, bitmapId), newStartColor, newStopColor));
            }
            result = colorBitmapsCache.get(bitmapId).get(newStopColor);
        }
        else {
            if (!scaledBitmapsCache.containsKey(bitmapId)) {
                scaledBitmapsCache.put(bitmapId, new HashMap<Integer, Bitmap>());
            }
            if (!scaledBitmapsCache.get(bitmapId).containsKey(newStopColor)) {
                // The bitmap is scaled through BitmapTools with 72.0f first and then recoloured,
                // so the cached copy is already processed.
                scaledBitmapsCache.get(bitmapId).put(newStopColor, BitmapTools.replaceColor(BitmapTools.scaleBitmap(DrawableCache.getBitmap(context, bitmapId), 72.0f), newStartColor, newStopColor));
            }
            result = scaledBitmapsCache.get(bitmapId).get(newStopColor);
        }
        return result;
    }

    /**
     * Returns a string resource id, not text, so callers must resolve it.
     */
    public static int getName(char eventType, char relation) {
        switch (eventType) {
            case '2':
                return StringRes.ruleNameType2;
            case '3':
                return StringRes.ruleNameType3;
            case '4':
                return StringRes.ruleNameSideForces;
            case '5':
                return StringRes.ruleNameType5;
            case '6':
                return StringRes.ruleNameShipmentItemRealization;
            case '7':
                return StringRes.ruleNameType7;
            case 'B':
                return StringRes.ruleNameTypeB;
            case 'C':
                return StringRes.ruleNameTypeC;
            case 'R':
                return StringRes.ruleNameTypeR;
            case 'S':
                // 'S' with a relation other than 'M' or 'X' falls through to the default name.
                if (relation == 'M') {
                    return StringRes.ruleNameSpeed;
                } else if (relation == 'X') {
                    return StringRes.ruleNameSpeeding;
                }
            default:
                return StringRes.ruleNameDefault;
        }
    }

    public boolean IsCorridorInside() {
        // A negative distance counts as inside; a missing record or a distance of zero or more
        // gives false.
        return (dbEventData != null) ? dbEventData.EventDist < 0.0 : false;
    }

    public ClientRuleAction getAction() {
        // Virtual is stored as 'N' by setAction, so it reads back as None; unknown chars also give
        // None.
        return dbEventData.EventAction == 'N' ? ClientRuleAction.None :
                dbEventData.EventAction == 'A' ? ClientRuleAction.Alarm :
                        dbEventData.EventAction == 'W' ? ClientRuleAction.Warning :
                                ClientRuleAction.None;
    }

    public DbEventData getDbEventData() {
        return dbEventData;
    }

    public int getEventSpeed() {
        return dbEventData.EventSpeed;
    }

    public char getEventSpeedRelation() {
        return dbEventData.EventSpeedRelation;
    }

    @Override
    public long getId() {
        return dbEventData.EventId;
    }

    public NavServerType getNavServerType() {
        // EventNavServerType is used as an index into the enum constants; a value at or above
        // their count gives Default.
        return getDbEventData().EventNavServerType < NavServerType.values().length ? NavServerType.values()[getDbEventData().EventNavServerType] : NavServerType.Default;
    }

    public int getObjId() {
        return dbEventData.EventObjId;
    }

    public char getRuleType() {
        return dbEventData.EventType;
    }

    public boolean isNew() {
        // Ids of zero or below mean the record has not been given a real id.
        return getId() <= 0;
    }

    public boolean isSpeed() {
        // Speed and speeding rules share type 'S' and differ only by relation, 'M' for speed and
        // 'X' for speeding.
        return (dbEventData != null) ? dbEventData.EventType == 'S' && dbEventData.EventSpeedRelation == 'M' : false;
    }

    public boolean isSpeeding() {
        return (dbEventData != null) ? dbEventData.EventType == 'S' && dbEventData.EventSpeedRelation == 'X' : false;
    }

    @Override
    public boolean meetsCondition(CharSequence cs) {
        // The match is case-insensitive and covers the complementary part; for example
        // "Gate/North" matches "nor".
        return getName().toUpperCase().contains(cs.toString().toUpperCase());
    }

    public void setAction(ClientRuleAction value) {
        // Virtual and None are both stored as 'N', so they cannot be told apart afterwards.
        dbEventData.EventAction = getActionChar(value);
    }

    public void setComplementaryName(String name) {
        dbEventData.ComplementaryEventName = name;
    }

    public void setDbEventData(DbEventData value) {
        this.dbEventData = value;
    }

    public void setId(int value) {
        dbEventData.EventId = value;
    }

    public void setName(String value) {
        dbEventData.EventName = value;
    }

    public String getName() {
        // Appends "/" plus the complementary name only when that name is non-empty; for example
        // "Gate" and "North" give "Gate/North".
        return dbEventData.EventName + (TextUtils.isEmpty(dbEventData.ComplementaryEventName) ? "" : "/" + dbEventData.ComplementaryEventName);
    }

    /**
     * Creates a fresh record; fields other than object id, name and action keep their DbEventData
     * defaults.
     */
    public RuleData(int eventObjId, String eventName, ClientRuleAction eventAction) {
        super();

        dbEventData = new DbEventData();
        dbEventData.EventObjId = eventObjId;
        dbEventData.EventName = eventName;
        dbEventData.EventAction = getActionChar(eventAction);
    }
}
