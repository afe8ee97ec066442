/*
 * Lists rules of one kind for a host activity that serves as the rule repository. Attaching
 * registers the fragment as a rules listener and makes the host the selection listener, and
 * detaching undoes both. Each load notice refills the list from the subclass's getRuleList.
 */
package pl.cysavo.pda.android.online.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import app.ui.ids.ViewIds;
import elvario.listeners.RuleRepository;
import elvario.listeners.RulesListener;

import pl.cysavo.pda.android.shared.data.RuleData;
import pl.cysavo.pda.android.shared.fragments.ListBaseFragment;

public abstract class RuleFragment<T extends RuleData>
        extends ListBaseFragment implements RulesListener {
    protected RuleRepository host;

    @Override
    public void onRulesLoaded(ArrayList<RuleData> rules) {
        setItems(getRuleList());
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement RuleRepository, or the cast throws.
        host = (RuleRepository) context;
        host.addListener(this);
        setSelectionListener(host);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) {
        View rootView = super.onCreateView(inflater, container, state);
        TextView emptyText = rootView.findViewById(ViewIds.ruleListEmptyText);
        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        host.removeListener(this);
        host = null;
        setSelectionListener(null);
    }

    abstract protected ArrayList<T> getRuleList();
}
