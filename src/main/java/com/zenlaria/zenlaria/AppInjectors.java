/*
 * Assigns App's public service field; DaggerAppComponent passes its single cached instance.
 */
package com.zenlaria.zenlaria;

public final class AppInjectors
{
    public static void injectNewsNotificationService(final App app, final NewsNotificationService newsNotificationService) {
        app.newsNotificationService = newsNotificationService;
    }
}
