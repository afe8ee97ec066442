/*
 * Configures Places autocomplete fragments: the place fields to return, an optional country
 * filter, input styling and a rectangular location bias around a point. The static block
 * initializes the Places SDK once, on first use of the class, with the API key string resource of
 * the application instance.
 */
package app.util;

import android.text.TextUtils;
import android.util.TypedValue;
import android.widget.EditText;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.api.model.RectangularBounds;
import com.google.android.libraries.places.widget.AutocompleteSupportFragment;

import java.util.Arrays;
import java.util.List;

import res.ids.DimenIds;
import res.ids.StringRes;
import res.ids.ViewIds;
import app.base.BaseApplication;

public class PlacesAutocompleteHelper
{
	private static List<Place.Field> placeFields;

	static
	{
		Places.initialize(BaseApplication.getInstance(), BaseApplication.getInstance().getString(StringRes.placesApiKey));
		Places.createClient(BaseApplication.getInstance());

		placeFields = Arrays.asList(Place.Field.ID, Place.Field.NAME, Place.Field.ADDRESS,
				Place.Field.LAT_LNG, Place.Field.ADDRESS_COMPONENTS);
	}

	public static void configureAutocomplete(final AutocompleteSupportFragment autocompleteFragment, String countriesCsv)
	{
		autocompleteFragment.setPlaceFields(PlacesAutocompleteHelper.placeFields);

		if (!TextUtils.isEmpty(countriesCsv))
			autocompleteFragment.setCountry(countriesCsv);

		// getView() is dereferenced, so the fragment's view must already exist. The inner text
		// field is styled only if it is found.
		EditText et = autocompleteFragment.getView().findViewById(ViewIds.placesSearchInput);
		if (et != null)
		{
			// getDimension returns pixels, hence the COMPLEX_UNIT_PX unit; the 12 px side padding
			// is not scaled for density.
			et.setTextSize(TypedValue.COMPLEX_UNIT_PX, autocompleteFragment.getResources().getDimension(DimenIds.dimenSmall));
			et.setPadding(12, 0, 12, 0);
		}
	}

	public static void applyLocationBias(AutocompleteSupportFragment autocompleteFragment, LatLng center, double rangeKm)
	{
		// A null center passes null to setLocationBias, so no bias box is built. Otherwise rangeKm
		// becomes metres, so 2.5 km gives 2500, passed as both offsets to each GeoMath corner
		// call.
		RectangularBounds locationBias = null;
		if (center != null)
		{
			double rangeMeter = rangeKm * 1000;

			LatLng southWest = GeoMath.moveSouthWest(center, rangeMeter, rangeMeter);
			LatLng northEast = GeoMath.moveNorthEast(center, rangeMeter, rangeMeter);
			locationBias = RectangularBounds.newInstance(southWest, northEast);
		}

		autocompleteFragment.setLocationBias(locationBias);
	}
}
