/*
 * Assigns WebViewActivity's news service field; ActivityComponentImpl passes the cached instance
 * that App also receives.
 */
package com.zenlaria.zenlaria;

public final class WebViewActivityInjectors
{
    public static void injectNewsNotificationService(final WebViewActivity webViewActivity, final NewsNotificationService newsNotificationService) {
        webViewActivity.newsNotificationService = newsNotificationService;
    }
}
