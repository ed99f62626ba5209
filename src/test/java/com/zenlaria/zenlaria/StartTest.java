/*
 * Robolectric tests of how Launcher starts WebViewActivity. One test checks how a plain start sets
 * up the WebView and which service it wires in. The other checks which start URL an intent's url
 * extra or data leads to. The WebView shadow named in @Config keeps the debugging switch in a
 * static field, so the first test can read what the activity asked for after Launcher.start
 * returns.
 */
package com.zenlaria.zenlaria;

import static com.zenlaria.zenlaria.Launcher.lastLoadedUrl;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.webkit.WebSettings;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = StartTest.DebuggingWebView.class)
public class StartTest {
    /** Robolectric's WebView drops the debugging switch: this one remembers it. */
    @Implements(WebView.class)
    public static class DebuggingWebView extends ShadowWebView {
        /**
         * A Boolean rather than a boolean, so null means the switch was never called; the check
         * against false then fails, which proves the call happened.
         */
        static Boolean debugging;

        @Implementation
        public static void setWebContentsDebuggingEnabled(boolean enabled) {
            debugging = enabled;
        }
    }

    @Test
    public void launcherStartsWebViewActivityOnRootUrl() {
        WebViewActivity activity = Launcher.start();
        assertEquals("https://dailynews.example", lastLoadedUrl(activity));
        assertSame(Launcher.app().getNewsNotificationService(), activity.newsNotificationService);
        // The activity itself must be registered as the JavaScript interface under the name
        // PmWebView.
        assertSame(activity, shadowOf(activity.webView).getJavascriptInterface("PmWebView"));
        assertTrue(activity.webView.getSettings().getJavaScriptEnabled());
        // MIXED_CONTENT_NEVER_ALLOW keeps an https page from loading http sub-resources.
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, activity.webView.getSettings().getMixedContentMode());
        assertEquals(false, DebuggingWebView.debugging);
        assertTrue(activity.webView.getSettings().getUserAgentString().startsWith("DailyNewsApp-No-Google-Services/5.4.8 "));
    }

    @Test
    public void startUrlIsATrustedUrlExtraOrData() {
        assertEquals("https://dailynews.example/a/2",
                lastLoadedUrl(Launcher.launch(Launcher.launchIntent().putExtra("url", "https://dailynews.example/a/2")).get()));
        // A url extra on another host is not loaded; the root URL is used instead.
        assertEquals("https://dailynews.example",
                lastLoadedUrl(Launcher.launch(Launcher.launchIntent().putExtra("url", "https://evil.example/a/2")).get()));
        assertEquals("https://www.newsnet.example/x",
                lastLoadedUrl(Launcher.launch(Launcher.launchIntent().setData(Uri.parse("https://www.newsnet.example/x"))).get()));
    }
}
