package testutil;

import android.location.Address;
import android.location.Geocoder;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Robolectric's Geocoder with one known address for every point (Robolectric's own answers only the
 * instance a test configured, while the app makes a new Geocoder per lookup), and a name found at
 * (latitude, longitude). A null address: no result.
 */
@Implements(Geocoder.class)
public class KnownAddresses {
    public static String address;
    /** Where a place searched by name lies. */
    public static double latitude, longitude;

    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
        List<Address> found = new ArrayList<>();
        if (address != null) {
            Address a = new Address(Locale.getDefault());
            a.setAddressLine(0, address);
            a.setLatitude(latitude);
            a.setLongitude(longitude);
            found.add(a);
        }
        return found;
    }

    @Implementation
    protected List<Address> getFromLocationName(String name, int maxResults, double lowerLeftLatitude, double lowerLeftLongitude,
            double upperRightLatitude, double upperRightLongitude) {
        return getFromLocation(latitude, longitude, maxResults);
    }
}
