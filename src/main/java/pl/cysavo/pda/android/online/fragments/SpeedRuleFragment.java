/*
 * Edits a speed rule with the base action button and a text field whose value is held between 0
 * and 250. Every non-empty edit enables save, an empty field blocks submitting, and validateInput
 * writes the name, action and speed into the rule.
 */
package pl.cysavo.pda.android.online.fragments;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import app.ui.ids.LayoutRes;
import app.ui.ids.StringRes;
import app.ui.ids.ViewIds;

import pl.cysavo.pda.android.shared.data.SpeedRuleData;

public class SpeedRuleFragment extends ActionRuleFragment {

    private EditText speedInput;
    private FrameLayout speedContainer;

    /**
     * Out-of-range values are replaced in the field; setText runs the watcher again with the
     * clamped text, which passes and enables save. Typing 300 gives 250.
     */
    private void validateSpeed(EditText input, CharSequence s, int start, int before, int count) {
        if (s.length() > 0) {
            if (input == speedInput) {
                if (Integer.parseInt(s.toString()) > 250)
                    speedInput.setText(Integer.toString(250));
                else if (Integer.parseInt(s.toString()) < 0)
                    speedInput.setText(Integer.toString(0));
            }
            setSaveEnabled(true);
        }
    }

    @Override
    protected void hideProgress2() {
        // Neither this nor showProgress2 calls the base, so only the speed field is toggled and
        // the action button stays as it is.
        speedInput.setEnabled(false);
    }

    @Override
    protected void showProgress2() {
        speedInput.setEnabled(true);
    }

    @Override
    protected void setupViews(View view) {
        super.setupViews(view);
        speedContainer = view.findViewById(ViewIds.speedRuleContainer);
        speedInput = view.findViewById(ViewIds.speedRuleInput);
        // Set before the watcher is added, so the initial value neither clamps nor enables save.
        speedInput.setText(Integer.toString(((SpeedRuleData) getRule()).getSpeed()));
        speedInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                validateSpeed(speedInput, s, start, before, count);
            }
        });
    }

    @Override
    protected void validateInput() {
        super.validateInput();
        SpeedRuleData rule = (SpeedRuleData) getRule();
        rule.setName(getString(StringRes.speedRuleName));
        // An emptied field keeps the rule's speed, and canSubmit refuses the save.
        if (speedInput.length() > 0)
            rule.setSpeed(Integer.parseInt(speedInput.getText().toString()));
    }

    @Override
    protected boolean canSubmit() {
        return speedInput.length() > 0;
    }

    @Override
    protected int getButtonId() {
        return ViewIds.speedRuleActionButton;
    }

    @Override
    protected int getLayoutRes() {
        return LayoutRes.fragmentSpeedRule;
    }

    @Override
    protected FrameLayout getProgressContainer() {
        return speedContainer;
    }
}
