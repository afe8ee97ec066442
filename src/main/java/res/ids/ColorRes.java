/*
 * Holds color resource ids: every field copies one R.color id under the same name. The private
 * constructor leaves the class as a set of static ids only.
 */
package res.ids;

import pl.cysavo.pda.android.online.R;

/** Resource ids that the code reads under this name (kept by tools/res_holders.py). */
public final class ColorRes {
    /**
     * Fields stay in ASCII order of their names, where capitals sort before "_", so
     * gpsInvalidNight comes before gps_accuracy_area; a new id goes in at its sorted place.
     */
    public static final int additionalArea = R.color.additionalArea;
    public static final int alarm = R.color.alarm;
    public static final int avg_score = R.color.avg_score;
    public static final int avg_score_empty = R.color.avg_score_empty;
    public static final int b = R.color.b;
    public static final int companyTrack = R.color.companyTrack;
    public static final int control_checked = R.color.control_checked;
    public static final int control_unchecked = R.color.control_unchecked;
    public static final int d = R.color.d;
    public static final int economy = R.color.economy;
    public static final int gaugeColor = R.color.gaugeColor;
    public static final int gpsInvalidNight = R.color.gpsInvalidNight;
    public static final int gps_accuracy_area = R.color.gps_accuracy_area;
    public static final int i = R.color.i;
    public static final int n = R.color.n;
    /**
     * Here "_" sorts before a lower-case letter, so no_overload precedes nonPrivateDistanceColor.
     */
    public static final int no_overload = R.color.no_overload;
    public static final int nonPrivateDistanceColor = R.color.nonPrivateDistanceColor;
    public static final int optimalRoute = R.color.optimalRoute;
    public static final int privateDistanceColor = R.color.privateDistanceColor;
    /**
     * privateTrack, privateTrackFill and privateTrackStroke are three separate color resources, as
     * are trackFill and trackStroke further down.
     */
    public static final int privateTrack = R.color.privateTrack;
    public static final int privateTrackFill = R.color.privateTrackFill;
    public static final int privateTrackStroke = R.color.privateTrackStroke;
    public static final int rating_empty = R.color.rating_empty;
    public static final int rating_fill = R.color.rating_fill;
    public static final int rating_star = R.color.rating_star;
    public static final int rating_star_empty = R.color.rating_star_empty;
    public static final int regularTrack = R.color.regularTrack;
    public static final int safety = R.color.safety;
    /**
     * Day and night variants are separate ids (secondaryDay and secondaryNight, titleDay and
     * titleNight); nothing here chooses between them.
     */
    public static final int secondaryDay = R.color.secondaryDay;
    public static final int secondaryNight = R.color.secondaryNight;
    public static final int selectedRow = R.color.selectedRow;
    public static final int shipmentStopBar = R.color.shipmentStopBar;
    public static final int shipmentTrack = R.color.shipmentTrack;
    public static final int shipment_range_area = R.color.shipment_range_area;
    public static final int stopBar = R.color.stopBar;
    public static final int suspension = R.color.suspension;
    public static final int swipe_background = R.color.swipe_background;
    /**
     * The four temperature ids are separate resources; their order here is only the name sort, not
     * an order of temperature.
     */
    public static final int temperature_cold = R.color.temperature_cold;
    public static final int temperature_hot = R.color.temperature_hot;
    public static final int temperature_normal = R.color.temperature_normal;
    public static final int temperature_warm = R.color.temperature_warm;
    public static final int titleDay = R.color.titleDay;
    public static final int titleNight = R.color.titleNight;
    public static final int toolbarForeground = R.color.toolbarForeground;
    public static final int trackFill = R.color.trackFill;
    public static final int trackStroke = R.color.trackStroke;
    public static final int virtual = R.color.virtual;
    public static final int warning = R.color.warning;

    /**
     * With no instance possible, the ids are read only as ColorRes.name.
     */
    private ColorRes() {
    }
}
