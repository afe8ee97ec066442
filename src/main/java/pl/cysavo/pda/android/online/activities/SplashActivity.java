/*
 * Splash screen shown at launch. initViews(Bundle) first closes a duplicate launcher start;
 * otherwise it inflates the splash layout, shows the version label and starts the animated dots.
 * After 2000 ms it hides the dots and starts the login flow with LoginActivity, unless the
 * activity is already finishing. showProgress and hideProgress switch the container, the dots'
 * visibility and their animation together.
 */
package pl.cysavo.pda.android.online.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.cache.DrawableCache;
import app.util.AppVersion;
import app.util.HandlerUtils;
import app.ui.ids.LayoutRes;
import app.ui.ids.StringRes;
import app.ui.ids.ViewIds;

import pl.cysavo.pda.android.shared.activities.AbstractLoginActivity;
import pl.cysavo.pda.android.shared.activities.DrawerToolbarActivity;
import pl.cysavo.pda.android.shared.view.DotsProgressBar;

public class SplashActivity extends DrawerToolbarActivity {

    protected DotsProgressBar dotsProgressBar;
    protected TextView versionText = null;
    protected RelativeLayout progressContainer;

    /**
     * Must run after setContentView, since it looks up views that only exist in the splash layout.
     */
    private void initViews() {
        versionText = findViewById(ViewIds.versionText);
        versionText.setText(getResources().getString(StringRes.versionLabel) + " " + AppVersion.getVersionName(this));

        progressContainer = findViewById(ViewIds.progressContainer);
        LinearLayout progressWrap = findViewById(ViewIds.progressWrap);

        dotsProgressBar = findViewById(ViewIds.dotsProgressBar);
        // The dots use the platform's dark-theme secondary and primary text colours.
        dotsProgressBar.setColors(DrawableCache.getColor(this, android.R.color.secondary_text_dark), DrawableCache.getColor(this, android.R.color.primary_text_dark));
        dotsProgressBar.setRadius(14f);

        showProgress();

        // Move on to the login screen after a short delay
        HandlerUtils.postDelayed(new HandlerUtils.VoidCallback() {
            @Override
            public void onDelayed() {
                // Skips starting login if the splash was closed during the 2000 ms delay, so login
                // is not opened behind a screen the user already left.
                if (!isFinishing()) {
                    hideProgress();
                    AbstractLoginActivity.startLogin(SplashActivity.this, LoginActivity.class);
                }
            }
        }, 2000);
    }

    /**
     * Hides the container and the dots and stops the dot animation; it assumes initViews has
     * already found both views.
     */
    protected void hideProgress() {
        progressContainer.setVisibility(View.GONE);
        dotsProgressBar.stop();
        dotsProgressBar.setVisibility(View.GONE);
    }

    protected void showProgress() {
        progressContainer.setVisibility(View.VISIBLE);
        dotsProgressBar.setVisibility(View.VISIBLE);
        dotsProgressBar.start();
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        // Launched again from the launcher while a task already exists: just close
        if (!isTaskRoot() && getIntent().hasCategory(Intent.CATEGORY_LAUNCHER) && getIntent().getAction() != null && getIntent().getAction().equals(Intent.ACTION_MAIN)) {
            finish();
            return;
        }

        setContentView(LayoutRes.activitySplash);
        initViews();
    }
}
