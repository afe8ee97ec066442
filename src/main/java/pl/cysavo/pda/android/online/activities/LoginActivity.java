/*
 * Login screen that forwards to the main screen once startup data has loaded, or at once when it
 * is opened from an alarm notification while the user is already logged in. While visible it
 * cycles the logo through five frames on a Handler; the cycle starts in onResume and is stopped in
 * onPause. Before launching main it copies the login model into ApiEngine. For alarm launches it
 * also clears the alarm extra and all notifications.
 */
package pl.cysavo.pda.android.online.activities;

import android.app.NotificationManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import app.analytics.ApiEngine;
import app.analytics.DataEngine;
import app.contracts.SessionManager;
import app.client.mobile.core.ui.DrawableRes;
import app.client.mobile.core.lib.util.ImageUtils;
import app.client.mobile.core.ui.application.App;
import settings.SettingsStore;

import pl.cysavo.pda.android.shared.activities.AbstractLoginActivity;
import pl.garbevio.m.comboclientmobile.model.ClientUserData;
import pl.garbevio.m.comboclientmobile.model.ComboStartupParams;

/**
 *Activity which provides login screen.
 */
public class LoginActivity extends AbstractLoginActivity
{
    /**
     * Created while the activity is built on the main thread, so the logo updates it posts run on
     * the UI thread.
     */
    protected Handler handler = new Handler();
    // Cycles the logo image every five seconds.
    protected Runnable iconRotator = new Runnable()
    {
        // Survives pause and resume, so the cycle continues from the frame where it stopped.
        int frame = 1;

        @Override
        public void run()
        {
            // (frame % 5) + 1 turns frame 1, 2, 3, 4, 5, 6 into 2, 3, 4, 5, 1, 2, so the very
            // first run shows frame 2.
            int iconId = (frame++ % 5) + 1;
            switch(iconId)
            {
                case 1:
                    iconId = DrawableRes.iconFrame1;
                    break;
                case 2:
                    iconId = DrawableRes.iconFrame2;
                    break;
                case 3:
                    iconId = DrawableRes.iconFrame3;
                    break;
                case 4:
                    iconId = DrawableRes.iconFrame4;
                    break;
                case 5:
                    iconId = DrawableRes.iconFrame5;
                    break;
            }

            ImageUtils.setDrawable(LoginActivity.this, logoImage, getResources().getDrawable(iconId));

            // Reposts itself, so the cycle keeps going until onPause removes it.
            handler.postDelayed(this, 5000);
        }
    };

    private void launchMain(boolean fromPushAlarm)
    {
        if (fromPushAlarm)
        {
            getIntent().removeExtra("CALL_ALARMS_KEY"); //one-time access

            NotificationManager mNotifyMgr =
                    (NotificationManager) getApplicationContext().getSystemService(NOTIFICATION_SERVICE);
            // Clears every notification the app has shown, not only the alarm that opened this
            // screen.
            mNotifyMgr.cancelAll();
        }

        // The main screen starts for the object ID stored in settings and is told whether the
        // launch came from an alarm.
        MainActivity.startMainActivityDelayed(this, SettingsStore.getInstance().getObjId(), null, null, false, fromPushAlarm);
    }

    @Override
    public void onRegisterClick(View view)
    {
        RegistrationWizardActivity.launch(this);
    }

    @Override
    protected void onStartupLoaded(ComboStartupParams params, boolean wasTokenSet)
    {
        // Copied before launchMain so the model is in place when the main screen starts.
        ApiEngine.setLoginModel(DataEngine.getLoginModel());
        launchMain(getIntent().getBooleanExtra("CALL_ALARMS_KEY", false));
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        handler.removeCallbacks(iconRotator);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        handler.postDelayed(iconRotator, 5000);
    }

    @Override
    protected boolean isRegisterButtonVisible()
    {
        return ((App)getApplication()).isRegisterVisible();
    }

    @Override
    protected void initViews(Bundle savedInstanceState)
    {
        super.initViews(savedInstanceState);
        boolean fromAlarm = getIntent().getBooleanExtra("CALL_ALARMS_KEY", false);
        // An alarm launch with a live session skips the login form; otherwise launching main is
        // left to onStartupLoaded.
        if (fromAlarm)
        {
            if (SessionManager.getInstance().isLoggedIn())
                launchMain(true);
        }
    }

    @Override
    protected boolean onLoginDataReceived(ClientUserData userData)
    {
        // The user's right to log in to this mobile client is handed back as the result.
        return userData.HasRightsToComboClientMobileLogin;
    }
}
