/*
 * Tests WebViewActivity's social sign-in paths with a WebView shadow that records posts. Following
 * a login URL makes the activity start the provider's sign-in for result; the result handler posts
 * the provider's token to the site's token endpoint, and the next finished page restores the page
 * the user came from. Google sign-in is offered only when the Play services package is installed.
 */
package com.zenlaria.zenlaria;

import static com.zenlaria.zenlaria.Launcher.lastLoadedUrl;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.view.View;
import android.webkit.WebViewClient;

import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.common.GoogleApiAvailability;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = Launcher.PostRecordingWebView.class)
public class SignInTest {
    private static final String GOOGLE_LOGIN = "https://accounts.google.com/o/oauth2/auth?client_id=web";

    private static void installPlayServices() {
        // An installed Play services package is enough for the activity to list and handle Google
        // sign-in.
        PackageInfo playServices = new PackageInfo();
        playServices.packageName = GoogleApiAvailability.GOOGLE_PLAY_SERVICES_PACKAGE;
        shadowOf(Launcher.app().getPackageManager()).installPackage(playServices);
    }

    private static boolean follow(WebViewActivity activity, String url) {
        WebViewClient client = shadowOf(activity.webView).getWebViewClient();
        return client.shouldOverrideUrlLoading(activity.webView, url);
    }

    private static Launcher.PostRecordingWebView posts(WebViewActivity activity) {
        return Shadow.extract(activity.webView);
    }

    @Test
    public void loginProvidersFollowPlayServices() {
        WebViewActivity activity = Launcher.start();
        // The list is built on each call, so it changes as soon as Play services appear.
        assertEquals("[\"facebook\"]", activity.getSupportedLoginProviders());
        installPlayServices();
        assertEquals("[\"facebook\",\"google\"]", activity.getSupportedLoginProviders());
    }

    @Test
    public void facebookLoginPostsTheTokenAndRestoresTheReturnPage() {
        WebViewActivity activity = Launcher.start();
        // return_to is remembered first, so the finished page after login can go back to it.
        assertFalse(follow(activity, "https://secure.dailynews.example/login?return_to=https://dailynews.example/me"));
        // The login URL is taken over and starts the Facebook login for result, asking for
        // public_profile and email.
        assertTrue(follow(activity, "https://secure.dailynews.example/facebookapi/login"));
        ShadowActivity.IntentForResult login = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(LoginManager.LOGIN_ACTION, login.intent.getAction());
        assertEquals(List.of("public_profile", "email"), login.intent.getStringArrayListExtra(LoginManager.EXTRA_PERMISSIONS));

        // The access token is posted as a form body to the secure token endpoint while the loading
        // view covers the page.
        shadowOf(activity).receiveResult(login.intent, Activity.RESULT_OK, new Intent().putExtra(LoginManager.EXTRA_ACCESS_TOKEN, "fb-token"));
        assertEquals("https://secure.dailynews.example/facebookapi/tokenLogin", posts(activity).postedUrl);
        assertEquals("token=fb-token", posts(activity).postedData);
        assertEquals(View.VISIBLE, activity.loadingView.getVisibility());

        WebViewClient client = shadowOf(activity.webView).getWebViewClient();
        client.onPageStarted(activity.webView, "https://dailynews.example/", null);
        client.onPageFinished(activity.webView, "https://dailynews.example/");
        // The next finished page loads the remembered return_to and empties the restore slot.
        assertEquals("https://dailynews.example/me", lastLoadedUrl(activity));
        assertNull(activity.getCookieRestoreUrl());
    }

    @Test
    public void facebookLoginCancelPostsNothingAndErrorRetriesWithEmail() {
        WebViewActivity activity = Launcher.start();
        follow(activity, "https://dailynews.example/facebookapi/login");
        Intent login = shadowOf(activity).getNextStartedActivityForResult().intent;
        // Cancelling posts nothing and does not retry.
        shadowOf(activity).receiveResult(login, Activity.RESULT_CANCELED, null);
        assertNull(posts(activity).postedUrl);
        assertNull(shadowOf(activity).getNextStartedActivityForResult());

        follow(activity, "https://dailynews.example/facebookapi/login");
        login = shadowOf(activity).getNextStartedActivityForResult().intent;
        // An error result posts nothing and retries, asking only for email.
        shadowOf(activity).receiveResult(login, Activity.RESULT_OK, new Intent().putExtra(LoginManager.EXTRA_ERROR, "expired"));
        assertNull(posts(activity).postedUrl);
        assertEquals(List.of("email"), shadowOf(activity).getNextStartedActivityForResult().intent.getStringArrayListExtra(LoginManager.EXTRA_PERMISSIONS));
    }

    @Test
    public void googleSignInPostsTheIdToken() {
        installPlayServices();
        WebViewActivity activity = Launcher.start();
        assertTrue(follow(activity, GOOGLE_LOGIN));
        ShadowActivity.IntentForResult signIn = shadowOf(activity).getNextStartedActivityForResult();
        // Google sign-in uses request code 2 and the site's web client id.
        assertEquals(2, signIn.requestCode);
        assertEquals("dailynews-web.apps.example", signIn.intent.getStringExtra(GoogleSignIn.EXTRA_CLIENT_ID));

        // The id token is form-encoded, with a space becoming + and + becoming %2B, so id token+1
        // is sent as id+token%2B1; with no return_to the restore slot holds the site root.
        shadowOf(activity).receiveResult(signIn.intent, Activity.RESULT_OK, new Intent().putExtra(GoogleSignIn.EXTRA_ID_TOKEN, "id token+1"));
        assertEquals("https://secure.dailynews.example/googleapi/tokenLogin", posts(activity).postedUrl);
        assertEquals("token=id+token%2B1", posts(activity).postedData);
        assertEquals("https://dailynews.example", activity.getCookieRestoreUrl());
    }

    @Test
    public void googleSignInFailurePostsNothing() {
        installPlayServices();
        WebViewActivity activity = Launcher.start();
        follow(activity, GOOGLE_LOGIN);
        Intent signIn = shadowOf(activity).getNextStartedActivityForResult().intent;
        // A cancelled result with a status code posts nothing and leaves the restore slot empty.
        shadowOf(activity).receiveResult(signIn, Activity.RESULT_CANCELED, new Intent().putExtra(GoogleSignIn.EXTRA_STATUS_CODE, 12500));
        assertNull(posts(activity).postedUrl);
        assertNull(activity.getCookieRestoreUrl());
    }

    @Test
    public void withoutPlayServicesTheGoogleUrlIsNotALogin() {
        WebViewActivity activity = Launcher.start();
        assertTrue(follow(activity, GOOGLE_LOGIN));
        ShadowActivity.IntentForResult opened = shadowOf(activity).getNextStartedActivityForResult();
        // Without Play services the Google URL is still consumed but opened as an ordinary view,
        // which Robolectric records as a plain start with request code -1.
        assertEquals(-1, opened.requestCode);
        assertEquals(Uri.parse(GOOGLE_LOGIN), opened.intent.getData());
    }
}
