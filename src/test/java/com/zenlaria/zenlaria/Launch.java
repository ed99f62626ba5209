package com.zenlaria.zenlaria;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app under its host, as a device would: Robolectric creates App from the manifest and
 * launches the launcher intent. Run it with `mvn -q test -Dtest=Launch`; it prints what the
 * WebView loaded. It is not one of the tests.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {
    @Test
    public void launch() {
        App app = (App) RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, launcher).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println(activity.getClass().getSimpleName() + " under " + app.getClass().getSimpleName()
                + " loaded " + shadowOf(activity.webView).getLastLoadedUrl());
    }
}
