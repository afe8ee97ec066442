/*
 * Dialog with one text input for an encryption key, prefilled from the default shared preferences
 * entry "encryption_key_text", or empty when that entry is absent. The title and positive-button
 * text come from string resources. The caller reads the field's current text through
 * getEncryptionKey after setupContent has bound the input.
 */
package pl.cysavo.pda.android.shared.fragments;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;

import res.ids.ConstRes;
import res.ids.StringRes;
import res.ids.ViewIds;

public class EncryptionKeyFragment extends BaseDialogFragment {

    private EditText encryptionKeyInput = null;

    public EncryptionKeyFragment() {
    }

    public static EncryptionKeyFragment newInstance() {
        final EncryptionKeyFragment fragment = new EncryptionKeyFragment();

        return fragment;
    }

    @Override
    protected int getLayoutRes() {
        return ConstRes.encryptionKeyLayout;
    }

    @Override
    protected String getTitleText() {

        return getString(StringRes.titleText);
    }

    @Override
    protected int getPositiveTextRes() {
        return StringRes.positiveText;
    }

    @Override
    protected void setupContent(final View v) {
        encryptionKeyInput = v.findViewById(ViewIds.encryptionKeyInputId);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(v.getContext());
        encryptionKeyInput.setText(prefs.getString("encryption_key_text", ""));
    }

    public String getEncryptionKey() {
        // encryptionKeyInput stays null until setupContent runs, so call this only after the
        // dialog content has been created.
        return encryptionKeyInput.getText().toString();
    }
}
