/*
 * Holds two corners as plain mutable fields, with no check on their order or on null; the
 * constructor goes through the public setters, so a subclass overriding them also changes
 * construction.
 */
package app.map.overlay;

import com.google.android.gms.maps.model.LatLng;

public class LatLngPair {
    private LatLng firstCorner;
    private LatLng secondCorner;

    public LatLngPair(LatLng firstCorner, LatLng secondCorner) {
        this.setFirstCorner(firstCorner);
        this.setSecondCorner(secondCorner);
    }

    public LatLng getSecondCorner() {
        return this.secondCorner;
    }

    public LatLng getFirstCorner() {
        return this.firstCorner;
    }

    public void setSecondCorner(LatLng latLng) {
        this.secondCorner = latLng;
    }

    public void setFirstCorner(LatLng latLng) {
        this.firstCorner = latLng;
    }
}
