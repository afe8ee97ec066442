package pl.cysavo.pda.android.shared.data;

import com.google.maps.model.LatLng;

public class StreetViewMetadata {
    public String pano_id;
    public LatLng location;
    public String status;
    public String copyright;

    public boolean isOk() {
        return this.status != null && this.status.equals("OK") && this.copyright != null && this.copyright.toUpperCase().contains("google".toUpperCase());
    }
}
