// Stand-in for the Google Places SDK's AutocompleteSupportFragment (com.google.android.libraries.places:places),
// whose served 6.x lacks it: only the members the app calls. A search box; the text entered is looked up with
// Android's Geocoder (inside the location bias when one is set) and the first match is reported as the place.
package com.google.android.libraries.places.widget;

import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.api.model.RectangularBounds;
import com.google.android.libraries.places.widget.listener.PlaceSelectionListener;

import java.util.List;

public class AutocompleteSupportFragment extends Fragment {
    private EditText input;
    private PlaceSelectionListener listener;
    private RectangularBounds locationBias;
    private String country;
    private List<Place.Field> placeFields;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        input = new EditText(inflater.getContext());
        input.setId(getResources().getIdentifier("placesSearchInput", "id", inflater.getContext().getPackageName()));
        input.setSingleLine(true);
        input.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        input.setOnEditorActionListener((v, actionId, event) -> {
            search(v.getText().toString());
            return true;
        });
        // The fragment's own id goes to the root view, so the search box sits inside one, as in the SDK.
        FrameLayout root = new FrameLayout(inflater.getContext());
        root.addView(input);
        return root;
    }

    /**
     * The fields are only stored and never read, so the reported place carries just an address and
     * a position, whereas the SDK fills in the place fields that were asked for.
     */
    public void setPlaceFields(List<Place.Field> placeFields) {
        this.placeFields = placeFields;
    }

    /**
     * The country is only stored and never narrows the search here, unlike the SDK, where it
     * restricts the predictions to that country.
     */
    public void setCountry(String country) {
        this.country = country;
    }

    public void setLocationBias(RectangularBounds locationBias) {
        this.locationBias = locationBias;
    }

    public void setText(CharSequence text) {
        input.setText(text);
    }

    public void setOnPlaceSelectedListener(PlaceSelectionListener listener) {
        this.listener = listener;
    }

    private void search(final String text) {
        final Geocoder geocoder = new Geocoder(requireContext());
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            Place place = null;
            try {
                List<Address> found = locationBias == null ? geocoder.getFromLocationName(text, 1)
                        : geocoder.getFromLocationName(text, 1, locationBias.getSouthwest().latitude, locationBias.getSouthwest().longitude,
                        locationBias.getNortheast().latitude, locationBias.getNortheast().longitude);
                if (found != null && !found.isEmpty() && found.get(0).hasLatitude())
                    place = Place.builder().setAddress(found.get(0).getAddressLine(0))
                            .setLatLng(new LatLng(found.get(0).getLatitude(), found.get(0).getLongitude())).build();
            } catch (Exception e) {
                place = null;
            }
            final Place result = place;
            main.post(() -> {
                if (listener == null)
                    return;
                if (result != null)
                    listener.onPlaceSelected(result);
                else
                    listener.onError(new Status(CommonStatusCodes.ERROR));
            });
        }).start();
    }
}
