/*
 * Shows a list of items as swipeable pages in a ViewPager, with a circle indicator and an empty
 * view. Subclasses supply the page adapter through createAdapter. The adapter reads the list back
 * through getData, because this fragment is its DataProvider. setItems creates the adapter once
 * the pager exists, and createContentView replays any items set before the view was built. When
 * the user swipes, pageListener is notified, either at once or after a delay. Programmatic
 * selection goes through selectItem, which sets the shared suppressCallback flag so that its own
 * page change does not notify the listener.
 */
package pl.cysavo.pda.android.shared.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import res.ids.ConstRes;
import res.ids.StringRes;
import res.ids.ViewIds;
import app.driving.list.FragmentItemPagerAdapter;
import app.driving.list.UndoableAdapter;
import app.util.HandlerUtils;
import app.filter.Matchable;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;

public abstract class PagerFragment<T extends Matchable> extends TransitionFragment implements FragmentItemPagerAdapter.DataProvider<T> {

    private View rootView;
    private ViewPager viewPager;
    private CirclePageIndicator indicator;
    private FrameLayout emptyView;
    protected FragmentItemPagerAdapter<T> adapter;
    private ArrayList<T> items;
    private T selectedItem;
    /**
     * At 0 the listener runs directly inside onPageSelected; any other value is passed to
     * HandlerUtils.postDelayed.
     */
    private long delay = 0;
    /**
     * True only while selectItem runs, so the page selection it causes is not reported to
     * pageListener.
     */
    private boolean suppressCallback = false;
    protected UndoableAdapter.ItemClickListener<T> pageListener;

    /**
     * Skips the work when the same instance is already selected, unless force is set; a null item
     * shows the empty view instead of moving the pager. The flag is raised around setCurrentItem
     * so the onPageSelected it triggers sees it, then lowered again.
     */
    private void selectItem(T item, boolean suppressCallback, boolean force) {
        if (selectedItem != item || force) {
            this.suppressCallback = suppressCallback;
            selectedItem = item;
            if (emptyView != null) {
                if (item == null) {
                    emptyView.setVisibility(View.VISIBLE);
                } else if (items != null && viewPager != null) {
                    emptyView.setVisibility(View.GONE);
                    viewPager.setCurrentItem(items.indexOf(item));
                }
            }
            this.suppressCallback = false;
        }
    }

    @Override
    public ArrayList<T> getData() {
        return items;
    }

    @Override
    public View getTransitionView() {
        return rootView;
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is not attached to the container here; the fragment machinery attaches the
        // returned view.
        rootView = inflater.inflate(ConstRes.pager_fragment, container, false);
        TextView title = rootView.findViewById(ViewIds.pager_title);
        title.setText(getTitleId());
        viewPager = rootView.findViewById(ViewIds.view_pager);
        if (viewPager != null) {
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(final int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(final int position) {
                    // The page fragment is fetched at selection time, so a delayed callback still
                    // uses the fragment that was selected.
                    final BindableFragment<T> fragment = adapter.getItem(position);
                    if (!suppressCallback && pageListener != null) {
                        // With a delay, the click is posted later. position is captured now, so
                        // the click is skipped if items no longer has that index or the listener is gone.
                        if (getDelay() == 0) {
                            pageListener.onItemClick(fragment.getBinder(), items.get(position));
                        } else {
                            HandlerUtils.postDelayed(new HandlerUtils.VoidCallback() {
                                @Override
                                public void onDelayed() {
                                    if (pageListener != null && items != null && position < items.size()) {
                                        pageListener.onItemClick(fragment.getBinder(), items.get(position));
                                    }
                                }
                            }, getDelay());
                        }
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });
            // The indicator and the empty view are looked up only when the layout has a pager.
            indicator = rootView.findViewById(ViewIds.page_indicator);
            emptyView = rootView.findViewById(ViewIds.empty_view);
        }
        // Items given before the view existed are applied now; because the pager now exists,
        // setItems creates the adapter.
        if (items != null && items.size() > 0) {
            emptyView.setVisibility(View.GONE);
            setItems(items);
        }
        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Returns the adapter's fragment for the pager's current position, or null before any adapter
     * has been created.
     */
    public BindableFragment<T> getCurrentPage() {
        if (adapter != null) {
            return adapter.getItem(viewPager.getCurrentItem());
        } else {
            return null;
        }
    }

    protected abstract FragmentItemPagerAdapter<T> createAdapter();

    protected int getTitleId() {
        return StringRes.list_title;
    }

    public long getDelay() {
        return delay;
    }

    /**
     * The first call made after the pager exists creates the adapter, hands it the listener and
     * attaches the indicator. Later calls only notify the adapter. A call made before the view
     * exists just stores the list.
     */
    public void setItems(ArrayList<T> items) {
        this.items = items;
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        } else {
            if (viewPager != null) {
                adapter = createAdapter();
                adapter.setSource(pageListener);
                viewPager.setAdapter(adapter);
                indicator.setViewPager(viewPager);
            }
        }
        View view = getView();
        // The empty view is toggled only while the fragment has a view.
        if (view != null) {
            emptyView.setVisibility((items != null && items.size() > 0) ? View.GONE : View.VISIBLE);
        }

        // Keep the selection on the item with the same id in the new list
        if (selectedItem != null) {
            boolean found = false;
            // A null list is treated as not containing the selected id.
            for (T item : items != null ? items : new ArrayList<T>()) {
                // Items are matched by getId, and the match is re-selected with force. For
                // example, if the selected id 7 moves from index 2 to index 0, the pager jumps to
                // index 0 without calling the listener, even though the instance is new.
                if (item.getId() == selectedItem.getId()) {
                    selectedItem = item;
                    selectItem(item, true, true);
                    found = true;
                    break;
                }
            }
            if (!found) {
                // If the selected id is missing, the selection is cleared and the empty view is
                // shown, again without calling the listener.
                selectItem(null, true, true);
            }
        }
    }

    public void setListener(UndoableAdapter.ItemClickListener<T> listener) {
        this.pageListener = listener;
        // An adapter created later receives the listener in setItems instead.
        if(adapter != null) adapter.setSource(listener);
    }

    public void setDelay(long delay) {
        this.delay = delay;
    }

    public void setSelectedItem(T item, boolean suppressCallback) {
        // Not forced, so passing the item that is already selected does nothing.
        selectItem(item, suppressCallback, false);
    }

    public void refreshCurrentPage() {
        if (adapter != null && viewPager != null) {
            // Refreshes only the fragment of the page currently shown.
            adapter.getItem(viewPager.getCurrentItem()).refresh();
        }
    }

}
