/*
 * Reports the outcome of a rule load to the user. Success and error each show their message
 * resource in a long Snackbar on the activity's progress layout, then notify the optional
 * ResultCallback, while onDone stops the activity's default progress indicator.
 */
package elvario.callbacks;

import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;

import app.contracts.SessionManager;
import app.monitor.callbacks.ResultCallback;

import pl.cysavo.pda.android.shared.activities.BaseProgressActivity;
import pl.cysavo.pda.android.shared.data.RuleData;

public class RuleLoadCallback implements SessionManager.RuleCallback {
    protected BaseProgressActivity activity;
    protected int successMessageRes;
    protected int errorMessageRes;
    protected ResultCallback callback;

    public RuleLoadCallback(BaseProgressActivity context, int successMessageRes, int errorMessageRes, ResultCallback callback) {
        this.activity = context;
        this.successMessageRes = successMessageRes;
        this.errorMessageRes = errorMessageRes;
        this.callback = callback;
    }

    @Override
    public void onDone() {
        activity.stopDefaultProgress();
    }

    @Override
    public void onError(int objId, Exception ex) {
        Snackbar.make(activity.getProgressLayout(), errorMessageRes, Snackbar.LENGTH_LONG).show();
        if (callback != null) callback.onError();
    }

    @Override
    public void onRules(ArrayList<RuleData> result) {
        Snackbar.make(activity.getProgressLayout(), successMessageRes, Snackbar.LENGTH_LONG).show();
        if (callback != null) callback.onSuccess();
    }
}
