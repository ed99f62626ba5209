/*
 * Test helpers that launch WebViewActivity from the package's own launcher intent, as a device
 * does, and step the main looper's simulated clock so delayed work can be reached.
 */
package com.zenlaria.zenlaria;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;

/** Starts the app the way its launcher does, and moves the main looper's time. */
final class Launcher {
    private Launcher() {
    }

    static App app() {
        return (App) RuntimeEnvironment.getApplication();
    }

    static Intent launchIntent() {
        return app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
    }

    static ActivityController<WebViewActivity> launch(Intent intent) {
        // setup() drives create, start, postCreate, resume and visible, so callers get a resumed
        // activity whose WebView is already in place.
        return Robolectric.buildActivity(WebViewActivity.class, intent).setup();
    }

    static WebViewActivity start() {
        return launch(launchIntent()).get();
    }

    /**
     * Moves simulated time forward and runs every task that falls due, so delayed posts fire
     * without real waiting.
     */
    static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static String lastLoadedUrl(WebViewActivity activity) {
        return shadowOf(activity.webView).getLastLoadedUrl();
    }

    /** Robolectric's WebView keeps no posts: this one remembers the last. */
    @Implements(WebView.class)
    public static class PostRecordingWebView extends ShadowWebView {
        String postedUrl;
        String postedData;

        @Implementation
        protected void postUrl(String url, byte[] postData) {
            postedUrl = url;
            // Decodes with the default charset; the bodies the tests check are ASCII form data.
            // Each call overwrites the previous post.
            postedData = new String(postData);
        }
    }
}
