/*
 * Stand-in for the Pushwoosh push SDK's NotificationServiceExtension, the class an app extends to
 * see its pushes. deliver is the push service's part: it hands a push to the extension that the
 * app's manifest names.
 */
package com.pushwoosh.notification;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public abstract class NotificationServiceExtension {
    /** The application meta-data that names the app's extension class. */
    public static final String EXTENSION_META_DATA = "com.pushwoosh.notification_service_extension";

    private Context applicationContext;

    /**
     * Delivers a push as the service would: creates the extension class named in the manifest and
     * hands it the push with the application context. Returns whether the app handled it, and
     * false when the manifest names no extension.
     */
    public static boolean deliver(Context context, PushMessage message) throws ReflectiveOperationException, PackageManager.NameNotFoundException {
        Context application = context.getApplicationContext();
        ApplicationInfo info = application.getPackageManager().getApplicationInfo(application.getPackageName(), PackageManager.GET_META_DATA);
        String name = info.metaData == null ? null : info.metaData.getString(EXTENSION_META_DATA);
        if (name == null) {
            return false;
        }
        NotificationServiceExtension extension = (NotificationServiceExtension) Class.forName(name).getDeclaredConstructor().newInstance();
        extension.applicationContext = application;
        return extension.onMessageReceived(message);
    }

    public final Context getApplicationContext() {
        return applicationContext;
    }

    /** Whether this app's process is in the foreground now. */
    protected final boolean isAppOnForeground() {
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
        ActivityManager.getMyMemoryState(process);
        return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
    }

    /** Returns true when the app handled the push itself. */
    protected abstract boolean onMessageReceived(PushMessage message);
}
