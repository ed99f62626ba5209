/*
 * Drives WebViewActivity's page handling directly through the WebViewClient and WebChromeClient
 * its WebView carries, with Robolectric shadows in place of a real page load. Tests call the
 * callbacks a load would produce, then read visibility, started intents, loaded URLs or reload
 * counts, using idleFor to cross the delays of fades and timers. Link routing, the return_to and
 * cookie-restore pair, pop-up windows, pull-to-refresh, error recovery and the host lists are each
 * checked on a freshly launched activity.
 */
package com.zenlaria.zenlaria;

import static com.zenlaria.zenlaria.Launcher.idleFor;
import static com.zenlaria.zenlaria.Launcher.lastLoadedUrl;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Animatable2;
import android.graphics.drawable.AnimatedVectorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Field;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PageTest {
    private static WebViewClient client(WebViewActivity activity) {
        return shadowOf(activity.webView).getWebViewClient();
    }

    private static WebChromeClient chrome(WebViewActivity activity) {
        return shadowOf(activity.webView).getWebChromeClient();
    }

    /**
     * Returns false when the WebView should load the URL itself and true when the activity has
     * taken it over, by opening something else or dropping it.
     */
    private static boolean follow(WebViewActivity activity, String url) {
        return client(activity).shouldOverrideUrlLoading(activity.webView, url);
    }

    /**
     * Fires a start and finish pair for one URL, as a real load would; the finish is what stops
     * the spinner, fades the loading view and loads a pending restore.
     */
    private static void finishPage(WebViewActivity activity) {
        client(activity).onPageStarted(activity.webView, "https://dailynews.example/", null);
        client(activity).onPageFinished(activity.webView, "https://dailynews.example/");
    }

    private static Intent nextStarted(WebViewActivity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Only isForMainFrame varies, which is what separates a failed page from a failed subresource
     * in the error test.
     */
    private static WebResourceRequest request(boolean mainFrame) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse("https://dailynews.example/"); }
            public boolean isForMainFrame() { return mainFrame; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Map.of(); }
        };
    }

    /**
     * A host-lookup failure, as when the device is offline.
     */
    private static WebResourceError offline() {
        return new WebResourceError() {
            public int getErrorCode() { return WebViewClient.ERROR_HOST_LOOKUP; }
            public CharSequence getDescription() { return "offline"; }
        };
    }

    @Test
    public void progressBarAndLoadingViewFollowThePage() {
        WebViewActivity activity = Launcher.start();
        chrome(activity).onProgressChanged(activity.webView, 40);
        assertEquals(View.VISIBLE, activity.progressBar.getVisibility());
        assertEquals(40, activity.progressBar.getProgress());
        chrome(activity).onProgressChanged(activity.webView, 100);
        assertEquals(View.GONE, activity.progressBar.getVisibility());

        // The loading view stays up from launch until a page finishes, then fades and ends GONE
        // within 300 ms.
        assertEquals(View.VISIBLE, activity.loadingView.getVisibility());
        finishPage(activity);
        idleFor(300);
        assertEquals(View.GONE, activity.loadingView.getVisibility());
    }

    @Test
    public void linkRouting() {
        WebViewActivity activity = Launcher.start();
        // A subdomain of a trusted host stays in the WebView and starts nothing.
        assertFalse(follow(activity, "https://www.dailynews.example/news/1"));
        assertNull(nextStarted(activity));

        assertTrue(follow(activity, "https://elsewhere.example/x"));
        Intent tab = nextStarted(activity);
        assertEquals(Intent.ACTION_VIEW, tab.getAction());
        assertEquals(Uri.parse("https://elsewhere.example/x"), tab.getData());

        // A mailto link is split: the subject and URL-decoded body move to extras and the data
        // keeps only mailto:, so Read%20this arrives as Read this.
        assertTrue(follow(activity, "mailto:?subject=Hi&body=Read%20this"));
        Intent mail = nextStarted(activity);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals(Uri.parse("mailto:"), mail.getData());
        assertEquals("Hi", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Read this", mail.getStringExtra(Intent.EXTRA_TEXT));

        assertTrue(follow(activity, "https://ads.mediagroup.example/x"));
        assertEquals(Uri.parse("https://ads.mediagroup.example/x"), nextStarted(activity).getData());

        // A URL without a host is consumed but opens nothing.
        assertTrue(follow(activity, "https:/no-host"));
        assertNull(nextStarted(activity));
    }

    @Test
    public void otherSchemesGoToViewAndAMissingHandlerIsOnlyLogged() {
        WebViewActivity activity = Launcher.start();
        assertTrue(follow(activity, "tel:123"));
        assertEquals(Intent.ACTION_VIEW, nextStarted(activity).getAction());
        // From here Robolectric throws ActivityNotFoundException when no app resolves an intent;
        // the activity still reports the link handled and starts nothing, so the failure stays
        // inside it.
        shadowOf(activity.getApplication()).checkActivities(true);
        assertTrue(follow(activity, "tel:123"));
        assertNull(nextStarted(activity));
    }

    @Test
    public void cookieRemoveRestoresReturnToOnceOnTheNextFinishedPage() {
        WebViewActivity activity = Launcher.start();
        // A login on a secure host records its return_to; the following cookie/remove moves that
        // URL into the restore slot and clears return_to.
        assertFalse(follow(activity, "https://secure.dailynews.example/login?return_to=https://dailynews.example/me"));
        assertFalse(follow(activity, "https://www.dailynews.example/cookie/remove"));
        assertEquals("https://dailynews.example/me", activity.getCookieRestoreUrl());
        assertNull(activity.getReturnToUrl());
        // The next finished page loads the stored URL, with the loading view shown over the
        // switch.
        finishPage(activity);
        assertEquals("https://dailynews.example/me", lastLoadedUrl(activity));
        assertEquals(View.VISIBLE, activity.loadingView.getVisibility());

        // Without a stored return_to, cookie/remove on the bare host restores the site root.
        follow(activity, "https://dailynews.example/cookie/remove");
        assertEquals("https://dailynews.example", activity.getCookieRestoreUrl());
    }

    @Test
    public void returnToIsRememberedOnlyFromSecureHosts() {
        WebViewActivity activity = Launcher.start();
        // www is trusted but not secure, so its return_to is ignored.
        follow(activity, "https://www.dailynews.example/login?return_to=https://dailynews.example/me");
        assertNull(activity.getReturnToUrl());
    }

    @Test
    public void newWindowLoadsInTheMainWebViewAndIsDestroyed() {
        WebViewActivity activity = Launcher.start();
        // Mimics the new-window handshake: the chrome client puts a fresh WebView into the
        // transport, and returning true accepts the window.
        WebView.WebViewTransport transport = activity.webView.new WebViewTransport();
        Message message = Message.obtain(new Handler(Looper.getMainLooper()), 0, transport);
        assertTrue(chrome(activity).onCreateWindow(activity.webView, false, true, message));
        WebView window = transport.getWebView();
        ShadowWebView windowShadow = shadowOf(window);
        assertTrue(windowShadow.getWebViewClient() instanceof TempWebViewClient);

        // The pop-up's client swallows a null URL, sends a real one to the main WebView, and
        // destroys the pop-up only after a delay of at most 100 ms.
        assertTrue(windowShadow.getWebViewClient().shouldOverrideUrlLoading(window, (String) null));
        assertTrue(windowShadow.getWebViewClient().shouldOverrideUrlLoading(window, "https://dailynews.example/popup"));
        assertEquals("https://dailynews.example/popup", lastLoadedUrl(activity));
        assertFalse(windowShadow.wasDestroyCalled());
        idleFor(100);
        assertTrue(windowShadow.wasDestroyCalled());
    }

    @Test
    public void newWindowOnAnOutsideHostOpensOutside() {
        WebViewActivity activity = Launcher.start();
        WebView window = new WebView(activity);
        new TempWebViewClient(activity, window).shouldOverrideUrlLoading(window, "https://elsewhere.example/x");
        // An outside URL from a pop-up leaves the main WebView on its launch page and goes to
        // ACTION_VIEW instead.
        assertEquals("https://dailynews.example", lastLoadedUrl(activity));
        assertEquals(Uri.parse("https://elsewhere.example/x"), nextStarted(activity).getData());
    }

    @Test
    public void pullToRefreshReloadsAndAFinishedPageStopsTheSpinner() throws Exception {
        WebViewActivity activity = Launcher.start();
        // SwipeRefreshLayout keeps its listener private, so reflection fetches it to fire a pull;
        // refreshing is set first so that the finished page turning it off can be seen.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        activity.swipeRefreshView.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(activity.swipeRefreshView)).onRefresh();
        assertEquals(1, shadowOf(activity.webView).getReloadInvocations());
        finishPage(activity);
        assertFalse(activity.swipeRefreshView.isRefreshing());
    }

    @Test
    public void mainFrameErrorShowsTheErrorViewAndTryAgainReloads() {
        WebViewActivity activity = Launcher.start();
        client(activity).onReceivedError(activity.webView, request(false), offline());
        // A subresource error changes nothing, even a full second later.
        idleFor(1000);
        assertEquals(View.GONE, activity.errorView.getVisibility());

        client(activity).onReceivedError(activity.webView, request(true), offline());
        // A main-frame error shows the error view exactly 500 ms later: hidden at 499, shown at
        // 500.
        idleFor(499);
        assertEquals(View.GONE, activity.errorView.getVisibility());
        idleFor(1);
        assertEquals(View.VISIBLE, activity.errorView.getVisibility());
        // Drawn in software, as here, the platform runs the vector's animation on the UI thread.
        AnimatedVectorDrawable animation = (AnimatedVectorDrawable) activity.loadingAnimatedVector.getDrawable();
        animation.draw(new Canvas(Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888)));
        assertTrue(animation.isRunning());
        int[] starts = {0};
        // Counts restarts from here on: the animation stops by 900 ms without restarting, then
        // starts again within the next second, so it runs in bursts with pauses between.
        animation.registerAnimationCallback(new Animatable2.AnimationCallback() {
            @Override
            public void onAnimationStart(Drawable drawable) {
                starts[0]++;
            }
        });
        idleFor(300);
        assertEquals(View.GONE, activity.loadingView.getVisibility());
        idleFor(600);
        assertFalse(animation.isRunning());
        assertEquals(0, starts[0]);
        idleFor(1000);
        assertTrue(starts[0] > 0);

        // Try again first shows the loading view, stops the animation within 250 ms and hides the
        // error view by 500 ms; the reload waits until a further second has passed.
        assertTrue(activity.tryAgainButton.performClick());
        assertEquals(View.VISIBLE, activity.loadingView.getVisibility());
        idleFor(250);
        assertFalse(animation.isRunning());
        idleFor(250);
        assertEquals(View.GONE, activity.errorView.getVisibility());
        assertEquals(0, shadowOf(activity.webView).getReloadInvocations());
        idleFor(1000);
        assertEquals(1, shadowOf(activity.webView).getReloadInvocations());
    }

    @Test
    public void backGoesBackInHistoryElseLeaves() {
        WebViewActivity activity = Launcher.start();
        shadowOf(activity.webView).setCanGoBack(true);
        // With history the WebView goes back and the activity stays; without it the activity
        // finishes.
        activity.onBackPressed();
        assertEquals(1, shadowOf(activity.webView).getGoBackInvocations());
        assertFalse(activity.isFinishing());
        shadowOf(activity.webView).setCanGoBack(false);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pauseAndResumeReachTheWebView() {
        // setup() already resumed the activity, which reached the WebView's onResume; pausing must
        // reach onPause as well.
        org.robolectric.android.controller.ActivityController<WebViewActivity> controller = Launcher.launch(Launcher.launchIntent());
        controller.pause();
        assertTrue(shadowOf(controller.get().webView).wasOnPauseCalled());
        assertTrue(shadowOf(controller.get().webView).wasOnResumeCalled());
    }

    @Test
    public void trustedAndSecureHosts() {
        TrustedDomains.TrustedDomainsCompanion hosts = TrustedDomains.Companion;
        // Trusted hosts include subdomains; secure hosts are a separate list, so www is trusted
        // yet not secure.
        assertTrue(hosts.isTrustedHost("www.dailynews.example"));
        assertTrue(hosts.isTrustedHost("secure.dailynews.example"));
        assertFalse(hosts.isSecureHost("www.dailynews.example"));
        assertTrue(hosts.isSecureHost("secure.newsnet.example"));
        // Names that only begin with a trusted or secure host and carry on into another domain are
        // rejected, so matching respects where the host ends.
        assertFalse(hosts.isTrustedHost("dailynews.example.attacker.example"));
        assertFalse(hosts.isSecureHost("secure.dailynews.example.attacker.example"));
    }
}
