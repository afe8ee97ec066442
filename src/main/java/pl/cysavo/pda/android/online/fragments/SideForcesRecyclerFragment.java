/*
 * Lists the side-force rules held by the host, using the plain recycler layout and the
 * rotaRecycler view id shared with the rota list.
 */
package pl.cysavo.pda.android.online.fragments;

import android.widget.FrameLayout;

import java.util.ArrayList;

import app.ui.ids.LayoutRes;
import app.ui.ids.ViewIds;
import app.ui.rules.ExceedRuleAdapter;
import app.driving.list.UndoableAdapter;

import pl.cysavo.pda.android.shared.data.SideForcesRuleData;

public class SideForcesRecyclerFragment
        extends RuleFragment<SideForcesRuleData> {

    @Override
    protected int getLayoutResId() {
        return LayoutRes.recycler_list;
    }

    @Override
    protected int getRecyclerViewId() {
        return ViewIds.rotaRecycler;
    }

    @Override
    protected ArrayList<SideForcesRuleData> getRuleList() {
        return host.getSideForcesRules();
    }

    /**
     * The panel is looked up through getView(), so it is available only after the view is created.
     */
    @Override
    protected FrameLayout getProgressContainer() {
        return getView().findViewById(ViewIds.loadingPanel);
    }

    /**
     * This is the same ExceedRuleAdapter used by the rota, speed and speeding lists; only the
     * source list differs.
     */
    @Override
    protected UndoableAdapter createAdapter(ArrayList list, UndoableAdapter.ItemChangeListener listener) {
        return new ExceedRuleAdapter(getActivity(), list, listener);
    }
}
