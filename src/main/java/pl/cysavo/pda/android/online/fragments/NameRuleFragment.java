/*
 * Rule screen that shows the rule's name next to the base action button.
 */
package pl.cysavo.pda.android.online.fragments;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.ui.ids.LayoutRes;
import app.ui.ids.ViewIds;

public class NameRuleFragment extends ActionRuleFragment {

    private TextView nameLabel;

    @Override
    protected void setupViews(View view) {
        super.setupViews(view);
        nameLabel = view.findViewById(ViewIds.nameRuleText);
        nameLabel.setText(getRule().getName());
    }

    @Override
    protected int getButtonId() {
        return ViewIds.nameRuleActionButton;
    }

    @Override
    protected int getLayoutRes() {
        return LayoutRes.fragmentNameRule;
    }

    @Override
    protected FrameLayout getProgressContainer() {
        // Looked up on each call, and null while the fragment has no view.
        if (getView() != null) {
            return getView().findViewById(ViewIds.nameRuleContainer);
        }
        return null;
    }
}
