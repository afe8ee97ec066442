/*
 * Circular area rule built from stored event data. The center comes from the event's latitude and
 * longitude and the radius from its distance, and a path segment is in bounds when it is not
 * outside that circle.
 */
package pl.cysavo.pda.android.shared.data;

import android.content.Context;
import android.util.Pair;

import com.google.android.gms.maps.model.LatLng;

import app.util.GeoMath;
import app.map.overlay.CircleOverlay;
import app.geo.spherical.shape.RadialOffset;
import app.geo.spherical.shape.DistanceSegment;

import pl.garbevio.m.comboclientmobile.model.DbEventData;
import pl.garbevio.comboclientmobile.tools.DisplayUtils;

public class CircleAreaRuleData extends AreaRuleData implements CircleOverlay {
	private RadialOffset circle;
	private LatLng centerPoint;

	public CircleAreaRuleData(DbEventData dbEventData) {
		super(dbEventData);

		// Coordinates are stored scaled by a million, so 52229676 becomes 52.229676 degrees; the
		// circle is built once here and does not follow later changes to the event data.
		centerPoint = new LatLng(dbEventData.EventLatitude / 1000000.0, dbEventData.EventLongitude / 1000000.0);
		circle = new RadialOffset(centerPoint, getRange());
	}

	public static boolean isCircleAreaRuleData(DbEventData dbEventData) {
		return dbEventData.EventType == 'P';
	}

	@Override
	public LatLng getCenterPoint() {
		return centerPoint;
	}

	@Override
	public double getRange() {
		return Math.abs(dbEventData.EventDist);
	}

	@Override
	public int getStrokeWidth(Context context) {
		return DisplayUtils.isHighDensity(context) ? 8 : 4;
	}

	@Override
	public boolean isInBounds(Pair<LatLng, LatLng> path) {
		return !GeoMath.isOutsideArea(circle, new DistanceSegment(path.first, path.second));
	}
}
