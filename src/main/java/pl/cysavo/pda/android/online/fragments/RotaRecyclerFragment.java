/*
 * Lists the rota rules held by the host in a recycler. It plugs into the shared RuleFragment flow
 * with the plain recycler layout, the rotaRecycler view and an ExceedRuleAdapter for the items.
 */
package pl.cysavo.pda.android.online.fragments;

import android.widget.FrameLayout;

import java.util.ArrayList;

import app.ui.ids.LayoutRes;
import app.ui.ids.ViewIds;
import app.ui.rules.ExceedRuleAdapter;
import app.driving.list.UndoableAdapter;

import pl.cysavo.pda.android.shared.data.RotaRuleData;

public class RotaRecyclerFragment extends RuleFragment<RotaRuleData> {

    @Override
    protected int getLayoutResId() {
        return LayoutRes.recycler_list;
    }

    @Override
    protected int getRecyclerViewId() {
        return ViewIds.rotaRecycler;
    }

    @Override
    protected ArrayList<RotaRuleData> getRuleList() {
        return host.getRotaRules();
    }

    /**
     * The panel is looked up through getView(), so this works only once the fragment's view
     * exists; before that, getView() is null.
     */
    @Override
    protected FrameLayout getProgressContainer() {
        return getView().findViewById(ViewIds.loadingPanel);
    }

    @Override
    protected UndoableAdapter createAdapter(ArrayList list, UndoableAdapter.ItemChangeListener listener) {
        return new ExceedRuleAdapter(getActivity(), list, listener);
    }        
}
