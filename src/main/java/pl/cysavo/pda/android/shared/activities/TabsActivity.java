package pl.cysavo.pda.android.shared.activities;

import java.util.ArrayList;

import androidx.viewpager.widget.PagerAdapter;

import app.driving.list.FragmentTabAdapter;

/**
 * The activity with a tab for each title.
 * 
 * Subclasses supply the tab titles through getTabTitles.
 */
public abstract class TabsActivity extends OnboardingActivity {

    @Override
    protected PagerAdapter createPagerAdapter() {
        // Tab titles are read when the pager adapter is built, so getTabTitles must return a ready
        // list by then.
        final PagerAdapter adapter = new FragmentTabAdapter(this,
            getSupportFragmentManager(), null, null, getTabTitles());
        return adapter;
    }

    protected abstract ArrayList<String> getTabTitles();

}
