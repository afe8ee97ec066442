/*
 * Supplies a pager adapter over simple events whose pages are SimpleEventFragment instances, all
 * built from the layout and display flags given to the constructor.
 */
package app.driving.list;

import androidx.fragment.app.FragmentManager;

import pl.cysavo.pda.android.shared.fragments.BindableFragment;
import pl.cysavo.pda.android.shared.fragments.SimpleEventFragment;

import pl.garbevio.m.comboclientmobile.model.ClientSimpleEventData;

public class EventFragmentFactory extends FragmentItemPagerAdapter<ClientSimpleEventData> {
    private boolean showSearch;
    private int layoutRes;
    private boolean showDateFilter;
    private boolean allowMultiSelect;

    public EventFragmentFactory(FragmentManager fragmentManager, DataProvider<ClientSimpleEventData> items, boolean showSearch, boolean showDateFilter, boolean allowMultiSelect, int layoutRes) {
        super(fragmentManager, items);
        this.showSearch = showSearch;
        this.layoutRes = layoutRes;
        this.showDateFilter = showDateFilter;
        this.allowMultiSelect = allowMultiSelect;
    }

    @Override
    public BindableFragment<ClientSimpleEventData> createFragment() {
        // Each call makes a new fragment. The first two display options are always false here, and
        // the other three come from the constructor.
        SimpleEventFragment fragment = new SimpleEventFragment();
        fragment.setLayoutRes(layoutRes);
        fragment.setDisplayOptions(false, false, showSearch, showDateFilter, allowMultiSelect);
        return fragment;
    }
}
