/*
 * Base activity that fixes the startup order for its subclasses and gives them shared helpers for
 * the toolbar, the drawer, toasts and window transitions. The final onCreate runs onBeforeCreate,
 * applies the stored theme selection and calls the platform onCreate. If canContinue returns false
 * the activity finishes; otherwise it installs window transitions, gets the analytics instances,
 * calls the subclass's initViews, names the shared elements and finally calls onViewsReady.
 * setupToolbar stores the drawer layout and creates the drawerToggle that animateDrawerLock needs,
 * so animateDrawerLock does nothing until a toolbar has been set up with a drawer. Both the real
 * drawer listener and animateDrawerLock report open and close through the onDrawerOpened and
 * onDrawerClosed hooks.
 */
package pl.cysavo.pda.android.shared.activities;

import android.animation.ValueAnimator;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.transition.Slide;
import android.transition.Transition;
import android.transition.TransitionInflater;
import android.util.Log;
import android.util.Pair;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.PopupWindow;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import res.ids.ColorRes;
import res.ids.DrawableIds;
import res.ids.StringRes;
import res.ids.ThemeIds;
import app.cache.DrawableCache;
import app.util.ActivityUtils;
import app.util.SchedulerHolder;
import app.util.SelectionHolder;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.garbevio.comboclientmobile.tools.DisplayUtils;

/**
 * Base activity that sets up the toolbar, the navigation drawer and window transitions.
 */
public abstract class DrawerToolbarActivity extends androidx.appcompat.app.AppCompatActivity {

    /**
     * Assigned only in setupToolbar, and overwritten there even with null; while it is null,
     * animateDrawerLock does nothing.
     */
    protected DrawerLayout drawerLayout;
    /**
     * Created by setupToolbar only when a drawer layout is passed; a later call without a drawer
     * leaves an existing toggle in place.
     */
    protected androidx.appcompat.app.ActionBarDrawerToggle drawerToggle;
    /**
     * A single Toast is shared by both show methods, so only one message is on screen at a time.
     */
    private Toast toast = null;
    /**
     * getClass() makes log lines carry the concrete subclass name rather than this base class.
     */
    protected Logger logger = LoggerFactory.getLogger(getClass());
    /**
     * Only checked for non-null by onKeyDown, to decide whether the back key is swallowed.
     */
    protected PopupWindow popupWindow = null;

    public DrawerToolbarActivity() {
        new SchedulerHolder<>(300);
    }

    protected void setupLibrary() {
        ActivityUtils.finishActivity(this);
    }

    public void setPopupWindow(PopupWindow popupWindow) {
        this.popupWindow = popupWindow;
    }

    /**
     * Logs the message at warning level, then shows it only if the shared toast is not visible
     * right now; a message that arrives while one is showing is dropped, not queued. The first
     * call creates the toast with LENGTH_LONG, and a null toast view counts as not shown.
     */
    protected void showToastResId(int messageId) {
        Log.w("Toast", getString(messageId));
        if (toast == null)
            toast = Toast.makeText(this, messageId, Toast.LENGTH_LONG);
        if (toast.getView() == null || !toast.getView().isShown()) {
            toast.setText(messageId);
            toast.show();
        }
    }

    /**
     * Same rule as showToastResId, for literal text instead of a resource id.
     */
    protected void showToastText(String message) {
        Log.w("Toast", message);
        if (toast == null)
            toast = Toast.makeText(this, message, Toast.LENGTH_LONG);
        if (toast.getView() == null || !toast.getView().isShown()) {
            toast.setText(message);
            toast.show();
        }
    }

    /**
     * Moves only the toolbar's drawer icon by feeding the toggle made-up slide offsets; the drawer
     * itself never moves. For example, open=true locks the drawer closed and runs the offset from
     * 0 to 1 over 600 ms, while open=false unlocks it and runs from 1 to 0 over 300 ms.
     */
    protected void animateDrawerLock(final boolean open) {
        if (drawerToggle != null && drawerLayout != null) {
            if (open)
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            else
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);

            ValueAnimator anim = ValueAnimator.ofFloat(open ? 0 : 1, open ? 1 : 0);
            anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    float slideOffset = (Float) valueAnimator.getAnimatedValue();
                    drawerToggle.onDrawerSlide(drawerLayout, slideOffset);
                    // The hooks fire only on the frame whose value exactly equals the end value,
                    // which the final frame of the animation reaches.
                    if (open && slideOffset == 1) DrawerToolbarActivity.this.onDrawerOpened();
                    if (!open && slideOffset == 0) DrawerToolbarActivity.this.onDrawerClosed();
                }
            });
            anim.setInterpolator(new DecelerateInterpolator());
            anim.setDuration(open ? 600 : 300);
            anim.start();
        }
    }

    /**
     * Slides in from the left on Lollipop and later and returns null on older versions; subclasses
     * may override it, and onCreate installs it only on Lollipop and later.
     */
    protected Transition createEnterTransition() {
        Transition transition = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            transition = new Slide(Gravity.LEFT);
        }
        return transition;
    }

    protected Transition createExitTransition() {
        Transition transition = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            transition = new Slide(Gravity.RIGHT);
        }
        return transition;
    }

    public PopupWindow getPopupWindow() {
        return popupWindow;
    }

    /**
     * Inflated from the same ThemeIds.themeId resource as createSharedExitTransition, so shared
     * elements use the same transition in both directions.
     */
    protected Transition createSharedEnterTransition() {
        Transition transition = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            transition = TransitionInflater.from(this).inflateTransition(ThemeIds.themeId);
        return transition;
    }

    /**
     * Final, so every subclass goes through this order; subclasses plug in through onBeforeCreate,
     * canContinue, initViews and onViewsReady.
     */
    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        onBeforeCreate(savedInstanceState);
        // The theme has to be set before super.onCreate to apply to the window; a selection of 0
        // or less keeps the manifest theme.
        if (SelectionHolder.getSelection() > 0)
            this.setTheme(SelectionHolder.getSelection());
        super.onCreate(savedInstanceState);
        // When canContinue is false, the activity finishes right after super.onCreate, and neither
        // initViews nor onViewsReady runs.
        if (canContinue()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getWindow().setEnterTransition(createEnterTransition());
                getWindow().setExitTransition(createExitTransition());
                getWindow().setSharedElementEnterTransition(createSharedEnterTransition());
                getWindow().setSharedElementExitTransition(createSharedExitTransition());
            }

            // These calls only obtain instances and log no events here; the Facebook logger is
            // skipped while that SDK is not initialized.
            FirebaseAnalytics.getInstance(this);
            if (com.facebook.FacebookSdk.isInitialized())
                com.facebook.appevents.AppEventsLogger.newLogger(this);
            initViews(savedInstanceState);

            // Runs after initViews, so a subclass can return views it found there;
            // getSharedElements is called twice, once for the null check and once for the loop.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && getSharedElements() != null)
                for (final Pair<View, String> pair : getSharedElements())
                    pair.first.setTransitionName(pair.second);

            onViewsReady(savedInstanceState);
        } else {
            finish();
        }
    }

    /**
     * Allows you to do some work before super.onCreate(bundle) will have been called
     */
    protected void onBeforeCreate(Bundle state) {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is swallowed only when the launching intent set this extra to true and a popup
        // window is registered; other keys, and back in every other case, go to the default
        // handling.
        if (getIntent().getBooleanExtra("DO_NOT_DISMISS_POPUP_ON_BACK_BUTTON_REQUEST_KEY", false)) {
            if (keyCode == KeyEvent.KEYCODE_BACK)
                if (getPopupWindow() != null)
                    return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Allows to prevent activity from being launched; the activity finishes when this returns false
     */
    protected boolean canContinue() {
        return true;
    }

    protected abstract void initViews(Bundle savedInstanceState);

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        logger.info("onResume: " + getClass().getName());
    }

    /**
     * The default null means no views get transition names.
     */
    protected List<Pair<View, String>> getSharedElements() {
        return null;
    }

    protected Transition createSharedExitTransition() {
        Transition transition = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            transition = TransitionInflater.from(this).inflateTransition(ThemeIds.themeId);
        return transition;
    }

    public int getToolbarNavigationIconRes() {
        // Returns navigationIconLight only when the toolbar foreground resolves to exactly opaque
        // white; any other color, even one close to white, gives navigationIconDark.
        return getResources().getColor(ColorRes.toolbarForeground) == Color.WHITE
                ? DrawableIds.navigationIconLight : DrawableIds.navigationIconDark;
    }

    /**
     * Uses the same exact-white test as getToolbarNavigationIconRes.
     */
    public int getToolbarSecondaryIconRes() {
        return getResources().getColor(ColorRes.toolbarForeground) == Color.WHITE
                ? DrawableIds.secondaryIconLight : DrawableIds.secondaryIconDark;
    }

    protected androidx.appcompat.widget.Toolbar setupToolbarWithResIds(
            int toolbarId,
            int titleId,
            int subtitleId,
            DrawerLayout drawerLayout,
            int navigationIconId,
            boolean showBackOnHome,
            androidx.appcompat.widget.Toolbar.OnMenuItemClickListener menuClickListener,
            final View.OnClickListener navigationClickListener) {

        // Title and subtitle ids of 0 or less become null instead of being resolved. The
        // parameters are reordered for setupToolbar, which takes the icon id and the back flag
        // before the drawer.
        return setupToolbar(
                toolbarId,
                titleId > 0 ? getString(titleId) : null,
                subtitleId > 0 ? getString(subtitleId) : null,
                navigationIconId,
                showBackOnHome,
                drawerLayout,
                menuClickListener,
                navigationClickListener);
    }

    protected androidx.appcompat.widget.Toolbar setupToolbarWithStrings(
            int toolbarId,
            String title,
            String subtitle,
            int navigationIconId,
            boolean showBackOnHome,
            androidx.appcompat.widget.Toolbar.OnMenuItemClickListener menuClickListener,
            final View.OnClickListener navigationClickListener) {

        // No drawer is passed, so no toggle is created and the drawer hooks are not wired.
        return setupToolbar(
                toolbarId,
                title,
                subtitle,
                navigationIconId,
                showBackOnHome,
                null,
                menuClickListener,
                navigationClickListener);
    }

    protected androidx.appcompat.widget.Toolbar setupToolbar(
            int toolbarId,
            String title,
            String subtitle,
            int navigationIconId,
            boolean showBackOnHome,
            DrawerLayout drawerLayout,
            androidx.appcompat.widget.Toolbar.OnMenuItemClickListener menuClickListener,
            final View.OnClickListener navigationClickListener) {

        // Must be called after setContentView, because the toolbar is looked up in the current
        // content view.
        androidx.appcompat.widget.Toolbar toolbar = findViewById(toolbarId);
        // Only the subtitle color is set here; the title keeps its theme color.
        toolbar.setSubtitleTextColor(DrawableCache.getColor(this, ColorRes.toolbarForeground));
        toolbar.setSubtitle(subtitle);
        // Binds this toolbar as the support action bar, so the getSupportActionBar calls below act
        // on it.
        setSupportActionBar(toolbar);

        // setup drawer
        this.drawerLayout = drawerLayout;
        // With a drawer, the toggle links the toolbar's navigation button to the drawer, and the
        // listener below sends every drawer event to it.
        if (drawerLayout != null) {
            drawerToggle = new androidx.appcompat.app.ActionBarDrawerToggle(this, drawerLayout, toolbar,
                    StringRes.drawerOpen, StringRes.drawerClose);

            // Forward drawer events to the drawer toggle
            drawerLayout.setDrawerListener(new DrawerLayout.DrawerListener() {
                @Override
                public void onDrawerOpened(View view) {
                    // The toggle updates its icon first, then the subclass hook runs.
                    drawerToggle.onDrawerOpened(view);
                    DrawerToolbarActivity.this.onDrawerOpened();
                }

                @Override
                public void onDrawerClosed(View view) {
                    drawerToggle.onDrawerClosed(view);
                    DrawerToolbarActivity.this.onDrawerClosed();
                }

                @Override
                public void onDrawerStateChanged(int newState) {
                    drawerToggle.onDrawerStateChanged(newState);
                }

                @Override
                public void onDrawerSlide(View drawerView, float slideOffset) {
                    drawerToggle.onDrawerSlide(drawerView, slideOffset);
                }
            });
        }

        getSupportActionBar().setTitle(title);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        if (showBackOnHome) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        if (drawerToggle != null) {
            // Syncing after setSupportActionBar makes the toggle icon match the drawer's current
            // open or closed state.
            drawerToggle.syncState();
        }
        // An icon id above 0 always wins. With no id and no drawer the icon is removed. With no id
        // but a drawer, the toggle's icon stays.
        if (navigationIconId > 0) {
            toolbar.setNavigationIcon(navigationIconId);
        } else if (drawerLayout == null) {
            toolbar.setNavigationIcon(null);
        }
        toolbar.setOnMenuItemClickListener(menuClickListener);
        // This runs after the toggle is created, so this listener, even when null, replaces the
        // click handling the toggle put on the navigation button.
        toolbar.setNavigationOnClickListener(navigationClickListener);

        return toolbar;
    }

    protected void applyImmersiveMode() {
        // Only on screens DisplayUtils counts as wide: content is laid out behind the status bar
        // with stable insets, and the bars stay visible because no hide flags are set.
        if (DisplayUtils.isWideScreen(this))
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    }

    /**
     * Called after initViews and after shared element names are set, and only when canContinue
     * returned true.
     */
    protected void onViewsReady(Bundle savedInstanceState) {
        // Do something after views are ready
    }

    /**
     * Called both by the real drawer listener and when animateDrawerLock's animation reaches fully
     * open.
     */
    protected void onDrawerOpened() {
    }

    protected void onDrawerClosed() {
    }
}
