package pl.cysavo.pda.android.online.activities;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import pl.cysavo.pda.android.online.R;
import testutil.TestApp;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class MainActivityTest {

    @Test
    public void menuEntriesOpenTheirScreens() {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Shadows.shadowOf(main).clickMenuItem(R.id.menuAbout);
        assertEquals(AboutActivity.class.getName(), Shadows.shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
