/*
 * A rectangular geographic area rule that stores all of its geometry in the semicolon-separated
 * EventValidityInGeoArea string. Field 3 holds rangeX, field 4 rangeY, field 5 longitude and field
 * 6 latitude, both scaled by 1,000,000. Every getter re-parses that string, and every setter
 * rewrites one field and joins the string again. The corners come from GeoMath, which moves the
 * center by the two ranges. The polygon points, inner-point test and map drawing all build on
 * those corners.
 */
package pl.cysavo.pda.android.shared.data;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;

import org.apache.commons.lang3.NotImplementedException;

import app.util.UnitValueFormatter;
import app.util.GeoMath;
import app.map.overlay.FilledShape;

import pl.garbevio.m.comboclientmobile.model.ClientRuleAction;
import pl.garbevio.m.comboclientmobile.model.DbEventData;
import pl.garbevio.comboclientmobile.tools.DisplayUtils;

public class RectangleAreaRuleData extends AreaRuleData implements FilledShape
{
	public LatLng getCenter()
	{
		return getCenterPoint();
	}

	/**
	 * A stored event counts as a rectangle only when it has type 'C' and an area string that
	 * starts with "11;".
	 */
	public static boolean isRectangleAreaRuleData(DbEventData eventData)
	{
		return eventData.EventType == 'C' && eventData.EventValidityInGeoArea != null && eventData.EventValidityInGeoArea.startsWith("11;");
	}

	public int getRangeX()
	{
		// The -1 limit keeps trailing empty fields. Without it the template "11;;0;;;;;" would
		// split into 3 parts, and index 3 or above would throw.
		String[] split = this.dbEventData.EventValidityInGeoArea.split(";", -1);

		return Integer.parseInt(split[3]);
	}

	public int getRangeY()
	{
		String[] split = this.dbEventData.EventValidityInGeoArea.split(";", -1);

		return Integer.parseInt(split[4]);
	}

	public String getDescription()
	{
		UnitValueFormatter distanceFormatter = new UnitValueFormatter("km");

		// The ranges are half-extents, so each is doubled. For example, rangeX 600 becomes 1200,
		// which goes to the formatter as 1.2f with "km", while rangeY 300 becomes "600m".
		String x = (getRangeX() * 2) >= 1000 ? distanceFormatter.formatValue(((float)(getRangeX() * 2)) / 1000.0f) : Integer.toString(getRangeX() * 2) + "m";
		String y = (getRangeY() * 2) >= 1000 ? distanceFormatter.formatValue(((float)(getRangeY() * 2)) / 1000.0f) : Integer.toString(getRangeY() * 2) + "m";

		return x + " x " + y;
	}

	/**
	 * 0 means no explicit width, so getWidth falls back to the density default.
	 */
	private int strokeWidth = 0;

	public RectangleAreaRuleData(int id, String name, String description, ClientRuleAction ruleAction, LatLng center, int rangeX, int rangeY)
	{
		super(id, name, description, ruleAction);

		// The template has 8 empty or initial fields, which the three setters below fill in.
		dbEventData.EventValidityInGeoArea = "11;;0;;;;;";
		dbEventData.EventType = 'C';

		setCenter(center);
		setRangeX(rangeX);
		setRangeY(rangeY);
	}

	public RectangleAreaRuleData(DbEventData eventData)
	{
		super(eventData);
	}

	public boolean isNotImportant()
	{
		return false;
	}

	public void setNotImportant(boolean notImportant)
	{
		throw new NotImplementedException("This feature is currently not supported");
	}

	@Override
	public boolean isDotted()
	{
		return false;
	}

	@Override
	public boolean isDashed()
	{
		return false;
	}

	public void setCenter(LatLng center)
	{
		String[] split = this.dbEventData.EventValidityInGeoArea.split(";", -1);
		// The int cast truncates to microdegrees. For example, latitude 52.2296756 is stored as
		// 52229675 and read back as 52.229675.
		split[6] = Integer.toString((int) (center.latitude * 1000000));
		split[5] = Integer.toString((int) (center.longitude * 1000000));
		this.dbEventData.EventValidityInGeoArea = TextUtils.join(";", split);
	}

	public void setRangeX(int rangeX)
	{
		String[] split = this.dbEventData.EventValidityInGeoArea.split(";", -1);
		split[3] = Integer.toString(rangeX);
		this.dbEventData.EventValidityInGeoArea = TextUtils.join(";", split);
	}

	public void setRangeY(int rangeY)
	{
		String[] split = this.dbEventData.EventValidityInGeoArea.split(";", -1);
		split[4] = Integer.toString(rangeY);
		this.dbEventData.EventValidityInGeoArea = TextUtils.join(";", split);
	}


	@Override
	public LatLng getCenterPoint()
	{
		LatLng result = null;

		String[] split = this.dbEventData.EventValidityInGeoArea.split(";", -1);

		// An empty coordinate field makes parseDouble throw NumberFormatException.
		double lat = Double.parseDouble(split[6]);
		double lng = Double.parseDouble(split[5]);

		result = new LatLng(lat / 1000000, lng / 1000000);

		return result;
	}

	@Override
	public ArrayList<LatLng> getPoints() {
		ArrayList<LatLng> points = new ArrayList<LatLng>();

		// The corners are in ring order (top-left, top-right, bottom-right, bottom-left), so
		// consecutive points form the polygon edges.
		points.add(getTopLeft());
		points.add(getTopRight());
		points.add(getBottomRight());
		points.add(getBottomLeft());

		return points;
	}

	protected int getDefaultPolygonStrokeWidth(Context context) {
		return DisplayUtils.isHighDensity(context) ? 8 : 4;
	}

	/**
	 * Points are always derived from the center and ranges, so they can only change through those
	 * setters.
	 */
	public void setPoints(ArrayList<LatLng> points) {
		throw new RuntimeException("Points in AreaRuleData can not be set directly - use setRangeX()/setRangeY(), and setCenter() instead");
	}

	@Override
	public int getWidth(Context context)
	{
		return strokeWidth > 0 ? strokeWidth : getDefaultPolygonStrokeWidth(context);
	}

	public void setWidth(int width)
	{
		strokeWidth = width;
	}

	@Override
	public boolean isInBounds(Pair<LatLng, LatLng> bounds) {
		// Treats bounds.first as the north-west corner (max latitude, min longitude) and
		// bounds.second as the south-east corner. Only the center is tested, not the whole
		// rectangle.
		LatLng center = getCenterPoint();

		return center != null && center.longitude >= bounds.first.longitude && center.longitude <= bounds.second.longitude && center.latitude <= bounds.first.latitude && center.latitude >= bounds.second.latitude;
	}

	public boolean isInner(LatLng point)
	{
		// Compares the point with the corner latitudes and longitudes, so the edges count as
		// inside. Each corner call re-parses the area string.
		return point.latitude >= getBottomLeft().latitude && point.latitude <= getTopLeft().latitude
				&& point.longitude >= getTopLeft().longitude && point.longitude <= getTopRight().longitude;
	}

	public LatLng getTopLeft()
	{
		return GeoMath.moveNorthWest(this.getCenter(), getRangeX(), getRangeY());
	}

	public LatLng getTopRight()
	{
		return GeoMath.moveNorthEast(this.getCenter(), getRangeX(), getRangeY());
	}

	public LatLng getBottomLeft()
	{
		return GeoMath.moveSouthWest(this.getCenter(), getRangeX(), getRangeY());
	}

	public LatLng getBottomRight()
	{
		return GeoMath.moveSouthEast(this.getCenter(), getRangeX(), getRangeY());
	}

}
