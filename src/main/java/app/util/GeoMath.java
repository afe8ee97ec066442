/*
 * Flat-earth helpers for short distances. They shift a LatLng by metres along a diagonal, turn the
 * offset between two points into metres, measure true distance, and test whether a rectangle lies
 * outside a circle drawn in degree space.
 */
package app.util;

import android.location.Location;
import android.util.Pair;

import com.google.android.gms.maps.model.LatLng;

import app.geo.spherical.shape.DistanceSegment;
import app.geo.spherical.shape.RadialOffset;

public class GeoMath {

    /**
     * Circle-versus-rectangle test on raw degrees. The circle's radii come from its center's
     * distance to the north and east points. The rectangle is centred on the segment midpoint,
     * with width getPairFirst in longitude and height getPairSecond in latitude. It returns true
     * when the two do not touch.
     */
    public static boolean isOutsideArea(RadialOffset offset, DistanceSegment segment) {
        // Check if circle and rectangle intersect. If segment midpoint is outside the offset square, then
        // the area is outside.

        double dx = Math.abs(offset.getCenter().longitude - segment.getMidpoint().longitude);
        double dy = Math.abs(offset.getCenter().latitude - segment.getMidpoint().latitude);

        LatLng nearPoint = offset.getNorthPoint();
        LatLng farPoint = offset.getEastPoint();

        // Latitude holds the north radius and longitude holds the east radius, both in degrees.
        LatLng radialOffsets = new LatLng(
                Math.abs(offset.getCenter().latitude - nearPoint.latitude),
                Math.abs(offset.getCenter().longitude - farPoint.longitude));

        // deal with trivial cases
        if (dx > ((segment.getPairFirst() / 2.0) + radialOffsets.longitude)) return true;
        if (dy > ((segment.getPairSecond() / 2.0) + radialOffsets.latitude)) return true;

        // Reached only when both axes are within half-size plus radius, so a circle center inside
        // the rectangle's band on either axis means overlap.
        if (dx <= (segment.getPairFirst() / 2.0)) return false;
        if (dy <= (segment.getPairSecond()/ 2.0)) return false;

        // Squared distance from the circle center to the nearest corner, compared with the product
        // of the two radii. When both radii are equal, that product is the squared radius.
        double cornerDistance_sq = (dx - (segment.getPairFirst() / 2.0)) * (dx - (segment.getPairFirst() / 2.0)) +
                (dy - (segment.getPairSecond() / 2.0)) * (dy - (segment.getPairSecond() / 2.0));

        return (cornerDistance_sq > (radialOffsets.longitude * radialOffsets.latitude));
    }

    public static LatLng moveNorthWest(LatLng start, double lngMeters, double latMeters) {
        final double earthRadius = 6.378137e6; // Radius of earth in M
        final double circleToDeg = (180 / Math.PI);
        final double degToMeter = (earthRadius / circleToDeg);
        final double mToDegLat = 1 / degToMeter;
        // A degree of latitude is R·π/180, about 111319.49 m, and a degree of longitude shrinks by
        // cos(latitude). At latitude 60, 1000 m is about 0.008983° north and 0.017966° east. The
        // scale is taken at the start latitude and grows without bound toward the poles.
        final double mToDegLng = 1 / ( degToMeter * Math.cos(start.latitude * (Math.PI / 180)));

        return new LatLng(start.latitude + (latMeters * mToDegLat), start.longitude - (lngMeters * mToDegLng));
    }

    public static LatLng moveNorthEast(LatLng start, double lngMeters, double latMeter) {
        final double earthRadius = 6.378137e6; // Radius of earth in M
        final double circleToDeg = (180 / Math.PI);
        final double degToMeter = (earthRadius / circleToDeg);
        final double mToDegLat = 1 / degToMeter;
        final double mToDegLng = 1 / ( degToMeter * Math.cos(start.latitude * (Math.PI / 180)));

        return new LatLng(start.latitude + (latMeter * mToDegLat), start.longitude + (lngMeters * mToDegLng));
    }

    public static LatLng moveSouthWest(LatLng start, double lngMeter, double latMeter) {
        final double earthRadius = 6.378137e6; // Radius of earth in M
        final double circleToDeg = (180 / Math.PI);
        final double degToMeter = (earthRadius / circleToDeg);
        final double mToDegLat = 1 / degToMeter;
        final double mToDegLng = 1 / ( degToMeter * Math.cos(start.latitude * (Math.PI / 180)));

        return new LatLng(start.latitude - (latMeter * mToDegLat), start.longitude - (lngMeter * mToDegLng));
    }

    public static LatLng moveSouthEast(LatLng start, double lngMeter, double latMeter) {
        final double earthRadius = 6.378137e6;
        final double circleToDeg = (180 / Math.PI);
        final double degToMeter = (earthRadius / circleToDeg);
        final double mToDegLat = 1 / degToMeter;
        final double mToDegLng = 1 / ( degToMeter * Math.cos(start.latitude * (Math.PI / 180)));

        return new LatLng(start.latitude - (latMeter * mToDegLat), start.longitude + (lngMeter * mToDegLng));
    }

    public static Pair<Double, Double> vectorBetweenCoords(double fromLat, double fromLng, double toLat, double toLng) {
        return vectorBetween(new LatLng(fromLat, fromLng), new LatLng(toLat, toLng));
    }

    public static Pair<Double, Double> vectorBetween(LatLng from, LatLng to) {
        double earthRadius = 6.378137e6;
        // deltaX is eastward metres, scaled by the cosine of the destination latitude. deltaY is
        // from.latitude minus to.latitude, so it is positive when the target lies south. From
        // (0,0) to (0,0.001) gives about (111.32, 0).
        double deltaX = (to.longitude - from.longitude)* Math.PI / 180 * Math.cos(to.latitude * (Math.PI / 180)) * earthRadius;
        double deltaY = (from.latitude -  to.latitude)* earthRadius * Math.PI / 180;

        return new Pair<Double, Double>(deltaX, deltaY);
    }

    public static double distanceMeters(LatLng a, LatLng b) {
        float[] results = new float[5];
        // Only results[0], the distance in metres, is read.
        Location.distanceBetween(a.latitude, a.longitude, b.latitude, b.longitude, results);
        return results[0];
    }

}
