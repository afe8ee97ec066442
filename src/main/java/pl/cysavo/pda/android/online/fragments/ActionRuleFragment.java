/*
 * Base for rule-editing screens whose action button switches a rule between Alarm and Warning.
 * setupViews reads the rule's current action, binds the subclass's button and draws it. Each click
 * changes the selection only when the host activity allows the target action, and validateInput
 * later writes the choice back into the rule. The host must be a BaseRuleActivity, which supplies
 * the rule, the allowed actions, the save button and the save itself, so getRule and the save path
 * work only between onAttach and onDetach. Subclasses supply the button id and may react to
 * changes through onActionChanged.
 */
package pl.cysavo.pda.android.online.fragments;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.view.View;
import android.widget.Button;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;

import app.cache.DrawableCache;
import app.monitor.callbacks.ResultCallback;
import app.ui.ids.ColorIds;
import app.ui.ids.StringRes;

import pl.cysavo.pda.android.online.activities.BaseRuleActivity;
import pl.cysavo.pda.android.shared.data.RuleData;
import pl.cysavo.pda.android.shared.fragments.SubmitFragment;
import pl.garbevio.m.comboclientmobile.model.ClientRuleAction;

public abstract class ActionRuleFragment extends SubmitFragment {
    protected BaseRuleActivity activity;
    protected ClientRuleAction action;
    protected Button actionButton;

    /**
     * Redraws the button for the given action. A bitmap built from the action and the rule's type,
     * speed relation, event speed and corridor flag goes in the top drawable slot. Label and text
     * color are set for Alarm and Warning only, so any other value keeps the previous text.
     */
    private void applyAction(ClientRuleAction action, boolean announce) {
        this.action = action;
        // API 17 and above use the relative variant, where the first slot means start rather than
        // left; the top slot used here is the same in both.
        if (Build.VERSION.SDK_INT >= 17) {
            actionButton.setCompoundDrawablesRelativeWithIntrinsicBounds(null,
                    new BitmapDrawable(getResources(),
                            RuleData.getBitmap(getActivity(), action.getValue(),
                                    getRule().getRuleType(), getRule().getEventSpeedRelation(),
                                    getEventSpeed(), getRule().IsCorridorInside(),
                                    true)), null, null);
        } else {
            actionButton.setCompoundDrawables(null,
                    new BitmapDrawable(getResources(),
                            RuleData.getBitmap(getActivity(), action.getValue(),
                                    getRule().getRuleType(), getRule().getEventSpeedRelation(),
                                    getEventSpeed(), getRule().IsCorridorInside(),
                                    true)), null, null);
        }
        if (action == ClientRuleAction.Warning) {
            actionButton.setTextColor(DrawableCache.getColor(getActivity(), ColorIds.colorBackground));
            actionButton.setText(StringRes.actionWarning);
        } else if (action == ClientRuleAction.Alarm) {
            actionButton.setTextColor(DrawableCache.getColor(getActivity(), ColorIds.colorPrimary));
            actionButton.setText(StringRes.actionAlarm);
        }
        // When announce is true, a long snackbar on the subclass's progress container names the
        // new action.
        if (announce) {
            Snackbar.make(getProgressContainer(), getString(StringRes.actionChangedPrefix) + " " +
                    RuleData.getActionString(getActivity(), action), Snackbar.LENGTH_LONG).show();
        }
        // Runs last, so subclasses see the action already stored; AreaRuleFragment's override
        // first runs here during the base setupViews, before that class has found its own views.
        onActionChanged(ActionRuleFragment.this.action);
    }

    @Override
    protected void hideProgress2() {
        actionButton.setEnabled(false);
    }

    @Override
    protected void showProgress2() {
        actionButton.setEnabled(true);
    }

    @Override
    protected void startSave(ResultCallback callback) {
        activity.saveRule(callback);
    }

    @Override
    protected FloatingActionButton createSaveButton(View view) {
        return activity.getSaveButton();
    }

    @Override
    protected void setupViews(View view) {
        // A new rule can be saved at once, without any change by the user.
        if (getRule().isNew()) {
            setSaveEnabled(true);
        }
        action = getRule().getAction();
        actionButton = view.findViewById(getButtonId());
        applyAction(getRule().getAction(), false);
        // Alarm changes to Warning and anything else to Alarm, each only if the host allows it;
        // save is enabled even when the click changed nothing.
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (action == ClientRuleAction.Alarm) {
                    if (activity.getAllowedActions().contains(ClientRuleAction.Warning)) {
                        applyAction(ClientRuleAction.Warning, false);
                    }
                } else if (activity.getAllowedActions().contains(ClientRuleAction.Alarm)) {
                    applyAction(ClientRuleAction.Alarm, false);
                }
                setSaveEnabled(true);
            }
        });
    }

    @Override
    protected void validateInput() {
        // Only place the selection reaches the rule; until this runs the rule still holds the
        // action it was opened with.
        getRule().setAction(action);
    }

    @Override
    protected boolean isDataChanged() {
        return true;
    }

    public ClientRuleAction getSelectedAction() {
        return action;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the host activity is not a BaseRuleActivity.
        activity = (BaseRuleActivity) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared here, so getRule and startSave must not run after detach.
        activity = null;
    }

    protected abstract int getButtonId();

    /**
     * Feeds the icon bitmap in applyAction; subclasses can replace the rule's own speed.
     */
    protected int getEventSpeed() {
        return getRule().getEventSpeed();
    }

    protected RuleData getRule() {
        return activity.getRule();
    }

    protected void onActionChanged(ClientRuleAction action) {
    }
}
