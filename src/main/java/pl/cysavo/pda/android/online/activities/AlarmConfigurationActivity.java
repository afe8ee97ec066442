/*
 * Edits how many days back alarms are loaded, alongside the notification settings of an embedded
 * NotificationsFragment, and saves both with one floating button. The button is shown while the
 * days field or the fragment has pending input. When it is visible, the toolbar close asks whether
 * to save. Saving submits the notification changes first when there are any, and stores the days
 * value only after that succeeds. Storing the days value saves LoginSettings, clears the event
 * data held in ComboRepository and publishes the new count through RecDataService.
 */
package pl.cysavo.pda.android.online.activities;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import app.monitor.callbacks.ResultCallback;
import app.input.NumberRangeFilter;
import app.prefs.LoginSettings;
import app.combo.repository.ComboRepository;
import app.contracts.SessionManager;
import app.util.ActivityUtils;
import app.util.DialogUtils;
import app.util.ResourceUtils;
import app.ui.ids.AttrIds;
import app.client.mobile.base.ui.DrawableIds;
import app.ui.ids.LayoutRes;
import app.ui.ids.StringRes;
import app.ui.ids.ViewIds;

import pl.cysavo.pda.android.online.fragments.NotificationsFragment;
import pl.cysavo.pda.android.shared.activities.BaseCarControlActivity;
import pl.cysavo.pda.android.shared.fragments.SubmitFragment;
import pl.cysavo.pda.android.shared.services.RecDataService;
import pl.cysavo.pda.android.shared.view.ProgressLayout;

public class AlarmConfigurationActivity extends BaseCarControlActivity {
    private EditText daysEdit;
    private TextView daysLabel;
    private NotificationsFragment notificationsFragment;
    private FloatingActionButton saveButton;

    public static void start(Activity activity) {
        final Intent intent = new Intent(activity, AlarmConfigurationActivity.class);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.startActivity(intent, ActivityOptions.makeSceneTransitionAnimation(activity).toBundle());
        } else {
            activity.startActivity(intent);
        }
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);

        setContentView(LayoutRes.activity_alarm_settings);

        daysLabel = findViewById(ViewIds.days_label);

        daysEdit = findViewById(ViewIds.days_edit);
        daysEdit.setText(Integer.toString(LoginSettings.Companion.getInstance().getLoadAlarmFor()));
        // The field is limited by a NumberRangeFilter built with the bounds "1" and "7".
        daysEdit.setFilters(new InputFilter[]{ new NumberRangeFilter("1", "7")});

        daysEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateDaysLabel(s.toString(), true);
            }
        });

        // showFab is false here because saveButton is only assigned further down, and making it
        // visible now would dereference null.
        updateDaysLabel(daysEdit.getText().toString(), false);

        notificationsFragment = (NotificationsFragment)getSupportFragmentManager().findFragmentById(ViewIds.notifications_fragment);
        // The fragment's own save button is hidden, so this activity's button is the only place to
        // submit.
        notificationsFragment.hideSaveButton();
        notificationsFragment.setStateListener(new SubmitFragment.ToggleListener() {
            @Override
            public void onStateChanged(boolean state) {
                String daysText = daysEdit.getText().toString();
                // The days value counts as changed only when the field is not empty and differs
                // from the stored value. For example, with 3 stored, typing "3" does not count as
                // a change.
                boolean daysChanged = !daysText.equals("") && !daysText.equals(Integer.toString(LoginSettings.Companion.getInstance().getLoadAlarmFor()));
                saveButton.setVisibility(state || daysChanged ? View.VISIBLE : View.GONE);
            }
        });

        saveButton = findViewById(ViewIds.save_btn);
        // A single empty state set makes the accent tint apply in every view state.
        saveButton.setBackgroundTintList(new ColorStateList(new int[][] { new int[0] }, new int[] { ResourceUtils.getThemeAttrData(this, AttrIds.colorAccent) }));
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveSettings(false);
            }
        });
    }

    /**
     * finishAfterSave is true only from the unsaved-changes dialog. The save button passes false
     * and shows a toast instead of closing.
     */
    private void saveSettings(final boolean finishAfterSave) {
        if(notificationsFragment.isSaveEnabled()) {
            notificationsFragment.submit(new ResultCallback() {
                @Override
                public void onSuccess() {
                    String daysText = daysEdit.getText().toString();
                    if (!daysText.equals("")) {
                        int days = Integer.parseInt(daysText);
                        LoginSettings.Companion.getInstance().setLoadAlarmFor(days);
                        LoginSettings.Companion.getInstance().saveSettings();
                        // The stored count, the repository clear and the publish happen only after
                        // the notifications were saved successfully.
                        ComboRepository.INSTANCE.removeAllEventData(false);
                        RecDataService.publishMaxDays(days);
                    }

                    saveButton.setVisibility(View.GONE);

                    if(finishAfterSave) {
                        ActivityUtils.finishActivity(AlarmConfigurationActivity.this);
                    } else {
                        Toast.makeText(AlarmConfigurationActivity.this, StringRes.day_save_success, Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onError() {
                    // On failure nothing is stored and the save button stays visible, so the user
                    // can try again.
                    stopDefaultProgress();
                    Toast.makeText(AlarmConfigurationActivity.this, StringRes.notification_save_failed, Toast.LENGTH_LONG).show();
                }
            });
        } else {
            // This branch runs when the fragment has no pending notification changes. The days
            // value is stored directly.
            int days = Integer.parseInt(daysEdit.getText().toString());
            LoginSettings.Companion.getInstance().setLoadAlarmFor(days);
            LoginSettings.Companion.getInstance().saveSettings();
            ComboRepository.INSTANCE.removeAllEventData(false);
            RecDataService.publishMaxDays(days);

            saveButton.setVisibility(View.GONE);

            if (finishAfterSave) {
                ActivityUtils.finishActivity(AlarmConfigurationActivity.this);
            } else {
                Toast.makeText(AlarmConfigurationActivity.this, StringRes.day_save_success, Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void updateDaysLabel(String daysString, boolean showFab) {
        boolean daysEntered = daysString != null && !daysString.equals("");

        // The singular label is used only for exactly one day. An empty field or any other number
        // uses the plural. Either way the "backwards" string is added after it.
        if(daysEntered && Integer.parseInt(daysString) == 1) {
            daysLabel.setText(StringRes.day);
        } else {
            daysLabel.setText(StringRes.days);
        }

        daysLabel.setText(daysLabel.getText() + " " + getString(StringRes.backwards));

        if(showFab) {
            // The save button is shown while the field holds text or notification changes are
            // pending. The close handler saves only when the button is visible.
            saveButton.setVisibility(daysEntered || notificationsFragment.isSaveEnabled() ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public ProgressLayout getProgressLayout() {
        // The layout is looked up on every call rather than cached in a field.
        return findViewById(ViewIds.layout_progress);
    }

    @Override
    protected void onLoginComplete(boolean first) {
        // The toolbar is built after login because its subtitle is the user string from the
        // session.
        setupToolbarWithStrings(ViewIds.settings_toolbar, getString(StringRes.set_title), SessionManager.getInstance().getUserData().UserString, DrawableIds.ic_close,
                true, null, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (saveButton.getVisibility() == View.VISIBLE) {
                            DialogUtils.showCancelableDialogById(AlarmConfigurationActivity.this, StringRes.unsaved_changes, new DialogUtils.DialogCancelListener() {
                                @Override
                                public void onPositive() {
                                    // Positive saves and then finishes, negative leaves without
                                    // saving, and cancel keeps the screen open.
                                    saveSettings(true);
                                }

                                @Override
                                public void onNegative() {
                                    onBackPressed();
                                }

                                @Override
                                public void onCancel() {
                                    // do nothing
                                }
                            });
                        } else {
                            onBackPressed();
                        }
                    }
                });
    }
}
