/*
 * Opens a map app at a coordinate with an optional label through a geo: view intent. If no app can
 * handle it, a dialog offers to open the store page of the maps app.
 */
package app.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.maps.model.LatLng;

import res.ids.StringRes;

public class MapLauncher {
    public static void openMapAt(final Context context, LatLng position, String label) {
        // For example, (52.23, 21.01) with label "Main St" gives geo:0,0?q=52.23,21.01(Main%20St),
        // and a null label leaves off the parenthesised part.
        Uri gmmIntentUri = Uri.parse("geo:0,0?q="+position.latitude+","+position.longitude +
                ((label != null) ? "("+ Uri.encode(label)+")"  : ""));
        Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
        try {
            context.startActivity(mapIntent);
        } catch (ActivityNotFoundException ex) {
            // The positive button opens a market: link, and the negative button only closes the
            // dialog.
            DialogUtils.showSingleButtonDialogWithTitle(context, StringRes.mapsDialogTitle,
                    StringRes.mapsDialogMessage,
                    StringRes.mapsDialogButton,
                    new DialogUtils.DialogClickListener() {
                        @Override
                        public void onPositive() {
                            Intent launchGoogleMapsIntent = new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("market://details?id=com.google.android.apps.maps"));
                            context.startActivity(launchGoogleMapsIntent);
                        }

                        @Override
                        public void onNegative() {}
                    });
        }
    }
}
