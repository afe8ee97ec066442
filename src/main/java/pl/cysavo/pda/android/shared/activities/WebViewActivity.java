/*
 * Shows one URL in a WebView with a toolbar, an optional confirmation banner and an offline
 * fallback. initViews creates a page cache, reads the launch extras into fields and hands the
 * start URL to configureWebView. Its WebViewClient stores the HTML of the start page whenever it
 * finishes loading without error; when the start URL later fails, it shows the stored HTML, or an
 * error dialog if nothing is stored. PDF and mailto links are passed to other handlers. An
 * optional StoredItem from the extras finishes the activity with RESULT_OK or RESULT_CANCELED when
 * it matches a URL. Back walks the WebView history first.
 */
package pl.cysavo.pda.android.shared.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.MailTo;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.JsonReader;
import android.util.JsonToken;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import res.ids.ConstRes;
import res.ids.StringRes;
import res.ids.ViewIds;
import app.cache.ReactiveCache;
import app.util.DialogUtils;
import app.util.HandlerUtils;
import app.util.PdfFileOpener;
import app.util.StoredItem;

import java.io.IOException;
import java.io.StringReader;

import pl.cysavo.pda.android.shared.view.ProgressLayout;

/**
 * Class to invoke any absolute URL to be shown in WebView inside the app WebViewActivity.
 */
public class WebViewActivity extends BaseProgressActivity implements View.OnClickListener {

    // EXTRAS
    public static String URL_EXTRA_KEY = "URL_KEY";
    /**
     * The extra keys are shared by startWebView and initViews, so renaming one means updating
     * both.
     */
    private static String titleExtraKey = "TITLE_KEY";
    private static String subtitleExtraKey = "SUBTITLE_KEY";
    private static String confirmationExtraKey = "CONFIRMATION_KEY";
    /**
     * Read in initViews but never written by startWebView, so launches through that method get a
     * null responseProcessor.
     */
    private static String responseProcessorExtraKey = "RESPONSE_PROCESSOR_KEY";
    private static String closeAppOnBackExtraKey = "CLOSE_APP_ON_BACK_KEY";
    private static String finishWebViewOnBackExtraKey = "FINISH_WEB_VIEW_ON_BACK_KEY";

    // VIEWS
    private WebView webView;
    /**
     * Visible only when a non-empty confirmation message was passed.
     */
    private ViewGroup confirmationContainer;

    // PRIVATE
    private StoredItem responseProcessor;
    /**
     * When true, back with no history and a tap on the confirmation text both launch the home
     * screen instead of just finishing.
     */
    private boolean closeAppOnBack;
    /**
     * Only matters when closeAppOnBack is true; defaults to true when the extra is absent.
     */
    private boolean finishWebViewOnBack;
    /**
     * Created in initViews; its loader never fetches anything, so looking up a URL that was never
     * stored reaches onError.
     */
    private ReactiveCache<String, String> pageCache = null;
    private ProgressLayout progressLayout = null;
    /**
     * Set when cached HTML is shown and never reset, so every later finished page also clears the
     * history.
     */
    private boolean loadedFromCache = false;

    /**
     * Passes all arguments as extras; finishWebViewOnBack has an effect only together with
     * closeAppOnBack.
     */
    public static void startWebView(Activity context, String url, String title, String subtitle,
                                    String confirmationMessage, boolean closeAppOnBack, boolean finishWebViewOnBack) {
        Bundle bundle = new Bundle();

        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra(URL_EXTRA_KEY, url);
        intent.putExtra(titleExtraKey, title);
        intent.putExtra(subtitleExtraKey, subtitle);
        intent.putExtra(confirmationExtraKey, confirmationMessage);
        intent.putExtra(closeAppOnBackExtraKey, closeAppOnBack);
        intent.putExtra(finishWebViewOnBackExtraKey, finishWebViewOnBack);
        context.startActivity(intent, bundle);
    }

    private void configureWebView(WebView webView, final String url) {
        // JavaScript is needed both by the pages and by the HTML capture in onPageFinished; the
        // WebView's own caching is off, so the offline fallback relies only on pageCache.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setAppCacheEnabled(false);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

        // Created on the main thread here, so work posted from shouldInterceptRequest, which runs
        // off the main thread, is brought back to the main thread.
        final Handler handler = new Handler();
        // The cache key is fixed to the start URL, so only that page, or the page it redirects to,
        // is stored when it finishes without error.
        final String pageUrl = url;
        webView.setWebViewClient(new WebViewClient() {

            // Set when the start URL fails, so the error page finishing afterwards is not written
            // over the good cached copy.
            private boolean hadError = false;

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);

                // With timestamp 0, matching happens on page start and finishes at once: a name
                // match gives RESULT_OK and a key match gives RESULT_CANCELED, with the name
                // checked first.
                if (responseProcessor != null && responseProcessor.getTimestamp() == 0)
                    if (responseProcessor.matchesName(url)) {
                        setResult(Activity.RESULT_OK);
                        finish();
                    } else if (responseProcessor.matchesKey(url)) {
                        setResult(Activity.RESULT_CANCELED);
                        finish();
                    }
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                // Sees every request, including sub-resources; because this callback runs off the
                // main thread, finishing is posted through handler, delayed by the timestamp in
                // milliseconds.
                if (responseProcessor != null && responseProcessor.isActive())
                    if (responseProcessor.matchesName(request.getUrl().toString())) {
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                setResult(Activity.RESULT_OK);
                                finish();
                            }
                        }, responseProcessor.getTimestamp());
                    } else if (responseProcessor.matchesKey(request.getUrl().toString())) {
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                setResult(Activity.RESULT_CANCELED);
                                finish();
                            }
                        }, responseProcessor.getTimestamp());
                    }
                return super.shouldInterceptRequest(view, request);

            }

            @Override
            public void onPageFinished(WebView view, final String url) {
                super.onPageFinished(view, url);
                // Caches only after an error-free load where the finished URL or the original URL
                // equals the start URL, so a start URL that redirects is still stored under the
                // start URL.
                if (!hadError && (TextUtils.equals(url, pageUrl) || TextUtils.equals(view.getOriginalUrl(), pageUrl))) {
                    // The script returns the whole document as one string, which the WebView
                    // delivers JSON-encoded as a quoted, escaped string; readJsString decodes it.
                    webView.evaluateJavascript(
                            "'<html>'+document.getElementsByTagName('html')[0].innerHTML+'</html>'",
                            new ValueCallback<String>() {
                                @Override
                                public void onReceiveValue(String value) {
                                    String html = readJsString(value);
                                    // A null result, meaning the value was not a JSON string,
                                    // leaves the cache unchanged.
                                    if (html != null)
                                        pageCache.put(pageUrl, html);
                                }
                            });
                }

                // Clearing after the cached page has finished loading leaves it as the only
                // history entry, so canGoBack is false and back leaves the WebView.
                if (loadedFromCache) webView.clearHistory();

                // With a positive timestamp, matching waits for a finished page and the finish is
                // delayed by that timestamp through HandlerUtils.
                if (responseProcessor != null && responseProcessor.getTimestamp() > 0)
                    if (responseProcessor.matchesName(url)) {
                        HandlerUtils.postDelayed(new HandlerUtils.VoidCallback() {
                            @Override
                            public void onDelayed() {
                                setResult(Activity.RESULT_OK);
                                finish();
                            }
                        }, responseProcessor.getTimestamp());
                    } else if (responseProcessor.matchesKey(url)) {
                        HandlerUtils.postDelayed(new HandlerUtils.VoidCallback() {
                            @Override
                            public void onDelayed() {
                                setResult(Activity.RESULT_CANCELED);
                                finish();
                            }
                        }, responseProcessor.getTimestamp());
                    }
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // Only errors for the start URL itself trigger the fallback; errors for other URLs
                // and sub-resources get the default handling.
                if (request.getUrl().toString().equals(pageUrl)) {
                    hadError = true;
                    // show html from cache
                    pageCache.get(pageUrl, new ReactiveCache.Callback<String>() {
                        @Override
                        public void onError(Throwable e) {
                            // No dialog is opened for an activity that is already finishing; the
                            // dialog's single button finishes the activity.
                            if (!isFinishing()) {
                                DialogUtils.showSingleButtonDialogWithTitle(
                                        WebViewActivity.this,
                                        StringRes.errorDialogTitle,
                                        StringRes.errorDialogMessage,
                                        StringRes.ok,
                                        new DialogUtils.DialogClickListener() {
                                            @Override
                                            public void onPositive() {
                                                finish();
                                            }

                                            @Override
                                            public void onNegative() {

                                            }
                                        });
                            }
                        }

                        @Override
                        public void onSuccess(String html) {
                            // prevent from back button to page not loaded from cache
                            loadedFromCache = true;
                            // The cached HTML is loaded as data with a null base URL, so its
                            // relative links have no base to resolve against.
                            webView.loadDataWithBaseURL(
                                    null,
                                    html,
                                    "text/html",
                                    "UTF-8",
                                    null);
                        }
                    });
                } else
                    super.onReceivedError(view, request, error);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {

                // Reset on each navigation that passes through here, so an earlier failure does
                // not block caching a later good load.
                hadError = false;

                // Paths ending in .pdf, in any letter case, go to PdfFileOpener, and returning
                // true keeps the WebView from loading them.
                if (request.getUrl().getPath() != null && request.getUrl().getPath().toLowerCase().endsWith(".pdf")) {
                    PdfFileOpener.openPdf(WebViewActivity.this, request.getUrl().toString());
                    return true;
                } else if (request.getUrl().toString().toLowerCase().startsWith("mailto:")) {
                    // The parsed mailto fields are sent in a send intent instead of being loaded
                    // in the WebView.
                    MailTo data = MailTo.parse(request.getUrl().toString());

                    Intent emailIntent = createMailIntent(
                            WebViewActivity.this,
                            data.getTo(),
                            data.getSubject(),
                            data.getBody(),
                            data.getCc());
                    startActivity(emailIntent);
                    return true;
                } else {
                    return super.shouldOverrideUrlLoading(view, request);
                }
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Progress is started once loading is between 1 and 99 and not already showing,
                // and stopped at 100; a value of 0 changes nothing.
                if (newProgress > 0 && newProgress < 100 && !isProgressShowing())
                    startDefaultProgress();
                else if (newProgress == 100)
                    stopDefaultProgress();
            }
        });

        // Skips loading when the WebView already has a URL, for example after initViews restored a
        // saved state.
        if (webView.getUrl() == null)
            webView.loadUrl(url);
    }

    /**
     * Decodes the JSON value returned by evaluateJavascript: a JSON string becomes its unescaped
     * text, while null input, a literal null, any other token type or a read error gives null.
     */
    private static String readJsString(String value) {
        if (value == null)
            return null;
        JsonReader reader = new JsonReader(new StringReader(value));
        reader.setLenient(true);
        try {
            return reader.peek() == JsonToken.STRING ? reader.nextString() : null;
        } catch (IOException e) {
            return null;
        } finally {
            try {
                reader.close();
            } catch (IOException ignored) {
            }
        }
    }

    private Intent createMailIntent(Context context,
                                    String emailTo,
                                    String emailSubject,
                                    String emailText,
                                    String emailCC) {
        // EXTRA_EMAIL and EXTRA_CC take arrays, so each single address is wrapped in a one-element
        // array, and CC is null when the mailto has none; the message/rfc822 type targets email
        // apps.
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{emailTo});
        intent.putExtra(Intent.EXTRA_TEXT, emailText);
        intent.putExtra(Intent.EXTRA_SUBJECT, emailSubject);
        intent.putExtra(Intent.EXTRA_CC, emailCC != null ? new String[]{emailCC} : null);
        intent.setType("message/rfc822");
        return intent;
    }

    @Override
    public ProgressLayout getProgressLayout() {
        // Null until initViews finds the layout.
        return progressLayout;
    }

    @Override
    public void onBackPressed() {
        // WebView history comes first; with closeAppOnBack the home screen is launched and the
        // activity finishes only if finishWebViewOnBack is set; otherwise default back handling
        // runs.
        if (webView.canGoBack())
            webView.goBack();
        else if (closeAppOnBack) {
            Intent startMain = new Intent(Intent.ACTION_MAIN);
            startMain.addCategory(Intent.CATEGORY_HOME);
            startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(startMain);
            if (finishWebViewOnBack)
                finish();
        } else
            super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        // Only the confirmation text view is handled; a tap acts like back with no history, except
        // that without closeAppOnBack it calls finish directly.
        if (v.getId() == ViewIds.confirmationText) {
            if (closeAppOnBack) {
                Intent startMain = new Intent(Intent.ACTION_MAIN);
                startMain.addCategory(Intent.CATEGORY_HOME);
                startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(startMain);

                if (finishWebViewOnBack)
                    finish();
            } else
                finish();
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // initViews runs during onCreate, before this callback, so webView is already set here.
        webView.restoreState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the WebView history in the same bundle that initViews and onRestoreInstanceState
        // read back.
        webView.saveState(outState);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // Keys are the URL strings unchanged; since the loader always reports an error, a miss
        // ends in the error dialog shown from onReceivedError.
        pageCache = new ReactiveCache<>(this, "page", String.class, new ReactiveCache.Loader() {

            @Override
            public String keyToString(Object key) {
                return normalizeKey((String) key);
            }

            @Override
            public void load(Object key, ReactiveCache.Callback callback) {
                load((String) key, callback);
            }

            public void load(String key, ReactiveCache.Callback<String> callback) {
                callback.onError(new Exception("Url cache does not callForResult anything"));
            }

            public String normalizeKey(String key) {
                return key;
            }
        });
        // The layout is set before setupToolbarWithStrings, which looks up the toolbar in the
        // content view.
        setContentView(ConstRes.webViewLayout);

        // The navigation icon is the drawable id from getToolbarNavigationIconRes. The toolbar
        // button runs onBackPressed, so it follows the same history rules as back.
        setupToolbarWithStrings(
                ViewIds.toolbar,
                getIntent().getStringExtra(titleExtraKey),
                getIntent().getStringExtra(subtitleExtraKey),
                getToolbarNavigationIconRes(),
                false, null,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onBackPressed();
                    }
                });

        // Found before any load starts, so the progress callbacks have a layout to use.
        progressLayout = findViewById(ViewIds.progressLayout);

        webView = findViewById(ViewIds.webView);

        // Restored before configureWebView, so its getUrl check sees the restored page and skips
        // loading it again.
        if (savedInstanceState != null) webView.restoreState(savedInstanceState);

        confirmationContainer = findViewById(ViewIds.confirmationContainer);

        String confirmationText = getIntent().getStringExtra(confirmationExtraKey);
        // An empty or absent message hides the banner.
        confirmationContainer.setVisibility(TextUtils.isEmpty(confirmationText) ? View.GONE : View.VISIBLE);
        ((TextView) findViewById(ViewIds.confirmationText)).setText(confirmationText);

        // Null when the extra is absent, which turns off all response matching.
        responseProcessor = (StoredItem) getIntent().getSerializableExtra(responseProcessorExtraKey);

        closeAppOnBack = getIntent().getBooleanExtra(closeAppOnBackExtraKey, false);
        // finishWebViewOnBack defaults to true, while closeAppOnBack defaults to false.
        finishWebViewOnBack = getIntent().getBooleanExtra(finishWebViewOnBackExtraKey, true);

        // Called last, because the WebView callbacks read the fields set above.
        configureWebView(
                webView,
                getIntent().getStringExtra(URL_EXTRA_KEY));
    }
}
