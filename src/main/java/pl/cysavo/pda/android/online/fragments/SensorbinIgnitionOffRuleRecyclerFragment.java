/*
 * Lists the parking rules held by the host. It reuses the same recycler layout and view ids as the
 * rota list, but renders the items with a ParkingRuleAdapter instead of the exceed-rule adapter.
 */
package pl.cysavo.pda.android.online.fragments;

import android.widget.FrameLayout;

import java.util.ArrayList;

import app.ui.ids.LayoutRes;
import app.ui.ids.ViewIds;
import app.ui.rules.ParkingRuleAdapter;
import app.driving.list.UndoableAdapter;

import pl.cysavo.pda.android.shared.data.ParkingRuleData;

public class SensorbinIgnitionOffRuleRecyclerFragment 
        extends RuleFragment<ParkingRuleData> {

    @Override
    protected int getLayoutResId() {
        return LayoutRes.recycler_list;
    }

    @Override
    protected int getRecyclerViewId() {
        return ViewIds.rotaRecycler;
    }

    @Override
    protected ArrayList<ParkingRuleData> getRuleList() {
        return host.getParkingRules();
    }

    /**
     * The panel is looked up through getView(), so this must not be called before the fragment's
     * view is created or after it is destroyed.
     */
    @Override
    protected FrameLayout getProgressContainer() {
        return getView().findViewById(ViewIds.loadingPanel);
    }

    @Override
    protected UndoableAdapter createAdapter(
            ArrayList list, UndoableAdapter.ItemChangeListener listener) {
        return new ParkingRuleAdapter(getActivity(), list, listener);
    }        
}
