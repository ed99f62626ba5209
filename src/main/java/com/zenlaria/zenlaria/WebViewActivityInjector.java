/*
 * Contract that BaseActivity.inject calls to fill WebViewActivity's fields.
 */
package com.zenlaria.zenlaria;

public interface WebViewActivityInjector {
    void inject(WebViewActivity webViewActivity);
}
