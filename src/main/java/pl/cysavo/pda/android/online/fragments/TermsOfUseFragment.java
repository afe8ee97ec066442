/*
 * Shows the terms of use in a dialog whose accept button stays disabled until the user ticks a
 * checkbox. setupContent finds the views, configures the WebView with JavaScript, in-view link
 * handling and a progress-reporting chrome client, and then renders whatever setTermsData stored
 * earlier. setTermsData can also arrive after the views exist, in which case it renders at once
 * through showTerms. showTerms picks one URL, shows it as a clickable link, and loads it in the
 * WebView unless it points at a PDF.
 */
package pl.cysavo.pda.android.online.fragments;

import android.os.Build;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.ui.ids.LayoutRes;
import app.pda.client.mobile.online.StringRes;
import app.pda.client.mobile.online.ViewIds;
import pl.cysavo.pda.android.shared.fragments.BaseDialogFragment;
import pl.garbevio.m.comboclientmobile.model.TermsOfUseData;

public class TermsOfUseFragment extends BaseDialogFragment implements CompoundButton.OnCheckedChangeListener {

    private TermsOfUseData termsData;
    private LinearLayout linkContainer;
    private TextView linkText;
    private WebView webView;

    private CheckBox acceptCheckBox;

    @Override
    protected int getLayoutRes() {
        return LayoutRes.fragment_terms_of_use;
    }

    /**
     * Takes SummaryUrl if it is non-empty, else RulesPdf if it is non-empty, else the first entry
     * of PdfPaths, so that last branch needs PdfPaths to hold at least one entry.
     */
    private String getTermsUrl(TermsOfUseData terms) {
        String url;
        if(!TextUtils.isEmpty(terms.SummaryUrl))
            url = terms.SummaryUrl;
        else if(!TextUtils.isEmpty(terms.RulesPdf))
            url = terms.RulesPdf;
        else
            url = terms.PdfPaths.get(0);
        return url;
    }

    private Spanned buildLinkText(TermsOfUseData terms) {
        // The HTML is the prefix text followed by an anchor whose href is the chosen URL;
        // showTerms sets LinkMovementMethod on the TextView so the resulting span can be tapped.
        String html = getString(StringRes.terms_link_prefix) + " <a href=\""+getTermsUrl(terms)+"\">"+getString(StringRes.terms_link_label)+"</a>";
        // The overload with flags exists from API 24; older devices use the single-argument form,
        // which is deprecated on newer ones.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(html, Html.FROM_HTML_MODE_COMPACT);
        } else {
            @SuppressWarnings("deprecation")
            Spanned result = Html.fromHtml(html);
            return result;
        }
    }

    @Override
    protected void setupContent(View view) {
        // The accept button starts disabled; only onCheckedChanged turns it back on.
        positiveButton.setEnabled(false);

        webView = view.findViewById(ViewIds.terms_web_view);
        linkContainer = view.findViewById(ViewIds.terms_link_container);
        linkText = view.findViewById(ViewIds.terms_link_text);

        TextView introText = view.findViewById(ViewIds.terms_intro_text);
        acceptCheckBox = view.findViewById(ViewIds.terms_accept_checkbox);
        acceptCheckBox.setOnCheckedChangeListener(this);

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);

        webView.setWebViewClient(new WebViewClient() {
            // Every link tapped inside the page is loaded into this same WebView instead of being
            // handed to another app.
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                webView.loadUrl(url);

                return false;
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            public void onProgressChanged(WebView view, int progress) {
                // Progress 1 to 99 shows the progress indicator once, 100 hides it, and 0 changes
                // nothing.
                if (progress > 0 && progress < 100) {
                    if(!isProgressShowing())
                        showProgress();
                } else if (progress == 100) {
                    hideProgress();
                }
            }
        });

        // If setTermsData has not been called yet, termsData is null and showTerms returns without
        // rendering.
        showTerms(termsData);
    }

    private void showTerms(TermsOfUseData terms) {
        // linkContainer stays null until setupContent has run, so a call made before that only
        // stores the data and rendering waits for setupContent.
        if(linkContainer==null || terms == null) { return; }
        linkText.setText(buildLinkText(terms));
        linkText.setMovementMethod(LinkMovementMethod.getInstance());

        String url = getTermsUrl(terms);
        // The check ignores case, so a URL ending in "rules.PDF" also hides the WebView and leaves
        // only the link.
        if(url.toLowerCase().endsWith(".pdf")) {
            webView.setVisibility(View.GONE);
        } else {
            webView.setVisibility(View.VISIBLE);
            webView.loadUrl(url);
        }
    }

    @Override
    protected String getTitleText() {
        return getString(StringRes.terms_title);
    }

    @Override
    protected int getNegativeTextRes() {
        return StringRes.terms_decline;
    }

    @Override
    protected int getPositiveTextRes() {
        return StringRes.terms_accept;
    }

    public void setTermsData(TermsOfUseData terms) {
        // The data is stored first so that setupContent can render it later if the views do not
        // exist yet.
        this.termsData = terms;

        showTerms(terms);
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean accepted) {
        // The accept button mirrors the checkbox, so unticking it disables accepting again.
        positiveButton.setEnabled(accepted);
    }
}
