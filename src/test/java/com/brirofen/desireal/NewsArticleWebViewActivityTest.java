/*
 * Opens NewsArticleWebViewActivity with a "guideurl" extra and checks, through ShadowWebView, the
 * loaded URL, the JavaScript setting, the progress bar and the banner. Robolectric's WebView loads
 * no page, so the tests call the installed WebViewClient's callbacks by hand to act out a finished
 * or failed load.
 */
package com.brirofen.desireal;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NewsArticleWebViewActivityTest {
    private static final String URL = "http://localhost/story";

    private NewsArticleWebViewActivity activity;
    private WebView webView;

    /**
     * Keeps activity and webView in fields so that the tests can pass webView to the client's
     * callbacks.
     */
    private ShadowWebView open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewsArticleWebViewActivity.class).putExtra("guideurl", URL);
        activity = Robolectric.buildActivity(NewsArticleWebViewActivity.class, intent).setup().get();
        webView = activity.findViewById(R.id.webview);
        return shadowOf(webView);
    }

    @Test
    public void loadsTheStoryWithJavaScriptAndASpinnerUntilThePageHasFinished() {
        ShadowWebView shadow = open();

        assertEquals(URL, shadow.getLastLoadedUrl());
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.pbHeaderProgress).getVisibility());
        assertTrue(activity.findViewById(R.id.adView).isShown());

        // Acts out the end of the load. The spinner is expected to be GONE only after this call.
        shadow.getWebViewClient().onPageFinished(webView, URL);

        assertEquals(View.GONE, activity.findViewById(R.id.pbHeaderProgress).getVisibility());
    }

    @Test
    public void aLoadErrorIsToasted() {
        // The description passed to onReceivedError is expected to be the toast's text.
        open().getWebViewClient().onReceivedError(webView, -2, "net::ERR_NAME_NOT_RESOLVED", URL);

        assertEquals("net::ERR_NAME_NOT_RESOLVED", ShadowToast.getTextOfLatestToast());
    }
}
