/*
 * Fills a fixed info screen from subclass hooks. The two header strings are required, while the
 * Spanned info text and an extra content view are optional and are hidden or skipped when null.
 * initViews also sets a label made of the lowercased "with" string and the app version name, the
 * footer text, and a toolbar whose navigation click goes back.
 */
package pl.cysavo.pda.android.shared.activities;

import android.os.Bundle;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.R;
import app.util.AppVersion;

import pl.cysavo.pda.android.shared.view.ProgressLayout;

public abstract class InfoBaseActivity extends BaseProgressActivity {
    private TextView subtitleView;
    private TextView labelView;
    private TextView footerView;
    private TextView titleView;
    private TextView infoView;
    private LinearLayout contentLayout;

    protected abstract String getHeaderSubtitle();

    protected abstract String getHeaderTitle();

    /**
     * Returning null hides the info text. initViews calls this twice, once to test and once to
     * show, so it must return the same value both times.
     */
    protected Spanned getInfoText() {
        return null;
    }

    /**
     * A non-null view is appended to the content layout once, in initViews.
     */
    protected View getContentView() {
        return null;
    }

    @Override
    public ProgressLayout getProgressLayout() {
        return findViewById(R.id.info_progress_layout_id);
    }

    /**
     * LinkMovementMethod makes links in the text clickable. Passing null clears the text but
     * leaves the visibility unchanged.
     */
    protected void showInfoText(Spanned str) {
        infoView.setText(str);
        if (str != null) {
            infoView.setVisibility(View.VISIBLE);
            infoView.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    @Override
    protected void initViews(Bundle saved) {
        setContentView(R.layout.info_fragment_layout);

        titleView = findViewById(R.id.info_header_title_id);
        titleView.setText(getHeaderTitle());

        subtitleView = findViewById(R.id.info_header_subtitle_id);
        subtitleView.setText(getHeaderSubtitle());

        labelView = findViewById(R.id.info_header_stamp_id);
        labelView.setText(getString(R.string.with).toLowerCase() + " " + AppVersion.getVersionName(this));

        footerView = findViewById(R.id.info_footer_id);
        footerView.setText(getString(R.string.cms_label));

        infoView = findViewById(R.id.info_text_id);

        if (getInfoText() == null) {
            infoView.setVisibility(View.GONE);
        } else {
            infoView.setVisibility(View.VISIBLE);
            showInfoText(getInfoText());
        }

        contentLayout = findViewById(R.id.info_content_layout_id);

        View view = getContentView();
        if (view != null) {
            contentLayout.addView(view);
        }

        setupToolbarWithResIds(R.id.info_toolbar_id, R.string.front_about, -1, null, getToolbarNavigationIconRes(), true, null, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }
}
