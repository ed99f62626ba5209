/*
 * Stand-in for the AppsFlyer attribution SDK: attribution services are not rebuilt here. It keeps
 * the dev key that init gives and logs the start of a session.
 */
package com.appsflyer;

import android.content.Context;
import android.util.Log;

public final class AppsFlyerLib {
    private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();
    private String devKey;

    public static AppsFlyerLib getInstance() {
        return INSTANCE;
    }

    public AppsFlyerLib init(String devKey, Object conversionListener, Context context) {
        this.devKey = devKey;
        return this;
    }

    /**
     * Only logs; unlike the SDK, it sends no session or attribution data.
     */
    public void start(Context context) {
        if (devKey == null) {
            Log.w("AppsFlyerLib", "start: init was not called");
        } else {
            Log.i("AppsFlyerLib", "start: session for " + context.getPackageName());
        }
    }
}
