/*
 * Two-step wizard that collects a code and then a name and submits them through
 * SessionManager.changeLogin. StepWizardActivity drives the steps, while this class builds each
 * step's view, moves focus and the keyboard on entry, and blocks leaving a step until its text is
 * the right length. The code is upper-cased when step 0 is left and kept in a field, so that copy
 * is what gets submitted. The activity closes after the request only if no error was reported
 * before onDone.
 */
package pl.cysavo.pda.android.online.activities;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.google.android.material.textfield.TextInputLayout;

import app.contracts.SessionManager;
import app.util.ActivityUtils;
import app.util.DialogUtils;
import app.util.KeyboardUtils;
import app.ui.ids.LayoutRes;
import app.ui.ids.StringRes;
import app.ui.ids.ViewIds;

import pl.cysavo.pda.android.shared.activities.StepWizardActivity;

public class AddDeviceWizardActivity extends StepWizardActivity {
    private EditText            codeField, nameField;
    private String upperCode;
    private boolean failed;

    public static void start(final Activity activity) {
        final Intent intent = new Intent(activity, AddDeviceWizardActivity.class);
        // From Lollipop on the launch carries a scene-transition animation bundle; older versions
        // start the activity without one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            activity.startActivity(intent, ActivityOptions.makeSceneTransitionAnimation(activity).toBundle());
        else
            activity.startActivity(intent);
    }

    private View createCodeView() {
        final View layout = getLayoutInflater().inflate(LayoutRes.codeLayout, null);
        // The field is stored and given the base class's text listeners in one expression, so the
        // later step callbacks can read it.
        attachEditTextListeners(codeField = layout.findViewById(ViewIds.codeInput));
        final TextInputLayout codeLayout = layout.findViewById(ViewIds.inputLayout);
        codeLayout.setTypeface(Typeface.SANS_SERIF);
        return layout;
    }

    private View createNameView() {
        final View layout = getLayoutInflater().inflate(LayoutRes.nameLayout, null);
        attachEditTextListeners(nameField = layout.findViewById(ViewIds.nameInput));
        final TextInputLayout nameLayout = layout.findViewById(ViewIds.inputLayout);
        nameLayout.setTypeface(Typeface.SANS_SERIF);
        return layout;
    }

    @Override
    protected String getStepTitle(int step) {
        return getString(StringRes.addDeviceTitle);
    }

    @Override
    protected View createStepView(int step) {
        switch (step) {
            case 0:
                return createCodeView();
            case 1:
                return createNameView();
            default:
                return null;
        }
    }

    @Override
    protected void restoreStepState(Bundle state) {

    }

    @Override
    protected boolean isStepAvailable(int step) {
        return false;
    }

    @Override
    protected void onLeaveStep(int step) {
        switch (step) {
            case 0:
                // Leaving step 0 saves the code upper-cased, e.g. "ab12cd" becomes "AB12CD";
                // onFinish sends this copy, not the field's text.
                upperCode = codeField.getText().toString().toUpperCase();
                break;
            case 1:
                break;
        }
    }

    @Override
    protected void onEnterStep(int step) {
        switch (step) {
            case 0:
                codeField.requestFocus();
                KeyboardUtils.showKeyboard(codeField);
                // Returning to step 0 puts the upper-cased copy back into the field; on the first
                // entry upperCode is still null.
                codeField.setText(upperCode);
                break;
            case 1:
                nameField.requestFocus();
                KeyboardUtils.showKeyboard(nameField);
                break;
        }
    }

    @Override
    protected void onFinish() {
        startDefaultProgress();
        // Reset before each submit so that an error from an earlier attempt does not keep the
        // wizard open after a later success.
        failed = false;
        SessionManager.getInstance().changeLogin(AddDeviceWizardActivity.this, upperCode, nameField.getText().toString(), new SessionManager.ChangeLoginCallback() {
            @Override
            public void onDone() {
                stopDefaultProgress();
                // onDone follows onError on a failure; without one the device is added and the
                // wizard ends.
                if (!failed)
                    ActivityUtils.finishActivity(AddDeviceWizardActivity.this);
            }

            @Override
            public void onError(int id, Exception e) {
                failed = true;
                DialogUtils.showSingleButtonDialogWithTitle(AddDeviceWizardActivity.this, StringRes.errorTitle, id, StringRes.okButton, null);
            }
        });
    }

    @Override
    protected void initStepViews() {

    }

    @Override
    protected boolean canLeaveStep(int step, boolean next) {
        switch (step) {
            case 0:
                // The code step can be left only with exactly six characters; the next flag is
                // ignored, so this holds in both directions.
                return codeField != null && codeField.getText() != null && codeField.getText().length() == 6;
            case 1:
                // The name needs at least three characters; any other step can always be left.
                return nameField != null && nameField.getText() != null && nameField.getText().length() >= 3;
            default:
                return true;
        }
    }

    @Override
    protected boolean isContentLayoutStep(int step) {
        return true;
    }

    @Override
    protected boolean isLastStep(int step) {
        // Only step 1 counts as last, and createStepView has no view for any higher step.
        return step == 1;
    }

    @Override
    protected void saveStepState(Bundle state) {

    }
}
