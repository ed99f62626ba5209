/*
 * Pushwoosh message hook. When the app is in the foreground and the application context is App, it
 * queues a non-null message on the shared news service and returns true to mark it handled.
 * Otherwise it returns false.
 */
package com.zenlaria.zenlaria;

import android.content.Context;

import androidx.annotation.Keep;

import com.pushwoosh.notification.NotificationServiceExtension;
import com.pushwoosh.notification.PushMessage;

@Keep
public final class PushwooshNotificationService extends NotificationServiceExtension {
    @Override
    public boolean onMessageReceived(final PushMessage pushMessage) {
        final Context applicationContext = this.getApplicationContext();
        final boolean appInForeground = this.isAppOnForeground() && applicationContext instanceof App;
        boolean handled = true;
        if (appInForeground && pushMessage != null) {
            ((App)applicationContext).getNewsNotificationService().enqueue(pushMessage);
        }
        else {
            handled = false;
        }
        return handled;
    }
}
