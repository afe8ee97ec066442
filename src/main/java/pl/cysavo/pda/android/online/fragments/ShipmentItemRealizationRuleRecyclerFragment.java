/*
 * Lists the shipment-item realization rules held by the host. It uses the plain recycler layout
 * and the same recycler and loading-panel ids as the rota list, and renders the items with a
 * RealizationRuleAdapter.
 */
package pl.cysavo.pda.android.online.fragments;

import android.widget.FrameLayout;

import java.util.ArrayList;

import app.ui.ids.LayoutRes;
import app.ui.ids.ViewIds;
import app.driving.list.RealizationRuleAdapter;
import app.driving.list.UndoableAdapter;

import pl.cysavo.pda.android.shared.data.ShipmentItemRealizationRuleData;

public class ShipmentItemRealizationRuleRecyclerFragment
        extends RuleFragment<ShipmentItemRealizationRuleData> {
    
    @Override
    protected int getLayoutResId() {
        return LayoutRes.recycler_list;
    }

    @Override
    protected int getRecyclerViewId() {
        return ViewIds.rotaRecycler;
    }

    @Override
    protected ArrayList<ShipmentItemRealizationRuleData> getRuleList() {
        return host.getShipmentItemRealizationRules();
    }

    /**
     * The panel is looked up through getView(), so this works only while the fragment's view
     * exists; otherwise getView() is null.
     */
    @Override
    protected FrameLayout getProgressContainer() {
        return getView().findViewById(ViewIds.loadingPanel);
    }

    @Override
    protected UndoableAdapter createAdapter(ArrayList list, UndoableAdapter.ItemChangeListener listener) {
        return new RealizationRuleAdapter(getActivity(), list, listener);
    }
}
