/*
 * Checks that StreetViewActivity, opened with a title, subtitle, position and panorama id, shows
 * the street_view_do_not_have_imagery message when no panorama is found. Since the host services
 * are absent under Robolectric, the test builds a StreetViewPanorama over a dynamic proxy of
 * IStreetViewPanoramaDelegate. It hands that panorama to the ready callbacks held by the screen's
 * panorama fragment, which it reads through reflection. The proxy stores the change listener the
 * screen registers and calls it with null when any method named setPosition is invoked.
 */
package pl.cysavo.pda.android.shared.activities;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.google.android.gms.maps.OnStreetViewPanoramaReadyCallback;
import com.google.android.gms.maps.StreetViewPanorama;
import com.google.android.gms.maps.internal.IStreetViewPanoramaDelegate;
import com.google.android.gms.maps.internal.zzbl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import pl.cysavo.pda.android.online.R;
import testutil.Fleet;
import testutil.TestApp;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class StreetViewActivityTest {

    /** The Street View screen of a place; as Google's servers can't be reached it finds no panorama and says so. */
    @Test
    public void streetViewScreenShowsNoImageryDialog() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StreetViewActivity.class);
        intent.putExtra("TITLE_BUNDLE_KEY", "WI 4521K");
        intent.putExtra("SUBTITLE_BUNDLE_KEY", "ul. Marszałkowska 104");
        // LAT and LON are put as doubles in degrees.
        intent.putExtra("LAT_BUNDLE_KEY", 52.2319);
        intent.putExtra("LON_BUNDLE_KEY", 21.0067);
        intent.putExtra("PANO_ID_BUNDLE_KEY", "pano-101");
        StreetViewActivity screen = Robolectric.buildActivity(StreetViewActivity.class, intent).setup().get();

        // Play services (the host) can't run here: the panorama it would hand to the screen's callback is played by a
        // delegate that, like Street View without its servers, reports no panorama at the asked position.
        zzbl[] changeListener = new zzbl[1];
        IStreetViewPanoramaDelegate delegate = (IStreetViewPanoramaDelegate) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{IStreetViewPanoramaDelegate.class}, (proxy, method, args) -> {
                    // Dispatch is by method name alone; any other method does nothing and returns
                    // null.
                    if (method.getName().equals("setOnStreetViewPanoramaChangeListener"))
                        changeListener[0] = (zzbl) args[0];
                    else if (method.getName().startsWith("setPosition"))
                        changeListener[0].zzb(null);
                    return null;
                });
        // The fragment's zza field is read by reflection, and its zzd field is then read as a list
        // of OnStreetViewPanoramaReadyCallback.
        Object helper = field(screen.getFragmentManager().findFragmentById(R.id.street_view_panorama_fragment_id), "zza");
        // The loop runs over a copy, so a callback that changes the original list can't disturb
        // it.
        for (Object callback : new ArrayList<>((List<?>) field(helper, "zzd")))
            ((OnStreetViewPanoramaReadyCallback) callback).onStreetViewPanoramaReady(new StreetViewPanorama(delegate));
        Fleet.waitFor(() -> ShadowDialog.getLatestDialog() != null);

        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog's message view must show the screen's street_view_do_not_have_imagery string.
        assertEquals(screen.getString(R.string.street_view_do_not_have_imagery),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    }

    /**
     * getDeclaredField looks only at the object's own class, not its superclasses, and
     * setAccessible lifts the access checks before the read.
     */
    private static Object field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }
}
