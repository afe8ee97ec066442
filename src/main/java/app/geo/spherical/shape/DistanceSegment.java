/*
 * Holds a segment between two LatLng points and its midpoint.
 */
package app.geo.spherical.shape;

import com.google.android.gms.maps.model.LatLng;

import app.util.GeoMath;

public class DistanceSegment {
    private LatLng start;
    private LatLng end;
    private LatLng midpoint;

    public DistanceSegment(LatLng start, LatLng end) {
        // Midpoint is the plain average of degree coordinates, computed once here.
        this.midpoint = new LatLng((start.latitude + end.latitude) / 2.0D,
                (start.longitude + end.longitude) / 2.0D);
        this.start = start;
        this.end = end;
    }

    public LatLng getMidpoint() {
        return this.midpoint;
    }

    /**
     * Each getter calls GeoMath.vectorBetween again on the same endpoints.
     */
    public double getPairSecond() {
        return GeoMath.vectorBetween(this.start, this.end).second;
    }

    public double getPairFirst() {
        return GeoMath.vectorBetween(this.start, this.end).first;
    }
}
