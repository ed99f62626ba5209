/*
 * Application class: the super.onCreate call in HiltBaseApplication injects the
 * NewsNotificationService field first, then AppsFlyer starts with the dev key from string
 * resources.
 */
package com.zenlaria.zenlaria;

import com.appsflyer.AppsFlyerLib;
import com.zenlaria.ilmajaam.R;

public final class App extends HiltBaseApplication {
    public NewsNotificationService newsNotificationService;
    
    public final NewsNotificationService getNewsNotificationService() {
        return this.newsNotificationService;
    }
    
    @Override
    public void onCreate() {
        super.onCreate();
        AppsFlyerLib.getInstance().init(this.getString(R.string.appsflyer_dev_key), null, this);
    }
}
