/*
 * Keeps a center and radius and derives points through GeoMath moves.
 */
package app.geo.spherical.shape;

import com.google.android.gms.maps.model.LatLng;

import app.util.GeoMath;

public class RadialOffset {
    protected LatLng center;
    protected double radius;

    public RadialOffset(LatLng center, double radius) {
        this.center = center;
        this.radius = radius;
    }

    public LatLng getCenter() {
        return this.center;
    }

    public LatLng getEastPoint() {
        // Passes the radius as one offset argument and zero as the other.
        return GeoMath.moveSouthEast(this.center, this.radius, 0.0D);
    }

    public LatLng getNorthPoint() {
        return GeoMath.moveNorthWest(this.center, 0.0D, this.radius);
    }
}
