/*
 * Pages ClientSimpleEventData items using an EventFragmentFactory adapter configured with a footer
 * flag, a header flag, a selectable flag and an item layout. The setters only store values that
 * createAdapter reads.
 */
package pl.cysavo.pda.android.shared.fragments;

import res.ids.ConstRes;
import app.driving.list.EventFragmentFactory;
import app.driving.list.FragmentItemPagerAdapter;
import pl.garbevio.m.comboclientmobile.model.ClientSimpleEventData;

public class SimpleEventListFragment extends PagerFragment<ClientSimpleEventData> {

    private int itemLayout = ConstRes.event_list_item;
    private boolean hasFooter = false, hasHeader = false, selectable = true;

    /**
     * These setters have effect only if called before the adapter is created, which happens on the
     * first setItems after the view exists. Later changes are not forwarded to an existing
     * adapter.
     */
    public void setItemLayout(int itemLayout) {
        this.itemLayout = itemLayout;
    }

    public void setHasFooter(boolean hasFooter) {
        this.hasFooter = hasFooter;
    }

    public void setHasHeader(boolean hasHeader) {
        this.hasHeader = hasHeader;
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    @Override
    protected FragmentItemPagerAdapter<ClientSimpleEventData> createAdapter() {
        return new EventFragmentFactory(getChildFragmentManager(), this, hasFooter, hasHeader, selectable, itemLayout);
    }

}
