/*
 * Paged onboarding screen: subclasses supply arrays of per-page data and a pager adapter, and
 * initViews wires the buttons, the pager and the indicator to them. Every page change, from a
 * swipe or a button, goes through the page-change listener, which refreshes the header and
 * status-bar colors, the texts, the navigation buttons and the action button for the new position.
 * The first page is set up by direct calls, because setting an adapter does not fire
 * onPageSelected for page 0. Each array is indexed by pager position, so every non-null array
 * needs an entry for each page. Leaving through Finish, Skip or back writes back the theme
 * selection captured in initViews.
 */
package pl.cysavo.pda.android.shared.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import res.ids.ConstRes;
import res.ids.StringRes;
import res.ids.ViewIds;
import app.util.ActivityUtils;
import app.util.SelectionHolder;

import com.viewpagerindicator.CirclePageIndicator;

import pl.garbevio.comboclientmobile.tools.DisplayUtils;

public abstract class OnboardingActivity extends DrawerToolbarActivity {

    private LinearLayout headerLayout;
    private LinearLayout footerLayout;
    private ViewPager pager;
    private Button nextButton;
    private Button previousButton;
    private Button actionButton;
    private ViewGroup indicatorContainer;
    private TextView titleView;
    private TextView subtitleView;
    private TextView descriptionView;
    /**
     * -1 until initViews copies the selection; only values above 0 are written back when leaving.
     */
    private int savedTheme = -1;

    /**
     * Starts the given subclass with no extras.
     */
    public static void openOnboarding(Activity context, Class<? extends OnboardingActivity> activity) {
        context.startActivity(new Intent(context, activity));
    }

    /*************************
     * THIS SHOULD BE OVERRIDDEN
     **********************/
    protected abstract int[] getPageColors();
    /**
     * Read only when getPageColors is non-null and at the same index, so it must then be non-null
     * and at least as long.
     */
    protected abstract int[] getStatusBarColors();
    /**
     * A null array leaves the title empty on every page.
     */
    protected abstract String[] getPageTitles();
    /**
     * A single value, shown unchanged on every page.
     */
    protected abstract String getPageSubtitle();
    protected abstract String[] getPageDescriptions();
    /**
     * A page shows the action button only when its label is non-empty.
     */
    protected abstract String[] getPageActionLabels();
    /**
     * Indexed by the current page when the action button is tapped, so only pages with a label
     * need a usable URL.
     */
    protected abstract String[] getPageActionUrls();
    protected abstract androidx.viewpager.widget.PagerAdapter createPagerAdapter();
    /**
     * Called only by finishOnboarding, before the theme is restored; back skips it.
     */
    protected abstract void prepareFinish();

    protected boolean shouldShowPageIndicator() {
        return true;
    }

    protected boolean shouldShowFooter() {
        return false;
    }

    protected boolean shouldShowSkipButton() {
        return true;
    }

    /*************************
     * INITIALIZATION
     **********************/

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(ConstRes.onboardingLayout);
        // Captured after the base onCreate applied the theme, so it holds the selection this
        // screen was opened with.
        savedTheme = SelectionHolder.getSelection();
        headerLayout = findViewById(ViewIds.headerLayout);
        footerLayout = findViewById(ViewIds.footerLayout);
        footerLayout.setVisibility(shouldShowFooter() ? View.VISIBLE : View.GONE);
        nextButton = findViewById(ViewIds.nextButton);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On the last page Next finishes; for example, with 3 pages, position 2 equals
                // count minus 1 and finishes, while positions 0 and 1 move forward one page.
                if (pager.getCurrentItem() == pager.getAdapter().getCount() - 1) {
                    finishOnboarding();
                } else {
                    pager.setCurrentItem(pager.getCurrentItem() + 1);
                }
            }
        });
        previousButton = findViewById(ViewIds.previousButton);
        previousButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This button is hidden on page 0, so it is only tapped when position minus 1 is a
                // valid page.
                pager.setCurrentItem(pager.getCurrentItem() - 1);
            }
        });
        actionButton = findViewById(ViewIds.actionButton);
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the current page's URL titled with the button label, with no subtitle or
                // confirmation and both back flags false, so back from the web view returns here.
                WebViewActivity.startWebView(
                        OnboardingActivity.this,
                        getPageActionUrls()[pager.getCurrentItem()],
                        actionButton.getText().toString(),
                        null,
                        null,
                        false, false);
            }
        });
        indicatorContainer = findViewById(ViewIds.indicatorContainer);
        indicatorContainer.setVisibility(shouldShowPageIndicator() ? View.VISIBLE : View.GONE);

        titleView = findViewById(ViewIds.titleText);
        subtitleView = findViewById(ViewIds.subtitleText);
        descriptionView = findViewById(ViewIds.descriptionText);

        Button skipButton = findViewById(ViewIds.skipButton);
        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishOnboarding();
            }
        });
        skipButton.setVisibility(shouldShowSkipButton() ? View.VISIBLE : View.GONE);

        pager = findViewById(ViewIds.pager);
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (getPageColors() != null) {
                    int color = getPageColors()[position];
                    // Colors are applied before texts and buttons, in the same order as the
                    // initial setup below.
                    applyPageColors(color, getStatusBarColors()[position]);
                }
                updatePageTexts(position);
                updateNavigationButtons(position);
                updateActionButton(position);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

            @Override
            public void onPageScrollStateChanged(int state) {}
        });

        // The listener is attached before the adapter is set, but page 0 still needs the direct
        // calls at the end of this method.
        androidx.viewpager.widget.PagerAdapter adapter = createPagerAdapter();
        pager.setAdapter(adapter);

        CirclePageIndicator indicator = findViewById(ViewIds.pageIndicator);
        indicator.setViewPager(pager);
        // The cast requires the indicator's parent to be a FrameLayout.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) indicator.getLayoutParams();

        // The left margin grows by 4 dp per pair of pages, using integer division: 5 pages give
        // 5/2=2, so 8 dp, and 1 page gives 0 dp.
        params.setMargins((int) DisplayUtils.dpToPx((adapter.getCount() / 2) * 4, this), 0, 0, 0);
        indicator.setLayoutParams(params);

        // Sets up page 0 by hand, since onPageSelected does not fire for it.
        if (getPageColors() != null) {
            applyPageColors(getPageColors()[0], getStatusBarColors()[0]);
        }
        updatePageTexts(0);
        updateActionButton(0);
        updateNavigationButtons(0);
    }

    private void applyPageColors(int color, int barColor) {
        headerLayout.setBackgroundColor(color);
        // The status bar color is changed only on Lollipop and later; older versions change only
        // the header.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            this.getWindow().setStatusBarColor(barColor);
    }

    /*************************
     * FINISH
     **********************/
    private void finishOnboarding() {
        // Shared by Next on the last page and by Skip: the subclass hook runs first, then the
        // theme is written back, then the activity is finished.
        prepareFinish();
        if (savedTheme > 0)
            SelectionHolder.setSelection(savedTheme);
        ActivityUtils.finishActivity(this);
    }

    /*************************
     * UPDATES
     **********************/

    private void updateNavigationButtons(int position) {
        if (getPageColors() != null) {
            int color = getPageColors()[position];
            // The empty state set matches every state, so the button is tinted with the page color
            // whatever its pressed or enabled state.
            previousButton.setBackgroundTintList(new ColorStateList(new int[][]{new int[0]}, new int[]{color}));
            nextButton.setTextColor(color);
        }
        // Hidden on the first page so Previous can never go below position 0.
        previousButton.setVisibility(position <= 0 ? View.GONE : View.VISIBLE);
        // Shows the finish label on the last page and the next label on every other page.
        nextButton.setText(position == pager.getAdapter().getCount() - 1 ? StringRes.finishLabel : StringRes.nextLabel);
    }

    private void updatePageTexts(int position) {
        // A null array blanks the text instead of throwing.
        titleView.setText(getPageTitles() != null ? getPageTitles()[position] : null);
        subtitleView.setText(getPageSubtitle());
        descriptionView.setText(getPageDescriptions() != null ? getPageDescriptions()[position] : null);
    }

    protected void updateActionButton(int position) {
        // Null labels, empty labels and null entries all hide the button.
        if (getPageActionLabels() != null && !TextUtils.isEmpty(getPageActionLabels()[position])) {
            actionButton.setVisibility(View.VISIBLE);
            actionButton.setText(getPageActionLabels()[position]);
        } else {
            actionButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        // Writes back the theme like finishOnboarding, but without calling prepareFinish.
        if (savedTheme > 0)
            SelectionHolder.setSelection(savedTheme);
        super.onBackPressed();
    }
}
