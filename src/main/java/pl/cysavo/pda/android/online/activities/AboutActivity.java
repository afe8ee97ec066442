/*
 * Supplies the about screen to InfoBaseActivity: the header title and subtitle come from string
 * resources, and the content is a view inflated from the about layout.
 */
package pl.cysavo.pda.android.online.activities;

import android.view.View;

import app.ui.ids.LayoutRes;
import app.ui.ids.StringRes;

import pl.cysavo.pda.android.shared.activities.InfoBaseActivity;

public class AboutActivity extends InfoBaseActivity {
    @Override
    protected String getHeaderSubtitle() {
        return getString(StringRes.aboutSubtitle);
    }

    @Override
    protected View getContentView() {
        // Inflated with a null parent, so the view is not attached to any container here.
        final View root = getLayoutInflater().inflate(LayoutRes.aboutLayout, null);
        return root;
    }

    @Override
    protected String getHeaderTitle() {
        return getString(StringRes.aboutTitle);
    }
}
