/*
 * Checks that the launcher intent resolves to the splash screen, which shows its version text and
 * a visible dots indicator. After about two seconds of main-looper time, the splash must start the
 * login screen and hide the dots. The looper is advanced by hand, so the delay is simulated rather
 * than waited out.
 */
package pl.cysavo.pda.android.online.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import pl.cysavo.pda.android.online.R;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void launcherShowsVersionAndDotsThenHandsOverToLogin() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        // Taking the intent from the package manager checks the manifest's launcher entry, not
        // just that the class exists.
        Intent main = ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName());
        assertEquals(SplashActivity.class.getName(), main.getComponent().getClassName());

        Activity splash = Robolectric.buildActivity(SplashActivity.class, main).setup().get();
        assertEquals("Version 1.0", ((TextView) splash.findViewById(R.id.versionText)).getText().toString());
        assertEquals(View.VISIBLE, splash.findViewById(R.id.dotsProgressBar).getVisibility());

        // Advancing the main looper by 2100 ms runs any handover posted with a delay up to that
        // length, without real time passing.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        // getNextStartedActivity returns null if nothing was launched, which the assertNotNull
        // below catches.
        Intent next = Shadows.shadowOf(splash).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // The dots are hidden as part of the handover, so this check comes after the started
        // activity has been read.
        assertEquals(View.GONE, splash.findViewById(R.id.dotsProgressBar).getVisibility());
    }
}
