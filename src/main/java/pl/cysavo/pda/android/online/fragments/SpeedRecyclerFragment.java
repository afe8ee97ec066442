/*
 * Lists the speed rules held by the host with an ExceedRuleAdapter. Unlike the rota-style lists,
 * it uses the recycler_list_empty layout, whose recycler and loading panel have their own ids
 * (emptyRotaRecycler, emptyLoadingPanel); all three must stay in step with that layout.
 */
package pl.cysavo.pda.android.online.fragments;

import android.widget.FrameLayout;

import java.util.ArrayList;

import app.ui.ids.LayoutRes;
import app.ui.ids.ViewIds;
import app.ui.rules.ExceedRuleAdapter;
import app.driving.list.UndoableAdapter;

import pl.cysavo.pda.android.shared.data.SpeedRuleData;

public class SpeedRecyclerFragment extends RuleFragment<SpeedRuleData> {

    @Override
    protected int getLayoutResId() {
        return LayoutRes.recycler_list_empty;
    }

    @Override
    protected int getRecyclerViewId() {
        return ViewIds.emptyRotaRecycler;
    }

    @Override
    protected ArrayList<SpeedRuleData> getRuleList() {
        return host.getSpeedRules();
    }

    /**
     * The panel is looked up through getView(), so this must not be called before the fragment's
     * view exists.
     */
    @Override
    protected FrameLayout getProgressContainer() {
        return getView().findViewById(ViewIds.emptyLoadingPanel);
    }
    
    @Override
    protected UndoableAdapter createAdapter(ArrayList list, UndoableAdapter.ItemChangeListener listener) {
        return new ExceedRuleAdapter(getActivity(), list, listener);
    }
}
