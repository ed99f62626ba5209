/*
 * Stand-in for the Pushwoosh push SDK's entry point. No served version of the SDK has the API that
 * the app calls, and its push service can't be had here: registration only logs, and pushes arrive
 * through NotificationServiceExtension.deliver.
 */
package com.pushwoosh;

import android.util.Log;

public final class Pushwoosh {
    private static final Pushwoosh INSTANCE = new Pushwoosh();

    public static Pushwoosh getInstance() {
        return INSTANCE;
    }

    public void registerForPushNotifications() {
        Log.i("Pushwoosh", "registerForPushNotifications: no push service here; pushes come through NotificationServiceExtension.deliver");
    }
}
