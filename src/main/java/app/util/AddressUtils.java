/*
 * Turns a LatLng into a one-line street address with the platform Geocoder. getAddress does the
 * blocking lookup on the caller's thread. reverseGeocode runs that lookup in an AsyncTask and
 * hands the text, or null on any failure, to the IndexedCallback on the main thread.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.google.android.gms.maps.model.LatLng;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import app.monitor.log.Logger2;
import pl.garbevio.comboclientmobile.engine.IndexedCallback;

public class AddressUtils {

    /**
     * Blocks on the geocoder lookup, so it must not run on the main thread. It asks for one result
     * and joins that result's address lines with ", ".
     */
    public static String getAddress(Context ctx, LatLng latLng) throws IOException {
        Geocoder geocoder = new Geocoder(ctx, Locale.getDefault());
        List<Address> addresses = geocoder.getFromLocation(latLng.latitude, latLng.longitude, 1);

        if(addresses == null || addresses.size() == 0)
            return null;

        Address address = addresses.get(0);
        List<String> addressFragments = new ArrayList<String>();

        // The bound is inclusive. When getMaxAddressLineIndex is below zero, nothing is added and
        // an empty string is returned.
        for(int i = 0; i <= address.getMaxAddressLineIndex(); i++)
            addressFragments.add(address.getAddressLine(i));

        return TextUtils.join(", ", addressFragments);

    }

    private static HashMap<Integer, HashMap<Integer, String>> cache = new HashMap<Integer, HashMap<Integer, String>>();

    public static void reverseGeocode(Activity activity, LatLng point, IndexedCallback callback) {
        GeocoderTask task = new GeocoderTask(callback, activity, point);
        // execute() queues the task on AsyncTask's default serial executor, so lookups started
        // here run one after another.
        task.execute();
    }

    private static class GeocoderTask extends AsyncTask<Void, Void, String> {

        private Context context;
        private LatLng location;
        private IndexedCallback listener;

        public GeocoderTask(IndexedCallback callback, Context ctx, LatLng location) {
            context = ctx;
            this.location = location;
            listener = callback;
        }

        @Override
        protected String doInBackground(Void... params) {
            // Any exception is logged and turned into a null result, not just IOException.
            try {
                String address = AddressUtils.getAddress(context, location);
                return address;
            } catch (Exception e) {
                Logger2.info("GeocoderTask", e.toString());
            }

            return null;
        }

        @Override
        protected void onPostExecute(String address) {
            if (listener != null) {
                listener.onIndexed(address, 77);
            }
        }
    }
}
