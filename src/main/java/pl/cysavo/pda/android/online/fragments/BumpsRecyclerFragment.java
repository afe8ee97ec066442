/*
 * Shows the host's bumps rules in a RuleFragment, using the shared rule list layout and recycler
 * view id and drawing rows with ExceedRuleAdapter.
 */
package pl.cysavo.pda.android.online.fragments;

import android.widget.FrameLayout;

import app.ui.ids.LayoutRes;
import app.ui.ids.ViewIds;
import app.ui.rules.ExceedRuleAdapter;
import app.driving.list.UndoableAdapter;

import pl.cysavo.pda.android.shared.data.BumpsRuleData;

public class BumpsRecyclerFragment extends RuleFragment<BumpsRuleData> {
    @Override
    protected int getLayoutResId() {
        return LayoutRes.ruleList;
    }

    @Override
    protected int getRecyclerViewId() {
        return ViewIds.ruleRecyclerView;
    }

    @Override
    protected java.util.ArrayList<BumpsRuleData> getRuleList() {
        return host.getBumpsRules();
    }
   
    @Override
    protected FrameLayout getProgressContainer() {
        // Looked up in the fragment's own view, so this must only be called after onCreateView has
        // returned a view; getView is null before that.
        return getView().findViewById(ViewIds.ruleProgressContainer);
    }

    @Override
    protected UndoableAdapter createAdapter(java.util.ArrayList data, UndoableAdapter.ItemChangeListener itemChangeListener) {
        return new ExceedRuleAdapter(getActivity(), data, itemChangeListener);
    }
}
