/*
 * Shows a dialog with a login field and an email field, and enables its submit button only while
 * both hold text. setupContent wires each field to a suggestion list from the LoginSettings
 * singleton. It also adds a watcher to each field that re-checks the button after every edit.
 * setLogin may be called before the view exists: the value is kept in a field and copied into the
 * input when setupContent runs. getLogin and getEmail read the live input text, so they need
 * setupContent to have run first.
 */
package pl.cysavo.pda.android.shared.fragments;

import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;

import res.ids.ConstRes;
import res.ids.StringRes;
import res.ids.ViewIds;
import app.prefs.LoginSettings;

public class LoginFragment extends BaseDialogFragment {

    /**
     * Values to pre-fill into the inputs when setupContent runs; only login has a setter in this
     * class.
     */
    protected String login, email;
    protected AutoCompleteTextView loginField, emailField;

    public static LoginFragment newInstance() {
        return new LoginFragment();
    }

    @Override
    protected void setupContent(final View view) {
        loginField = view.findViewById(ViewIds.login_input);
        loginField.setAdapter(new ArrayAdapter<String>(getContext(), android.R.layout.simple_dropdown_item_1line, LoginSettings.Companion.getInstance().getSuggestedCompanyNames()));
        // A threshold of 1 makes the suggestion dropdown appear after the first typed character.
        loginField.setThreshold(1);
        // Applies a value stored by an earlier setLogin call; a null value leaves the input empty.
        loginField.setText(login);
        loginField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit re-checks the submit button, so clearing either field disables it at
                // once.
                updateSubmitState();
            }
        });

        emailField = (AutoCompleteTextView) view.findViewById(ViewIds.email_input);
        emailField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        emailField.setAdapter(new ArrayAdapter<String>(getContext(), android.R.layout.simple_dropdown_item_1line, LoginSettings.Companion.getInstance().getSuggestedUserNames()));
        emailField.setThreshold(1);
        emailField.setText(email);
        emailField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateSubmitState();
            }
        });
        // Sets the button state for the pre-filled text, because the watchers fire only on later
        // edits.
        updateSubmitState();
    }

    private void updateSubmitState() {
        // The button is enabled only when both inputs are non-empty; for example, login "abc" with
        // an empty email keeps it disabled.
        positiveButton.setEnabled(!TextUtils.isEmpty(getLogin()) && !TextUtils.isEmpty(getEmail()));
    }

    /**
     * Reads the current input text rather than the stored login field, so typed changes are
     * included.
     */
    public String getLogin() {
        return loginField.getText().toString();
    }

    public String getEmail() {
        return emailField.getText().toString();
    }

    public void setLogin(String login) {
        this.login = login;
        if(loginField != null) loginField.setText(login);
    }


    @Override
    protected int getLayoutRes() {
        return ConstRes.login_dialog;
    }

    @Override
    protected int getNeutralTextRes() {
        return StringRes.login_neutral;
    }

    @Override
    protected int getPositiveTextRes() {
        return StringRes.login_positive;
    }

    @Override
    protected String getTitleText() {
        return getString(StringRes.login_title);
    }
}
