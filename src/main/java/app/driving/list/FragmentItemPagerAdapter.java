/*
 * Feeds a ViewPager with one BindableFragment per item of a list, asking its DataProvider for that
 * list on every call so the page count and contents follow the list's current state. Fragments
 * come from the subclass's createFragment and are kept per position. Each time the pager asks for
 * a page, the fragment is rebound with its item and the shared click listener.
 */
package app.driving.list;

import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.HashMap;

import pl.cysavo.pda.android.shared.fragments.BindableFragment;

public abstract class FragmentItemPagerAdapter<T> extends FragmentStatePagerAdapter {

    private DataProvider<T> dataProvider;
    private UndoableAdapter.ItemClickListener<T> source;

    // Fragments created so far, by page position
    private HashMap<Integer, BindableFragment<T>> fragmentCache;

    public FragmentItemPagerAdapter(FragmentManager fm, DataProvider<T> dataProvider) {
        super(fm);
        this.fragmentCache = new HashMap<>();
        this.dataProvider = dataProvider;
    }

    @Override
    public int getCount() {
        // A null list means no pages. As with any PagerAdapter, notifyDataSetChanged must be
        // called after the list changes.
        return dataProvider.getData() == null
                ? 0
                : dataProvider.getData().size();
    }

    public abstract BindableFragment<T> createFragment();

    @Override
    public BindableFragment<T> getItem(int position) {
        BindableFragment<T> fragment;
        // A fragment made for a position is reused for it later even if the item there has
        // changed; only its data is replaced.
        if (!fragmentCache.containsKey(position)) {
            fragmentCache.put(position, createFragment());
        }

        fragment = fragmentCache.get(position);
        // A position past the end of the list gets null data instead of an exception.
        fragment.setData(dataProvider.getData().size() > position
            ? dataProvider.getData().get(position)
            : null);

        fragment.setListener(source);

        return fragment;
    }
    
    /**
     * Unlike getItem, this reads the item without a bounds check, so position must be below the list
     * size.
     */
    @Override
    public BindableFragment<T> instantiateItem(ViewGroup container, int position) {
        // The base class may return a fragment restored from saved state without calling getItem,
        // so the data and listener are set again here.
        BindableFragment<T> fragment = (BindableFragment<T>) super.instantiateItem(container, position);
        
        fragment.setData(dataProvider.getData().get(position));
        fragment.setListener(source);
        
        return fragment;
    }

    /**
     * Fragments pick up the new listener only at their next getItem or instantiateItem call.
     */
    public void setSource(UndoableAdapter.ItemClickListener<T> source) {
        this.source = source;
    }

    public interface DataProvider<T> {
        ArrayList<T> getData();
    }

}
