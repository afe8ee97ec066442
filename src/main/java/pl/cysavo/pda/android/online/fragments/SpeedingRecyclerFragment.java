/*
 * Lists the speeding rules held by the host with an ExceedRuleAdapter. It uses the
 * recycler_no_floatingbutton layout, and its ids, emptyRuleRecyclerView and ruleLoadingPanel, must
 * match that layout rather than the rota-style ones.
 */
package pl.cysavo.pda.android.online.fragments;

import android.widget.FrameLayout;

import java.util.ArrayList;

import app.ui.ids.LayoutRes;
import app.ui.ids.ViewIds;
import app.ui.rules.ExceedRuleAdapter;
import app.driving.list.UndoableAdapter;

import pl.cysavo.pda.android.shared.data.SpeedingRuleData;

public class SpeedingRecyclerFragment
        extends RuleFragment<SpeedingRuleData> {

    @Override
    protected int getLayoutResId() {
        return LayoutRes.recycler_no_floatingbutton;
    }

    @Override
    protected int getRecyclerViewId() {
        return ViewIds.emptyRuleRecyclerView;
    }

    @Override
    protected ArrayList<SpeedingRuleData> getRuleList() {
        return host.getSpeedingRules();
    }

    /**
     * The panel is looked up through getView(), so it is reachable only while the fragment's view
     * exists.
     */
    @Override
    protected FrameLayout getProgressContainer() {
        return getView().findViewById(ViewIds.ruleLoadingPanel);
    }

    @Override
    protected UndoableAdapter createAdapter(ArrayList list, UndoableAdapter.ItemChangeListener listener) {
        return new ExceedRuleAdapter(getActivity(), list, listener);
    }
}
