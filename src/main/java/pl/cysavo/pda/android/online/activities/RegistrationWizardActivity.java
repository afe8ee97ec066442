/*
 * Drives a registration flow through the StepWizardActivity hooks overridden here: building step
 * views, titling them, checking whether a step may be left, and storing values on leaving. The
 * email and password are kept in fields when their steps are left. The repeat step checks its
 * input against the stored password. Finishing chains three asynchronous calls: registerUser, then
 * login with the same credentials, then saveNotificationSettings. Each call runs only inside the
 * success callback of the one before, so a failure at any point shows a dialog and stops the
 * chain.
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

import java.util.Locale;

import app.contracts.SessionManager;
import app.util.ActivityUtils;
import app.util.DialogUtils;
import app.util.EmailValidator;
import app.util.KeyboardUtils;
import app.util.StringUtils;
import app.ui.ids.LayoutRes;
import app.ui.ids.StringRes;
import app.ui.ids.ViewIds;
import app.client.mobile.core.ui.application.App;

import pl.cysavo.pda.android.online.fragments.NotificationsFragment;
import pl.cysavo.pda.android.shared.activities.StepWizardActivity;
import pl.cysavo.pda.android.shared.data.NotificationData;
import pl.garbevio.m.comboclientmobile.model.ClientUserData;
import pl.garbevio.m.comboclientmobile.model.ComboStartupParams;
import pl.garbevio.m.comboclientmobile.model.LoginModel;
import pl.garbevio.m.comboclientmobile.model.LoginResult;

/**
 * Four-step registration: 0 email, 1 password, 2 repeated password, 3 notification settings.
 * Finishing calls registerUser with the email and password, then logs in and saves the chosen
 * notification settings.
 */
public class RegistrationWizardActivity extends StepWizardActivity {

    /**
     * email is set when step 0 is left, with trailing spaces trimmed. password is set when step 1
     * is left and reset to null on entering step 1. Its null state decides which rule
     * isValidPassword applies.
     */
    private String email;
    private String password;

    private EditText emailInput;
    /**
     * Reassigned by each createPasswordView call, so both password steps use whichever password
     * view was created last.
     */
    private EditText passwordInput;

    public static void launch(Activity activity) {
        Intent intent = new Intent(activity, RegistrationWizardActivity.class);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.startActivity(intent, ActivityOptions.makeSceneTransitionAnimation(activity).toBundle());
        } else {
            activity.startActivity(intent);
        }
    }

    private View createEmailView() {
        // The input is pre-filled with the stored email, so a rebuilt step shows what was entered
        // before.
        View view = getLayoutInflater().inflate(LayoutRes.wizardEmailStep, null);

        emailInput = view.findViewById(ViewIds.emailInput);
        emailInput.setText(email);

        attachEditTextListeners(emailInput);

        ((TextInputLayout) view.findViewById(ViewIds.textInputLayout)).setTypeface(Typeface.SANS_SERIF);

        return view;
    }

    private View createPasswordView(boolean repeat) {
        // The repeat flag picks both the layout and the input id. The two password steps differ
        // only in these.
        View view = getLayoutInflater().inflate(repeat ? LayoutRes.wizardPasswordRepeatStep : LayoutRes.wizardPasswordStep, null);

        passwordInput = (EditText) view.findViewById(repeat ? ViewIds.passwordRepeatStepInput : ViewIds.passwordStepInput);

        attachEditTextListeners(passwordInput);

        ((TextInputLayout)view.findViewById(ViewIds.textInputLayout)).setTypeface(Typeface.SANS_SERIF);

        return view;
    }

    private View createNotificationsView() {
        View view = getLayoutInflater().inflate(LayoutRes.wizardNotificationsStep, null);

        return view;
    }

    private boolean isValidEmail(String emailToTest) {
        return EmailValidator.isValidEmail(emailToTest);
    }

    /**
     * Uses two rules. While password is null, as it is on step 1, the input needs at least 4
     * characters: "abc" fails and "abcd" passes. Once step 1 has stored "abcd", the same call
     * requires an exact match, so "abcD" fails on step 2.
     */
    private boolean isValidPassword(String passwordToTest) {
        if (password != null) {
            return password.equals(passwordToTest);
        }

        return passwordToTest.toString().length() >= 4;
    }

    @Override
    protected String getStepTitle(int position) {
        // Both password steps use the entered email as their title.
        switch (position) {
            case 0:
                return getString(StringRes.emailStepTitle);

            case 1:
            case 2:
                return email;

            case 3:
                return getString(StringRes.notificationsStepTitle);

            default:
                return null;
        }
    }

    @Override
    protected View createStepView(int position) {
        switch (position) {
            case 0:
                return createEmailView();

            case 1:
                return createPasswordView(false);

            case 2:
                return createPasswordView(true);

            case 3:
                return createNotificationsView();

            default:
                return null;
        }
    }

    @Override
    protected void onEnterStep(int position) {
        switch (position) {
            case 0:
                emailInput.requestFocus();
                KeyboardUtils.showKeyboard(emailInput);
                break;

            case 1:
                // Clearing the stored password switches isValidPassword back to the length rule.
                // It also means returning to step 1 from step 2 asks for a fresh password.
                password = null;
                // falls through: the password field gets focus as in the repeat step

            case 2:
                passwordInput.requestFocus();
                KeyboardUtils.showKeyboard(passwordInput);
                break;

            case 3:
                NotificationsFragment fragment = (NotificationsFragment) getSupportFragmentManager().findFragmentById(ViewIds.notificationsFragment);
                // The fragment is filled with the email and four false flags. Its save button is
                // hidden because onFinish saves the settings after registration.
                NotificationData data = new NotificationData(email, false, false, false, false);
                data.Email = email;
                fragment.fillForm(data);
                fragment.hideSaveButton();
                break;
        }
    }

    @Override
    protected boolean canLeaveStep(int position, boolean forward) {
        switch (position) {
            case 0:
                return emailInput.getText() != null && isValidEmail(emailInput.getText().toString());

            case 1:
            case 2:
                return passwordInput.getText() != null && isValidPassword(passwordInput.getText().toString());

            default:
                return true;
        }
    }

    @Override
    protected void onLeaveStep(int position) {
        switch (position) {
            case 0:
                if (emailInput != null) {
                    email = StringUtils.trimTrailingSpaces(emailInput.getText().toString());
                }

                break;

            case 1:
                if (passwordInput != null) {
                    password = passwordInput.getText().toString();
                }
                break;
        }
    }

    @Override
    protected boolean isLastStep(int position) {
        return position == 3;
    }

    @Override
    protected boolean isStepAvailable(int position) {
        return false;
    }

    @Override
    protected void onFinish() {
        // Progress is stopped by the register error handler, by the login error handler or by the
        // notification save's onDone. The register onDone is empty, so the spinner keeps running
        // through the login and save steps.
        startDefaultProgress();

        SessionManager.getInstance().registerUser(email, password, new SessionManager.RegisterUserCallback() {
            @Override
            public void onError(int errorCode, Exception exception) {
                stopDefaultProgress();

                DialogUtils.showSingleButtonDialogWithTitle(RegistrationWizardActivity.this, StringRes.registration, errorCode, StringRes.ok, null);
            }

            @Override
            public void onDone() {

            }

            @Override
            public void onSuccess() {
                // Logs in with the credentials just registered. The language is the device's
                // language code from Locale, such as "en".
                LoginModel model = new LoginModel("", email, password, null, null,
                    0, Locale.getDefault().getLanguage());

                SessionManager.getInstance().login(model, (App) getApplication(), new SessionManager.LoginCallback() {
                    @Override
                    public void onLoginSuccess(ComboStartupParams startupParams, boolean reconnectedSession) {
                        // Reads the choices from the step 3 fragment, found by id in the current
                        // layout, and saves them once the new account is logged in.
                        NotificationData data = ((NotificationsFragment)getSupportFragmentManager().findFragmentById(ViewIds.notificationsFragment)).collectData();

                        SessionManager.getInstance().saveNotificationSettings(data, new SessionManager.NotificationCallback() {
                            @Override
                            public void onSuccess() {
                                DialogUtils.showTitledSingleButtonDialog(RegistrationWizardActivity.this, getString(StringRes.registrationSuccessTitle),
                                    getString(StringRes.registrationSuccess), getString(StringRes.ok), new DialogUtils.DialogClickListener() {
                                        @Override
                                        public void onPositive() {
                                            // The wizard is closed only after the user confirms
                                            // the success dialog.
                                            ActivityUtils.finishActivity(RegistrationWizardActivity.this);
                                        }

                                        @Override
                                        public void onNegative() {

                                        }
                                    });
                            }

                            @Override
                            public void onError(int errorCode, Exception exception) {
                                // Shows the error only. onDone, which follows in this callback
                                // set, is where progress is stopped for this branch.
                                DialogUtils.showSingleButtonDialogWithTitle(RegistrationWizardActivity.this, StringRes.registration, errorCode, StringRes.ok, null);
                            }

                            @Override
                            public void onDone() {
                                stopDefaultProgress();
                            }
                        });

                    }

                    @Override
                    public void onLoginError(LoginResult result, int errorCode, Exception exception) {
                        DialogUtils.showSingleButtonDialogWithTitle(RegistrationWizardActivity.this, StringRes.registration, errorCode, StringRes.ok, null);
                        stopDefaultProgress();
                    }

                    @Override
                    public boolean isUserAllowed(ClientUserData clientUserData) {
                        // Accepts every user returned by the login.
                        return true;
                    }
                });
            }
        });
    }

    @Override
    protected void restoreStepState(Bundle savedInstanceState) {
    }

    @Override
    protected void saveStepState(Bundle outState) {
    }

    @Override
    protected void initStepViews() {

    }

    @Override
    protected boolean isContentLayoutStep(int position) {
        return true;
    }
}
