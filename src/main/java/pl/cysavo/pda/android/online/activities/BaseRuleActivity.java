/*
 * Base screen for viewing, creating, editing and deleting one rule of an object. startForResult
 * packs the rule id, object id and allowed actions into the intent. onLoginComplete reads them
 * back, loads the stored rule or builds a new one through createRule, sets up the toolbar and
 * attaches the subclass fragment. The fragment drives saving through saveRule, while back, toolbar
 * navigation and the delete button go through confirmAndFinish and deleteOrCancel, which set the
 * result before finishing. rule, allowedActions, fragment and progressLayout stay null until
 * onLoginComplete has run, so subclasses should do their own setup in onInitialized.
 */
package pl.cysavo.pda.android.online.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Build;
import android.os.Bundle;
import android.util.Pair;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.List;

import app.ui.ids.AttrIds;
import app.client.mobile.core.online.IconRes;
import app.ui.ids.LayoutRes;
import app.ui.ids.StringRes;
import app.ui.ids.ViewIds;
import elvario.callbacks.RuleLoadCallback;
import app.monitor.callbacks.ResultCallback;
import app.contracts.SessionManager;
import app.util.ActivityUtils;
import app.util.DialogUtils;
import app.util.DialogUtils.DialogCancelListener;
import app.util.DialogUtils.DialogClickListener;
import app.util.FragmentTransactions;
import app.util.ResourceUtils;

import pl.cysavo.pda.android.online.fragments.ActionRuleFragment;
import pl.cysavo.pda.android.shared.activities.DataSyncActivity;
import pl.cysavo.pda.android.shared.data.ClientObjDataExtended;
import pl.cysavo.pda.android.shared.data.RuleData;
import pl.cysavo.pda.android.shared.view.ProgressLayout;
import pl.garbevio.m.comboclientmobile.model.ClientRuleAction;
import pl.garbevio.m.comboclientmobile.model.ClientUserData;

/**
 * Base class for activities which display single items.
 */
public abstract class BaseRuleActivity extends DataSyncActivity {
    /**
     * Creates the fragment used for displaying the activity.
     * 
     * @return The fragment.
     */
    protected abstract ActionRuleFragment createFragment();

    /**
     * Subclass fragment hosted in the fragment container; it is reused from the fragment manager
     * after recreation, otherwise created by createFragment. It is null before onLoginComplete,
     * which is why confirmAndFinish checks it.
     */
    protected ActionRuleFragment fragment;
    
    /**
     * The fragment container view, cast to ProgressLayout in onLoginComplete; it also serves as
     * the overlay container and as the snackbar anchor for save errors.
     */
    protected ProgressLayout progressLayout;
    
    @Override
    public ProgressLayout getProgressLayout() {
        return progressLayout;
    }
    
    @Override
    protected FrameLayout getOverlayContainer() {
        return progressLayout;
    }

    /**
     * The displayed rule.
     */
    protected RuleData rule;
    
    /**
     * Gets available actions for this rule type.
     */
    public ArrayList<ClientRuleAction> getAllowedActions() {
        return allowedActions;
    }

    /**
     * Read from the intent extra in onLoginComplete. When ruleId is zero or less a new rule starts
     * from this list, so the list must then hold at least one action.
     */
    protected ArrayList<ClientRuleAction> allowedActions; 
    
    /**
     * Gets the current presented rule.
     * 
     * @return The rule.
     */
    public RuleData getRule() {
        return rule;
    }
    
    /**
     * ruleId greater than zero opens an existing rule; zero or less asks for a new one. objId must
     * match an object known to SessionManager, since getObjectName and onLoginComplete look it up
     * from the same extra.
     */
    public static void startForResult(Activity activity, Class<? extends BaseRuleActivity> activityClass, int ruleId, int objId, ArrayList<ClientRuleAction> allowedActions, View sharedElement) {
        Intent intent = new Intent(activity, activityClass);
        intent.putExtra("RULE_ID_BUNDLE_KEY", ruleId);
        intent.putExtra("OBJ_ID_BUNDLE_KEY", objId);
        intent.putExtra("ALLOWED_ACTIONS_BUNDLE_KEY", allowedActions);
        
        // The request code marks the mode: 1 for an existing rule, 0 for a new one, e.g. ruleId 15
        // gives 1. It is also stored as an extra because saveRule reads it back to decide whether
        // to finish after the first save.
        int requestCode = ruleId > 0 ? 1 : 0;
        intent.putExtra("REQUEST_CODE_BUNDLE_KEY", requestCode);
        
        // Scene transitions need API 21. With a shared element, the header view is paired with the
        // same transition name that getSharedElements returns, so both screens animate the header.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.startActivityForResult(intent, requestCode, sharedElement != null ? android.app.ActivityOptions.makeSceneTransitionAnimation(activity, 
                    new android.util.Pair<View, String>(sharedElement, "HEADER_SHARED_ELEMENT_ANIMATION_TRANSITION_NAME")).toBundle() : android.app.ActivityOptions.makeSceneTransitionAnimation(activity).toBundle());
        } else {
            activity.startActivityForResult(intent, requestCode);
        }
    }
    
    /**
     * Cancels editing, if data has changed displays a dialog to choose wheather user should save or cancel changes.
     */
    private void confirmAndFinish() {
        // isSaveEnabled is treated as the sign of unsaved changes; without them the activity
        // finishes at once.
        if (fragment != null && fragment.isSaveEnabled()) {
            DialogUtils.showCancelableDialogById(this, StringRes.unsavedChangesTitle, new DialogCancelListener() {
                @Override
                public void onNegative() {
                    // Discarding still reports RESULT_OK if the fragment already succeeded at an
                    // earlier save, so the caller can tell something changed.
                    setResult(fragment.isSucceeded() ? Activity.RESULT_OK : Activity.RESULT_CANCELED);
                    ActivityUtils.finishActivity(BaseRuleActivity.this);
                }
                
                @Override
                public void onPositive() {
                    // Saving goes through the fragment, and the activity only finishes on success.
                    // On error the snackbar is shown and the screen stays open so the user can
                    // retry.
                    fragment.submit(new ResultCallback() {
                        @Override
                        public void onSuccess() {
                            setResult(Activity.RESULT_OK);
                            ActivityUtils.finishActivity(BaseRuleActivity.this);
                        }

                        @Override
                        public void onError() {
                            Snackbar.make(getProgressLayout(), StringRes.saveErrorMessage, Snackbar.LENGTH_LONG).show();
                        }
                    });
                }

                // Dismissing the dialog keeps the activity open with its changes.
                @Override
                public void onCancel() {
                }
            });
        } else {
            setResult(fragment != null && fragment.isSucceeded() ? Activity.RESULT_OK : Activity.RESULT_CANCELED);
            ActivityUtils.finishActivity(BaseRuleActivity.this);
        }
    }
    
    /**
     * Gets save button instance.
     * 
     * @return The save button instance.
     */
    public FloatingActionButton getSaveButton() {
        return findViewById(ViewIds.saveButtonId);
    }

    /**
     * Gets the rule name to display.
     * 
     * @param rule The current rule instance.
     * 
     * @return The formatted rule name.
     */
    protected String getRuleName(RuleData rule) {
        return rule.getName();
    }
    
    /**
     * Gets the current object name.
     * 
     * @return The current object name.
     */
    protected String getObjectName() {
        // Needs the intent extras and an object with the given id in SessionManager; if either is
        // missing, this throws.
        return SessionManager.getInstance().getObj(getIntent().getExtras().getInt("OBJ_ID_BUNDLE_KEY")).getName(this);
    }
    
    /**
     * Deletes the rule or just finishes activity, depending on if it's locally stored or not. 
     */
    public void deleteOrCancel() {
        // A rule that was never sent to the server has nothing to delete, so the screen is just
        // closed with RESULT_CANCELED.
        if (getRule().isNew()) {
            setResult(Activity.RESULT_CANCELED);
            ActivityUtils.finishActivity(this);
        } else {        
            DialogUtils.showMessageDialogById(this, StringRes.deleteConfirmMessage, new DialogClickListener() {            
                @Override
                public void onPositive() {
                    // The success and error message ids are handed to RuleLoadCallback. The inner
                    // callback only finishes on success, so on error the screen stays open.
                    startDefaultProgress();
                    
                    SessionManager.getInstance().deleteRule(getRule(), new RuleLoadCallback(BaseRuleActivity.this, StringRes.deleteSuccessMessage, StringRes.deleteErrorMessage, new ResultCallback() {
                        @Override
                        public void onSuccess() {
                            setResult(Activity.RESULT_OK);
                            ActivityUtils.finishActivity(BaseRuleActivity.this);
                        }
    
                        @Override
                        public void onError() {
                        }
                    }));
                }
                
                @Override
                public void onNegative() {
                }
            });
        }
    }
    
    /**
     * Creates new rule data instance.
     * 
     * @param user The current user data instance.
     * 
     * @param obj The current object data instance.
     * 
     * @param selectedAction The currently selected rule action.
     * 
     * @return New rule instance.
     */
    protected abstract RuleData createRule(ClientUserData user, ClientObjDataExtended obj, ClientRuleAction selectedAction);
    
    @Override
    public void onBackPressed() {
        confirmAndFinish();
    }
    
    /**
     * Saves rule to the server.
     * 
     * @param callback The callback.
     */
    public void saveRule(final ResultCallback callback) {
        // New rules are added and existing ones updated; for updates the caller's callback is
        // passed straight through.
        if (rule.isNew()) {
            SessionManager.getInstance().addRule(rule, new RuleLoadCallback(this, StringRes.saveNewSuccessMessage, StringRes.saveNewErrorMessage, new ResultCallback() {
                @Override
                public void onSuccess() {
                    if (callback != null) {
                        callback.onSuccess();
                    }
                    // Activity.RESULT_CANCELED is 0, so this compares the stored request code with
                    // 0. A rule opened as new (request code 0, also the default when the extra is
                    // absent) closes with RESULT_OK after its first successful add. An existing
                    // rule (request code 1) never reaches this branch.
                    if (getIntent().getIntExtra("REQUEST_CODE_BUNDLE_KEY", Activity.RESULT_CANCELED) == Activity.RESULT_CANCELED) {
                        setResult(Activity.RESULT_OK);
                        ActivityUtils.finishActivity(BaseRuleActivity.this);
                    }
                }
    
                @Override
                public void onError() {
                    if (callback != null) {
                        callback.onError();
                    }
                }
            }));
        } else {
            SessionManager.getInstance().updateRule(rule, new RuleLoadCallback(this, StringRes.saveUpdateSuccessMessage, StringRes.saveUpdateErrorMessage, callback));
        }
    }
    
    @Override
    protected List<Pair<View, String>> getSharedElements() {
        // One pair: the header view with the same transition name that startForResult uses for the
        // shared element.
        java.util.ArrayList<Pair<View, String>> sharedElements = new java.util.ArrayList<Pair<View, String>>();
        sharedElements.add(new android.util.Pair<View, String>(findViewById(ViewIds.headerViewId), "HEADER_SHARED_ELEMENT_ANIMATION_TRANSITION_NAME"));
        return sharedElements;
    }
    
    @Override
    protected final void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState); 
        setContentView(LayoutRes.ruleActivity);
    }
    
    @Override
    protected boolean usesRecData() {
        return false;
    }
    
    @Override
    protected void onLoginComplete(boolean authorized) {
        super.onLoginComplete(authorized);
        
        // Reads the three extras written by startForResult; the allowed actions come back as a
        // plain Object, hence the unchecked cast.
        int ruleId = getIntent().getExtras().getInt("RULE_ID_BUNDLE_KEY");
        ClientObjDataExtended obj = SessionManager.getInstance().getObj(getIntent().getExtras().getInt("OBJ_ID_BUNDLE_KEY"));
        allowedActions = (ArrayList<ClientRuleAction>)getIntent().getExtras().get("ALLOWED_ACTIONS_BUNDLE_KEY");
        if (ruleId > 0) {
            rule = SessionManager.getInstance().getRuleById(ruleId);
        } else {
            ClientUserData clientUserData = SessionManager.getInstance().getUserData();
            // Alarm is preferred as the first action of a new rule. A list containing Alarm
            // anywhere gives Alarm, a list without it gives its first entry, and an empty list
            // throws IndexOutOfBoundsException.
            ClientRuleAction selectedAction = allowedActions.contains(ClientRuleAction.Alarm) ? ClientRuleAction.Alarm : allowedActions.get(0);
            rule = createRule(clientUserData, obj, selectedAction);
        }
        
        // The toolbar shows the object name and the rule name. Its navigation click goes through
        // confirmAndFinish like the back key, so unsaved changes are handled the same way.
        setupToolbarWithStrings(ViewIds.headerViewId, getObjectName(), getRuleName(rule), IconRes.backIcon, true, null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmAndFinish();
            }
        });
        
        progressLayout = (ProgressLayout)findViewById(ViewIds.fragmentContainerId);
        // After recreation the fragment manager has already restored the fragment. A new one is
        // created and added only when none is found, which keeps two fragments from stacking in
        // the container.
        fragment = (ActionRuleFragment)getSupportFragmentManager().findFragmentById(ViewIds.fragmentContainerId);
        if (fragment == null) {
            fragment = createFragment();
            FragmentTransactions.addFragment(getSupportFragmentManager(), ViewIds.fragmentContainerId, fragment, false);
        }
        
        ImageButton deleteButton = findViewById(ViewIds.deleteButtonId);
        deleteButton.setOnClickListener(new android.view.View.OnClickListener() {            
            @Override
            public void onClick(View v) {
                deleteOrCancel();
            }
        });
        
        // A ColorStateList with a single empty state set matches every state, so the save button
        // gets one tint from the theme attribute whatever its state.
        final ColorStateList states = new ColorStateList(new int[][] { new int[] { } }, new int[] {ResourceUtils.getThemeAttrData(this, AttrIds.listItemLayoutAlt)});
        getSaveButton().setBackgroundTintList(states);
        
        // Called last, when rule, allowedActions, fragment and the views are all set.
        onInitialized();
    }
    
    /**
     * Called when the activity is completely initialized.
     */
    protected void onInitialized() {
    }
}
