/*
 * Starts the activity once and prints its class, its application's class and the WebView's last
 * loaded URL, asserting nothing.
 */
package com.zenlaria.zenlaria;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app under its host, as a device would: Robolectric creates App from the manifest and
 * launches the launcher intent. Run it with `mvn -q test -Dtest=Launch`; it prints what the
 * WebView loaded. It is not one of the tests.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {
    @Test
    public void launch() {
        WebViewActivity activity = Launcher.start();
        // Drains everything queued on the main looper so loads posted during startup land before
        // the URL is read.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println(activity.getClass().getSimpleName() + " under " + activity.getApplication().getClass().getSimpleName()
                + " loaded " + Launcher.lastLoadedUrl(activity));
    }
}
