/*
 * Checks MapFragment's map-type controls inside a bare AppCompatActivity. The test opens the
 * control panel, picks satellite, and verifies that the satellite button alone is checked and that
 * the choice is stored in LoginSettings.
 */
package pl.cysavo.pda.android.shared.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.prefs.LoginSettings;
import pl.cysavo.pda.android.online.R;
import pl.cysavo.pda.android.shared.view.MapControlButtonView;
import testutil.Fleet;
import testutil.TestApp;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class MapFragmentTest {

    /** The map type a user picks on the Google map's control panel is checked alone and saved. */
    @Test
    public void pickedMapTypeIsCheckedAloneAndSaved() {
        AppCompatActivity screen = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        MapFragment map = new MapFragment();
        // commitNow makes the fragment's view available immediately for getView.
        screen.getSupportFragmentManager().beginTransaction().add(android.R.id.content, map).commitNow();
        View view = map.getView();
        view.findViewById(R.id.mapControlsButton).performClick();
        assertEquals(View.VISIBLE, view.findViewById(R.id.mapControlsPanel).getVisibility());

        MapControlButtonView satellite = view.findViewById(R.id.mapTypeSatelliteButton);
        // The click goes to the button's inner image view, not to the MapControlButtonView itself.
        satellite.findViewById(R.id.map_control_image).performClick();
        // With an always-true condition, waitFor idles the main looper once for 50 ms so that work
        // posted by the click runs, then returns.
        Fleet.waitFor(() -> true);
        assertTrue(satellite.isChecked());
        assertFalse(((MapControlButtonView) view.findViewById(R.id.mapTypeNormalButton)).isChecked());
        // The test expects the satellite pick to be stored as type 2.
        assertEquals(2, LoginSettings.Companion.getInstance().getGoogleMapType());
    }
}
