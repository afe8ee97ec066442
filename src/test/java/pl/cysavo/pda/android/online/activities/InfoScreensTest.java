/*
 * Checks two information screens under Robolectric: the about screen's header title, version stamp
 * and visible content, and the web page screen that WebViewActivity.startWebView launches. The web
 * view test takes the intent startWebView left on the about activity and builds WebViewActivity
 * from it. It then calls onReceivedError on the activity's own WebViewClient, with a request built
 * by request(), and expects the error dialog to appear.
 */
package pl.cysavo.pda.android.online.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.TextView;

import java.util.Collections;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import pl.cysavo.pda.android.online.R;
import pl.cysavo.pda.android.shared.activities.WebViewActivity;
import testutil.Fleet;
import testutil.TestApp;

/**
 * Every test here runs with TestApp as the application object.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class InfoScreensTest {

    @Test
    public void aboutShowsTitleVersionAndText() {
        // setup() takes the activity through create, start, post-create, resume and visible, so
        // the header views are bound before they are read.
        Activity a = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals("Fleet client", ((TextView) a.findViewById(R.id.info_header_title_id)).getText().toString());
        assertEquals("with 1.0", ((TextView) a.findViewById(R.id.info_header_stamp_id)).getText().toString());
        assertTrue(a.getWindow().getDecorView().findViewById(R.id.info_content_layout_id).isShown());
    }

    @Test
    public void webViewLoadsPageAndShowsErrorDialogWhenItFailsUncached() {
        Activity from = Robolectric.buildActivity(AboutActivity.class).setup().get();
        // Under Robolectric the start is only recorded on the calling activity, so the next line
        // takes it back as an intent to build the screen from.
        WebViewActivity.startWebView(from, "http://127.0.0.1:1/terms", "Terms", null, null, false, true);
        Intent started = Shadows.shadowOf(from).getNextStartedActivity();
        WebViewActivity w = Robolectric.buildActivity(WebViewActivity.class, started).setup().get();
        ShadowWebView web = Shadows.shadowOf((WebView) w.findViewById(R.id.webView));
        // The URL given to startWebView must reach the WebView's load unchanged.
        assertEquals("http://127.0.0.1:1/terms", web.getLastLoadedUrl());

        // The failure is raised by hand through the client the activity installed, for a
        // main-frame request and with a null WebResourceError.
        web.getWebViewClient().onReceivedError((WebView) w.findViewById(R.id.webView), request("http://127.0.0.1:1/terms"), null);
        // The assertion on Fleet.waitFor fails the test if no dialog appears at all.
        assertTrue(Fleet.waitFor(() -> ShadowDialog.getLatestDialog() != null));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.errorDialogMessage),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
    }

    /**
     * Builds a minimal request for a top-level GET with no headers, no gesture and no redirect.
     */
    private static WebResourceRequest request(String url) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
    }
}
