/*
 * Rule screen with the base action button and a fixed explanatory text whose middle part is bold.
 * It uses a fixed event speed of 50 for the button icon instead of the rule's own speed.
 */
package pl.cysavo.pda.android.online.fragments;

import android.text.Html;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.ui.ids.LayoutRes;
import app.ui.ids.StringRes;
import app.ui.ids.ViewIds;

public class InfoRuleFragment extends ActionRuleFragment {

    private FrameLayout infoContainer;
    private TextView infoText;

    @Override
    protected void setupViews(View view) {
        super.setupViews(view);
        infoContainer = view.findViewById(ViewIds.infoRuleContainer);
        infoText = view.findViewById(ViewIds.infoRuleText);
        // Html.fromHtml turns the b tags into bold spans; the string resources are inserted as
        // they are, so any markup in them is parsed too.
        infoText.setText(Html.fromHtml(
                getString(StringRes.infoRuleTextStart) + " <b>" +
                        getString(StringRes.infoRuleTextBold) + "</b> " +
                        getString(StringRes.infoRuleTextEnd)));
    }

    @Override
    protected int getButtonId() {
        return ViewIds.infoRuleActionButton;
    }

    @Override
    protected int getLayoutRes() {
        return LayoutRes.fragmentInfoRule;
    }

    @Override
    protected int getEventSpeed() {
        return 50;
    }

    @Override
    protected FrameLayout getProgressContainer() {
        return infoContainer;
    }
}
