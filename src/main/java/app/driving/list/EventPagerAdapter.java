/*
 * Supplies a fixed number of history-summary fragment pages to a ViewPager, with each page's time
 * range and listener coming from a DataProvider. getItem builds a fresh fragment and applies the
 * five display flags given at construction. instantiateItem then sets the position's start and end
 * time and the provider as listener every time a page is instantiated, including when
 * FragmentPagerAdapter returns a fragment it already holds.
 */
package app.driving.list;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import pl.cysavo.pda.android.shared.fragments.HistorySummaryFragment;

public class EventPagerAdapter extends androidx.fragment.app.FragmentPagerAdapter {
    /**
     * The count is fixed at construction, so positions passed to the provider run from 0 to
     * pageCount - 1.
     */
    private int pageCount;
    private DataProvider provider;
    private boolean scrollingEnabled, chartEnabled, histogramEnabled, distanceEnabled, timeEnabled;

    public EventPagerAdapter(androidx.fragment.app.FragmentManager fm, DataProvider provider, int pageCount,
                             boolean scroll, boolean chart, boolean histogram, boolean distance, boolean time) {
        super(fm);
        this.provider = provider;
        this.pageCount = pageCount;
        scrollingEnabled = scroll;
        chartEnabled = chart;
        histogramEnabled = histogram;
        distanceEnabled = distance;
        timeEnabled = time;
    }

    public int getCount() {
        return pageCount;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        HistorySummaryFragment fragment = (HistorySummaryFragment)super.instantiateItem(container, position);
        // This is done here and not in getItem, so that a fragment the manager kept still gets the
        // range for its position.
        fragment.setTimeRange(provider.getStartTime(position), provider.getEndTime(position));
        fragment.setListener(provider);
        return fragment;
    }

    @Override
    public Fragment getItem(int position) {
        HistorySummaryFragment fragment = new HistorySummaryFragment();
        fragment.setChartEnabled(chartEnabled);
        fragment.setHistogramEnabled(histogramEnabled);
        fragment.setDistanceEnabled(distanceEnabled);
        fragment.setTimeEnabled(timeEnabled);
        fragment.setScrollingEnabled(scrollingEnabled);

        return fragment;
    }

    public interface DataProvider extends HistorySummaryFragment.DayListener {
        org.joda.time.DateTime getEndTime(int position);

        org.joda.time.DateTime getStartTime(int position);
    }
}
