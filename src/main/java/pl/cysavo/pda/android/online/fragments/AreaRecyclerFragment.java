/*
 * Shows the host's rectangle area rules in a RuleFragment, with its own area list layout, recycler
 * view id and progress container, drawing rows with RectangleAreaRuleAdapter.
 */
package pl.cysavo.pda.android.online.fragments;

import android.widget.FrameLayout;

import app.ui.ids.LayoutRes;
import app.ui.ids.ViewIds;
import app.ui.rules.RectangleAreaRuleAdapter;
import app.driving.list.UndoableAdapter;

import pl.cysavo.pda.android.shared.data.RectangleAreaRuleData;

public class AreaRecyclerFragment extends RuleFragment<RectangleAreaRuleData> {
    @Override
    protected int getLayoutResId() {
        return LayoutRes.areaRuleList;
    }

    @Override
    protected int getRecyclerViewId() {
        return ViewIds.areaRecyclerView;
    }

    @Override
    protected java.util.ArrayList<RectangleAreaRuleData> getRuleList() {
        return host.getRectangleAreaRules();
    }
    
    @Override
    protected FrameLayout getProgressContainer() {
        // Looked up in the fragment's own view, so this must only be called after onCreateView has
        // returned a view; getView is null before that.
        return getView().findViewById(ViewIds.areaProgressContainer);
    }

    @Override
    protected UndoableAdapter createAdapter(java.util.ArrayList data, UndoableAdapter.ItemChangeListener itemChangeListener) {
        return new RectangleAreaRuleAdapter(getActivity(), data, itemChangeListener);
    }
}
