/*
 * Lets a logged-in user change their password on a form with three fields: old password, new
 * password and a repeat of the new one. Each field's text watcher sets or clears an error message
 * on its TextInputLayout, then re-checks whether the submit button should be shown. Those error
 * messages double as validity flags. Submitting copies the three values into a ChangePasswordData
 * and passes it to the SessionManager singleton. On success the stored login password is updated
 * and a dialog sends the user back. The toolbar is built in onLoginComplete from the session's
 * user data.
 */
package pl.cysavo.pda.android.online.activities;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.TextInputLayout;

import app.contracts.SessionManager;
import app.prefs.LoginSettings;
import app.util.DialogUtils;
import app.util.ResourceUtils;
import app.ui.ids.AttrIds;
import app.client.android.core.main.DrawableRes;
import app.ui.ids.LayoutRes;
import app.ui.ids.StringRes;
import app.ui.ids.ViewIds;

import pl.cysavo.pda.android.shared.activities.BaseCarControlActivity;
import pl.cysavo.pda.android.shared.view.ProgressLayout;
import pl.garbevio.m.comboclientmobile.model.ChangePasswordData;
import pl.garbevio.m.comboclientmobile.model.ClientUserData;

public class PasswordChangeActivity extends BaseCarControlActivity {

    private EditText oldPasswordInput;
    private EditText newPasswordInput;
    private EditText repeatPasswordInput;

    private TextInputLayout oldPasswordLayout;
    private TextInputLayout newPasswordLayout;
    private TextInputLayout repeatPasswordLayout;

    private ClientUserData userData;

    private FloatingActionButton submitButton;

    /**
     * On API 21 and later the activity starts with a scene transition, because
     * ActivityOptions.makeSceneTransitionAnimation does not exist on older platforms; older
     * devices get a plain start.
     */
    public static void launch(Activity activity) {
        Intent intent = new Intent(activity, PasswordChangeActivity.class);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.startActivity(intent, ActivityOptions.makeSceneTransitionAnimation(activity).toBundle());
        } else {
            activity.startActivity(intent);
        }
    }

    /**
     * Progress starts before the asynchronous request and is stopped only in onDone. The error and
     * success handlers leave it running.
     */
    private void submitPasswordChange() {
        startDefaultProgress();

        // Declared final so the success callback can read NewPassword later. That callback saves
        // this value, not the field's current text, so edits made while the request runs do not
        // affect what is stored.
        final ChangePasswordData data = new ChangePasswordData();

        data.OldPassword = oldPasswordInput.getText().toString();
        data.NewPassword = newPasswordInput.getText().toString();
        data.NewPasswordRepeat = repeatPasswordInput.getText().toString();

        SessionManager.getInstance().changePassword(data, new SessionManager.PasswordChangeCallback() {
            @Override
            public void onError(int errorCode, Exception exception) {
                // The dialog text is looked up by the returned errorCode. Both listener methods
                // are empty, so the form stays as it is and the user can edit and submit again.
                DialogUtils.showSingleButtonDialogById(PasswordChangeActivity.this, errorCode, StringRes.ok, new DialogUtils.DialogClickListener() {
                    @Override
                    public void onPositive() {

                    }

                    @Override
                    public void onNegative() {

                    }
                });
            }

            @Override
            public void onDone() {
                stopDefaultProgress();
            }

            @Override
            public void onPasswordChanged(int errorCode) {
                // The saved login password is replaced with the one just sent. setPassword only
                // changes the settings object, and saveSettings is then called on it. The
                // errorCode argument of this callback is not read.
                final LoginSettings settings = LoginSettings.Companion.getInstance();
                settings.setPassword(data.NewPassword);
                settings.saveSettings();

                DialogUtils.showSingleButtonDialogById(PasswordChangeActivity.this, StringRes.passwordChanged,
                    StringRes.ok, new DialogUtils.DialogClickListener() {
                    @Override
                    public void onPositive() {
                        onBackPressed();
                    }

                    @Override
                    public void onNegative() {

                    }
                });
            }
        });
    }

    /**
     * The button shows only when all three fields are non-empty and no layout has an error.
     * Example: old "a", new "abc", repeat "abd" gives a repeat error, so the button is GONE. Every
     * watcher updates its error before calling this, so the order of those two steps matters.
     */
    private void updateSubmitButtonVisibility() {
        boolean valid = oldPasswordInput != null && oldPasswordInput.getText().length() > 0 &&
                newPasswordInput != null && newPasswordInput.getText().length() > 0 &&
                repeatPasswordInput != null && repeatPasswordInput.getText().length() > 0 &&
                oldPasswordLayout.getError() == null &&
                newPasswordLayout.getError() == null &&
                repeatPasswordLayout.getError() == null;

        submitButton.setVisibility(valid ? View.VISIBLE : View.GONE);
    }

    @Override
    public ProgressLayout getProgressLayout() {
        // The layout is looked up again on every call instead of being cached in a field.
        return findViewById(ViewIds.progressLayout);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // Runs before setContentView; every findViewById below needs the content view set first.
        super.initViews(savedInstanceState);

        setContentView(LayoutRes.activityPasswordChange);

        oldPasswordInput = findViewById(ViewIds.oldPasswordInput);
        newPasswordInput = findViewById(ViewIds.newPasswordInput);
        repeatPasswordInput = findViewById(ViewIds.repeatPasswordInput);

        oldPasswordLayout = findViewById(ViewIds.oldPasswordInputLayout);
        newPasswordLayout = findViewById(ViewIds.newPasswordInputLayout);
        repeatPasswordLayout = findViewById(ViewIds.repeatPasswordInputLayout);

        // An empty old password gets the invalidPassword error, which blocks the submit button.
        // The field's content is not otherwise checked here.
        oldPasswordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }

            @Override
            public void afterTextChanged(Editable s) {
                if (oldPasswordInput.getText().length() == 0) {
                    oldPasswordLayout.setError(getString(StringRes.invalidPassword));
                } else {
                    oldPasswordLayout.setError(null);
                }

                updateSubmitButtonVisibility();
            }
        });

        newPasswordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }

            @Override
            public void afterTextChanged(Editable s) {
                if (newPasswordInput.getText().length() == 0) {
                    newPasswordLayout.setError(getString(StringRes.invalidNewPassword));
                } else {
                    newPasswordLayout.setError(null);
                }

                // The repeat field is rechecked only once it has text. Example: new "abc" with
                // repeat "" leaves the repeat field without an error. A later change of new to
                // "abd" while repeat is "abc" flags the mismatch.
                if (repeatPasswordInput.getText().length() > 0) {
                    if (!newPasswordInput.getText().toString().equals(repeatPasswordInput.getText().toString())) {
                        repeatPasswordLayout.setError(getString(StringRes.invalidPassword));
                    } else {
                        repeatPasswordLayout.setError(null);
                    }
                }

                updateSubmitButtonVisibility();
            }
        });

        repeatPasswordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }

            @Override
            public void afterTextChanged(Editable s) {
                // The repeat is compared with the new password whenever either field is edited.
                // Two empty fields count as equal here, but the length check still hides
                // the button.
                if (!newPasswordInput.getText().toString().equals(repeatPasswordInput.getText().toString())) {
                    repeatPasswordLayout.setError(getString(StringRes.invalidPassword));
                } else {
                    repeatPasswordLayout.setError(null);
                }

                updateSubmitButtonVisibility();
            }
        });

        submitButton = findViewById(ViewIds.confirmButton);
        // The state list has one empty state spec, which matches every state. The button therefore
        // gets a single colour, taken from the listItemLayoutAlt theme attribute, whatever its
        // pressed or enabled state.
        submitButton.setBackgroundTintList(new ColorStateList(
            new int[][] { new int[0] },
            new int[] { ResourceUtils.getThemeAttrData(this, AttrIds.listItemLayoutAlt) }));

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitPasswordChange();
            }
        });
    }

    @Override
    protected void onLoginComplete(boolean reconnectedSession) {
        // userData is read from the session only here, so the toolbar, with the user's name and a
        // back icon, is set up once login completes.
        userData = SessionManager.getInstance().getUserData();
        setupToolbarWithStrings(ViewIds.toolbar, getString(StringRes.changePassword), userData.UserName, DrawableRes.icBack, true, null, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }
}
