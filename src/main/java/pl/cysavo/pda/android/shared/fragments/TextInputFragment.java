/*
 * Builds a dialog with a label, one text field, helper text and positive and negative buttons on
 * top of BaseDialogFragment. setupContent fills the views from getLabelText, getInputType,
 * getHelperText and the stored text and hint, and registers the fragment as a TextWatcher on the
 * field. Subclasses override those getters and the empty watcher methods. An error set on
 * inputLayout keeps the positive button from dismissing the dialog.
 */
package pl.cysavo.pda.android.shared.fragments;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;

import res.ids.ConstRes;
import res.ids.StringRes;
import res.ids.ViewIds;

public class TextInputFragment extends BaseDialogFragment implements TextWatcher {
    protected TextInputLayout inputLayout;
    private int lines = 1;
    protected EditText editText = null;
    protected TextView labelView;
    private String text;
    protected TextView helperView = null;
    private String hint;

    public TextInputFragment() {
    }

    @Override
    protected void setupContent(View content) {
        // With no hint set, the default input hint string is used.
        if (hint == null)
            hint = getString(StringRes.inputHint);
        labelView = content.findViewById(ViewIds.inputLabel);
        labelView.setText(getLabelText());
        editText = content.findViewById(ViewIds.inputText);
        editText.setLines(lines);
        // An input type of 0 or below leaves the type defined by the layout.
        if (getInputType() > 0)
            editText.setInputType(getInputType());
        // The watcher is added before setText, so the initial text also passes through the watcher
        // methods.
        editText.addTextChangedListener(this);
        editText.setText(text);
        inputLayout = content.findViewById(ViewIds.inputLayout);
        inputLayout.setHint(hint);
        helperView = content.findViewById(ViewIds.inputHelper);
        helperView.setText(getHelperText());
    }

    public String getInputText() {
        // Reads the field directly, so it works only after setupContent has run; before that
        // editText is null.
        return editText.getText().toString();
    }

    // The positive button is refused while the input shows an error
    @Override
    protected boolean shouldDismiss(ButtonType buttontype) {
        return super.shouldDismiss(buttontype) && (buttontype != ButtonType.Positive || inputLayout.getError() == null);
    }

    @Override
    protected int getNegativeTextRes() {
        return negativeTextRes;
    }

    protected String getTitleText() {
        throw new AbstractMethodError();
    }

    @Override
    protected int getLayoutRes() {
        return ConstRes.fragmentTextInput;
    }

    public String getLabelText() {
        throw null;
    }

    public int getInputType() {
        throw null;
    }

    public String getHelperText() {
        throw null;
    }

    /**
     * The button getters return these fields, so subclasses relabel the buttons by assigning other
     * string resources.
     */
    protected int negativeTextRes = StringRes.negativeAction;
    protected int positiveTextRes = StringRes.positiveAction;

    @Override
    protected int getPositiveTextRes() {
        return positiveTextRes;
    }

    public void afterTextChanged(Editable editable) {
    }

    public void beforeTextChanged(CharSequence charsequence, int i, int j, int k) {
    }

    public void onTextChanged(CharSequence charsequence, int i, int j, int k) {
    }


}
