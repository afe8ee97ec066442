/*
 * Shows and edits notification settings: one email field and four switches for alarm and warning
 * notifications by email and phone. On resume, if the form has not yet been filled and the session
 * is logged in, loadSettings disables the inputs, fetches the data through SessionManager, and
 * fillForm writes it into the views. Any edit in the field or a switch calls setSaveEnabled(true).
 * On save, canSubmit validates the email only when an email switch is on, and startSave sends a
 * NotificationData built from the views, reporting the outcome to the given ResultCallback.
 */
package pl.cysavo.pda.android.online.fragments;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Switch;
import android.widget.Toast;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import app.ui.ids.LayoutRes;
import app.ui.ids.StringRes;
import app.ui.ids.ViewIds;
import app.monitor.callbacks.ResultCallback;
import app.contracts.SessionManager;
import app.util.FieldErrorHelper;
import app.util.StringUtils;

import pl.cysavo.pda.android.shared.data.NotificationData;
import pl.cysavo.pda.android.shared.fragments.SubmitFragment;

public class NotificationsFragment extends SubmitFragment {

    private EditText emailField;

    private Switch alarmEmailSwitch;
    private Switch alarmPhoneSwitch;
    private Switch warningEmailSwitch;
    private Switch warningPhoneSwitch;
    /**
     * Assigned in setupViews and returned by getProgressContainer, so it is null until the view
     * has been set up.
     */
    private FrameLayout loadingOverlay;

    // --- flaga stosowana do ominiecia ladowania danych, gdy dane zostaly juz raz poprawnie pobrane
    private boolean dataLoaded = false;

    /**
     * The order matters: inputs are disabled before the fetch starts and re-enabled only in
     * onDone, so the user cannot edit while the load is in flight.
     */
    private void loadSettings() {
        // wylacz kontrolki, pobierz dane, wlacz kontolki
        hideProgress2();
        showProgress();
        SessionManager.getInstance().loadNotifications(new SessionManager.NotificationsCallback() {

            @Override
            public void onNotifications(NotificationData data) {
                // fillForm also sets dataLoaded, so later onResume calls skip the fetch.
                fillForm(data);
            }

            @Override
            public void onDone() {
                hideProgress();
                showProgress2();
            }

            @Override
            public void onError(int errMsg, Exception ex) {
                // The callback may arrive after the fragment is detached, when getActivity() is
                // null; the toast is then dropped. This path never reaches fillForm, so dataLoaded
                // stays false and the next onResume tries again.
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), errMsg, Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Despite its name, this disables the email field and all four switches; showProgress2 enables
     * them again.
     */
    @Override
    protected void hideProgress2() {
        emailField.setEnabled(false);
        alarmEmailSwitch.setEnabled(false);
        alarmPhoneSwitch.setEnabled(false);
        warningEmailSwitch.setEnabled(false);
        warningPhoneSwitch.setEnabled(false);
    }

    @Override
    protected void showProgress2() {
        emailField.setEnabled(true);
        alarmEmailSwitch.setEnabled(true);
        alarmPhoneSwitch.setEnabled(true);
        warningEmailSwitch.setEnabled(true);
        warningPhoneSwitch.setEnabled(true);
    }

    @Override
    protected void onSaveError() {
        if (getActivity() != null) {
            Toast.makeText(getActivity(), StringRes.notificationsSaveError, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onSaveSuccess() {
        if (getActivity() != null) {
            Toast.makeText(getActivity(), StringRes.notificationsSaved, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Builds the payload from the current views, with trailing spaces removed from the email
     * (collectData does not trim). It maps the SessionManager result onto the listener: success
     * goes to onSuccess, and any error goes to onError without its message or exception. A null
     * listener gets no report.
     */
    @Override
    protected void startSave(final ResultCallback listener) {
        SessionManager.getInstance().saveNotificationSettings(
                new NotificationData(
                        StringUtils.trimTrailingSpaces(emailField.getText().toString()),
                        isAlarmEmailEnabled(),
                        isAlarmPhoneEnabled(),
                        isWarningEmailEnabled(),
                        isWarningPhoneEnabled()),
                new SessionManager.NotificationCallback() {

            @Override
            public void onSuccess() {
                if (listener != null) {
                    listener.onSuccess();
                }
            }

            @Override
            public void onError(int errMsg, Exception ex) {
                if (listener != null) {
                    listener.onError();
                }
            }

            @Override
            public void onDone() {
                // do nothing
            }
        });
    }

    @Override
    protected void setSaveEnabled(boolean isSaveEnabled) {
        super.setSaveEnabled(isSaveEnabled);
    }

    /**
     * Every listener set up here only turns saving on and none turns it off, so after any edit the
     * button stays enabled until fillForm resets it.
     */
    @Override
    protected void setupViews(View viewRoot) {
        // wskaznik postepu ladowania
        loadingOverlay = (FrameLayout) viewRoot.findViewById(ViewIds.loadingOverlay);
        
        emailField = viewRoot.findViewById(ViewIds.email);
        emailField.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            // This also fires for programmatic setText, including the one in fillForm.
            @Override
            public void afterTextChanged(Editable s) {
                setSaveEnabled(true);
            }
        });
        alarmEmailSwitch = viewRoot.findViewById(ViewIds.alarmEmailSwitch);
        alarmEmailSwitch.setOnCheckedChangeListener(
                new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        setSaveEnabled(true);
                    }
                });
        alarmPhoneSwitch = viewRoot.findViewById(ViewIds.alarmPhoneSwitch);
        alarmPhoneSwitch.setOnCheckedChangeListener(
                new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        setSaveEnabled(true);
                    }
                });
        warningEmailSwitch = viewRoot.findViewById(ViewIds.warningEmailSwitch);
        warningEmailSwitch.setOnCheckedChangeListener(
                new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        setSaveEnabled(true);
                    }
                });
        warningPhoneSwitch = viewRoot.findViewById(ViewIds.warningPhoneSwitch);
        warningPhoneSwitch.setOnCheckedChangeListener(
                new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        setSaveEnabled(true);
                    }
                });
    }

    @Override
    protected void validateInput() {
    }
    
    /**
     * The email is checked only when an email channel is on; with both email switches off, any
     * text passes, even empty text. Otherwise, empty text fails with emailRequired before the
     * pattern check, and text not matching Patterns.EMAIL_ADDRESS fails with emailInvalid. The
     * raw, untrimmed text is what gets checked.
     */
    @Override
    protected boolean canSubmit() {
        if (alarmEmailSwitch.isChecked() || warningEmailSwitch.isChecked()) {
            if (TextUtils.isEmpty(emailField.getText())) {
                FieldErrorHelper.setFieldError(getActivity(), emailField, StringRes.emailRequired);
                return false;
            }
            if (!Patterns.EMAIL_ADDRESS.matcher(emailField.getText()).matches()) {
                FieldErrorHelper.setFieldError(getActivity(), emailField, StringRes.emailInvalid);
                return false;
            }
        }
        // jesli wszystko poprawne
        emailField.setError(null);
        return true;
    }

    /**
     * Returns the same values that startSave sends, except that the email is taken as typed,
     * without trimming.
     */
    public NotificationData collectData() {
        return new NotificationData(emailField.getText().toString(),
                alarmEmailSwitch.isChecked(),
                alarmPhoneSwitch.isChecked(),
                warningEmailSwitch.isChecked(),
                warningPhoneSwitch.isChecked());
    }

    public boolean isAlarmEmailEnabled() {
        return alarmEmailSwitch.isChecked();
    }

    public boolean isAlarmPhoneEnabled() {
        return alarmPhoneSwitch.isChecked();
    }

    public boolean isWarningEmailEnabled() {
        return warningEmailSwitch.isChecked();
    }

    public boolean isWarningPhoneEnabled() {
        return warningPhoneSwitch.isChecked();
    }

    /**
     * Writes the loaded data into the views. setText, and each switch whose state actually
     * changes, fire the edit listeners, which call setSaveEnabled(true). The final
     * setSaveEnabled(false) must therefore come last, so freshly loaded data does not look like an
     * unsaved change.
     */
    public void fillForm(NotificationData notificationData) {
        emailField.setText(notificationData.Email);
        alarmEmailSwitch.setChecked(notificationData.IsAlarmEmailNotification);
        alarmPhoneSwitch.setChecked(notificationData.IsAlarmPhoneNotification);
        warningEmailSwitch.setChecked(notificationData.IsWarningEmailNotification);
        warningPhoneSwitch.setChecked(notificationData.IsWarningPhoneNotification);
        dataLoaded = true;
        setSaveEnabled(false);
    }

    /**
     * Returns true whatever the form holds; no comparison with the loaded data is made here.
     */
    @Override
    protected boolean isDataChanged() {
        return true;
    }
    @Override
    protected FrameLayout getProgressContainer() {
        return (FrameLayout) loadingOverlay;
    }

    /**
     * Fetches only until a fill succeeds, because after fillForm sets dataLoaded, returning to the
     * fragment does not refetch. A logged-out session skips loading and leaves dataLoaded false.
     */
    @Override
    public void onResume() {
        super.onResume();
        //>czyli jesli 'dataLoaded == false'
        if (!dataLoaded && SessionManager.getInstance().isLoggedIn()) {
            loadSettings();
        }
    }

    @Override
    protected int getLayoutRes() {
        return LayoutRes.fragment_notifications_settings;
    }

    /**
     * The save button is the view with id efab in this fragment's layout.
     */
    @Override 
    protected FloatingActionButton createSaveButton(View viewRoot) {
        return viewRoot.findViewById(ViewIds.efab);
    }
}
