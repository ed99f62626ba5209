/*
 * Stand-in for the Facebook SDK's ShareDialog: sharing services are not rebuilt here. It starts the
 * share screen, an activity, for the content's link.
 */
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.share.model.ShareLinkContent;

public final class ShareDialog {
    public static final String SHARE_ACTION = "com.facebook.share.SHARE";

    public static void show(Activity activity, ShareLinkContent content) {
        // Just a custom intent, not the SDK's dialog.
        activity.startActivity(new Intent(SHARE_ACTION, content.getContentUrl()));
    }
}
