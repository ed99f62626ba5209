/*
 * Exercises WebViewActivity's page-to-app message bridge and its file chooser under Robolectric.
 * Bridge tests first report a page start, so the activity knows which page is talking, then post a
 * JSON message and read what changed or started. File-chooser tests keep a fixed order:
 * onShowFileChooser asks for permissions, grant answers that request, the activity starts a
 * chooser for result, and receiveResult feeds the outcome back to the page's callback. The intents
 * the chooser offers depend on the granted permissions and on whether a camera app resolves.
 */
package com.zenlaria.zenlaria;

import static com.zenlaria.zenlaria.Launcher.idleFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.webkit.ValueCallback;

import androidx.swiperefreshlayout.widget.CircularProgressDrawable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.facebook.share.widget.ShareDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BridgeTest {
    /**
     * Listed in the order grant reports them back; every answer carries all three, so any the test
     * did not grant arrive as denied.
     */
    private static final String[] PERMISSIONS = {
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};

    /**
     * Reports url as the page that started loading; each posted message is judged against that
     * page, so its scheme and host decide whether messages are acted on.
     */
    private static WebViewActivity startOnPage(String url) {
        WebViewActivity activity = Launcher.start();
        shadowOf(activity.webView).getWebViewClient().onPageStarted(activity.webView, url, null);
        return activity;
    }

    @Test
    public void headerColourDarkensTheStatusBarAndColoursTheSpinner() throws Exception {
        WebViewActivity activity = startOnPage("https://dailynews.example/");
        activity.postMessage("{\"action\":\"UPDATE_HEADER_BACKGROUND\",\"color\":\"#3366CC\"}");
        // Gives work posted while handling the message 500 ms of simulated time before the colours
        // are read.
        idleFor(500);
        float[] hsv = new float[3];
        Color.colorToHSV(Color.parseColor("#3366CC"), hsv);
        // The status bar should be the header colour with its HSV value cut to 80%: #3366CC has
        // value 0xCC/255 = 0.8, so the expected value is 0.64, with hue and saturation unchanged.
        hsv[2] *= 0.8f;
        assertEquals(Color.HSVToColor(hsv), activity.getWindow().getStatusBarColor());
        // SwipeRefreshLayout takes scheme colours through a setter but exposes no getter, so
        // reflection reads its private progress drawable; the spinner must carry the header colour
        // alone.
        Field spinner = SwipeRefreshLayout.class.getDeclaredField("mProgress");
        spinner.setAccessible(true);
        assertArrayEquals(new int[] {Color.parseColor("#3366CC")},
                ((CircularProgressDrawable) spinner.get(activity.swipeRefreshView)).getColorSchemeColors());
    }

    @Test
    public void shareOpensTheSystemChooser() {
        WebViewActivity activity = startOnPage("https://dailynews.example/");
        activity.postMessage("{\"action\":\"HANDLE_SHARE\",\"url\":\"https://dailynews.example/a/1\",\"title\":\"A title\"}");
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Share", chooser.getCharSequenceExtra(Intent.EXTRA_TITLE).toString());
        // The chooser wraps a plain-text SEND intent, with the title as subject and the URL as
        // text.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals("A title", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("https://dailynews.example/a/1", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void facebookShareOpensTheShareScreenAndOtherTextIsIgnored() {
        WebViewActivity activity = startOnPage("https://dailynews.example/");
        activity.postMessage("{\"action\":\"NATIVE_FACEBOOK_SHARE\",\"url\":\"https://dailynews.example/a/1\"}");
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareDialog.SHARE_ACTION, share.getAction());
        assertEquals(Uri.parse("https://dailynews.example/a/1"), share.getData());

        // A body that is not JSON is dropped without starting anything.
        activity.postMessage("not json");
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void bridgeIgnoresPlainHttpAndUntrustedPages() {
        String share = "{\"action\":\"HANDLE_SHARE\",\"url\":\"https://dailynews.example/a/1\",\"title\":\"T\"}";
        // The same share message is refused from a plain-http page and, after a second page start
        // replaces the current page, from a host outside the trusted set.
        WebViewActivity activity = startOnPage("http://dailynews.example/");
        activity.postMessage(share);
        assertNull(shadowOf(activity).getNextStartedActivity());
        shadowOf(activity.webView).getWebViewClient().onPageStarted(activity.webView, "https://evil.example/", null);
        activity.postMessage(share);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /**
     * Collects every value passed to the page's callback. The first activity started for result is
     * the permission request, which Robolectric records that way, and its code must be 200, the
     * code grant answers with.
     */
    private static List<Uri[]> chooseFile(WebViewActivity activity) {
        List<Uri[]> received = new ArrayList<>();
        ValueCallback<Uri[]> callback = value -> received.add(value);
        assertTrue(shadowOf(activity.webView).getWebChromeClient().onShowFileChooser(activity.webView, callback, null));
        assertEquals(200, shadowOf(activity).getNextStartedActivityForResult().requestCode);
        return received;
    }

    /**
     * Grants only the given permissions, then reports the real check result for all three listed
     * ones, so calling it with none reports every one denied.
     */
    private static void grant(WebViewActivity activity, String... permissions) {
        shadowOf(activity.getApplication()).grantPermissions(permissions);
        int[] results = new int[PERMISSIONS.length];
        for (int i = 0; i < results.length; i++) {
            results[i] = activity.checkSelfPermission(PERMISSIONS[i]);
        }
        activity.onRequestPermissionsResult(200, PERMISSIONS, results);
    }

    /**
     * Makes ACTION_IMAGE_CAPTURE resolve to an activity; without it the chooser offers no camera.
     */
    private static void installCamera() {
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "Camera";
        shadowOf(Launcher.app().getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
    }

    @Test
    public void photoFromTheCameraReachesThePage() {
        installCamera();
        WebViewActivity activity = Launcher.start();
        List<Uri[]> received = chooseFile(activity);
        grant(activity, PERMISSIONS);

        // With all three permissions the chooser, request code 1, leads with the camera intent,
        // whose output URI comes from the app's file provider, and also offers GET_CONTENT then
        // PICK.
        ShadowActivity.IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(1, chooser.requestCode);
        Intent capture = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT, Uri.class);
        assertEquals("content", output.getScheme());
        assertEquals("com.zenlaria.ilmajaam.fileprovider", output.getAuthority());
        Parcelable[] others = chooser.intent.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS);
        assertEquals(Intent.ACTION_GET_CONTENT, ((Intent) others[0]).getAction());
        assertEquals(Intent.ACTION_PICK, ((Intent) others[1]).getAction());

        // An OK result with no data means the camera wrote the photo: the page gets one file URI
        // of the .jpg, not the content URI given to the camera, and the stored callback is
        // cleared.
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK, null);
        assertEquals(1, received.size());
        assertEquals("file", received.get(0)[0].getScheme());
        assertTrue(received.get(0)[0].getPath().endsWith(".jpg"));
        assertNull(activity.getFileChooserCallback());
    }

    @Test
    public void withoutAPhotoFileTheContentPickerStandsInForTheCamera() throws Exception {
        installCamera();
        WebViewActivity activity = Launcher.start();
        File pictures = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // Swaps the pictures directory for a plain file, so creating the photo file fails even
        // with a camera installed and CAMERA granted.
        assertTrue(pictures.delete() && pictures.createNewFile());
        chooseFile(activity);
        grant(activity, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        // With nowhere to write a photo, the content picker takes the camera's place as the main
        // intent.
        assertEquals(Intent.ACTION_GET_CONTENT, chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class).getAction());
    }

    @Test
    public void pickedImageWithStorageOnly() {
        WebViewActivity activity = Launcher.start();
        List<Uri[]> received = chooseFile(activity);
        grant(activity, Manifest.permission.READ_EXTERNAL_STORAGE);

        // With only READ_EXTERNAL_STORAGE and no camera app, GET_CONTENT leads and PICK is the
        // sole extra choice.
        ShadowActivity.IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class).getAction());
        Parcelable[] others = chooser.intent.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS);
        assertEquals(1, others.length);
        assertEquals(Intent.ACTION_PICK, ((Intent) others[0]).getAction());

        // A picked item's data URI reaches the page as a one-element array.
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/images/5")));
        assertArrayEquals(new Uri[] {Uri.parse("content://media/images/5")}, received.get(0));
    }

    @Test
    public void cancelledPickGivesNullAndNoPermissionStartsNothing() {
        WebViewActivity activity = Launcher.start();
        List<Uri[]> received = chooseFile(activity);
        // With every permission denied no chooser starts, yet the callback stays pending so a
        // later grant can still open one.
        grant(activity);
        assertNull(shadowOf(activity).getNextStartedActivityForResult());

        grant(activity, Manifest.permission.READ_EXTERNAL_STORAGE);
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        // A cancelled chooser answers the page exactly once, with null rather than an empty array.
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_CANCELED, null);
        assertEquals(1, received.size());
        assertNull(received.get(0));
    }
}
