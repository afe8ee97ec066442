/*
 * Gives a ClientRecListFragment for each page of a record-data pager, passing the fragment manager
 * and data provider on to FragmentItemPagerAdapter.
 */
package app.driving.list;

import androidx.fragment.app.FragmentManager;

import pl.cysavo.pda.android.shared.fragments.BindableFragment;
import pl.cysavo.pda.android.shared.fragments.ClientRecListFragment;
import pl.garbevio.m.comboclientmobile.model.ClientRecData;

    public class RecListAdapter extends FragmentItemPagerAdapter<ClientRecData>
    {
        public RecListAdapter(FragmentManager fm, DataProvider<ClientRecData> dataProvider)
        {
            super(fm, dataProvider);
        }

        @Override
        public BindableFragment<ClientRecData> createFragment()
        {
            // Returns a new fragment on every call.
            return new ClientRecListFragment();
        }
    }
