/*
 * Pages ClientRecData items using a RecListAdapter, built on the child fragment manager with this
 * fragment as its data provider.
 */
package pl.cysavo.pda.android.shared.fragments;

import app.driving.list.FragmentItemPagerAdapter;
import app.driving.list.RecListAdapter;
import pl.garbevio.m.comboclientmobile.model.ClientRecData;

public class RecordListFragment extends PagerFragment<ClientRecData> {

    @Override
    protected FragmentItemPagerAdapter<ClientRecData> createAdapter() {
        return new RecListAdapter(getChildFragmentManager(), this);
    }

}
