/*
 * Handles the first navigation of a pop-up WebView created by onCreateWindow: the URL goes to an
 * external app or into the main WebView, and the pop-up is destroyed 100 ms later.
 */
package com.zenlaria.zenlaria

import android.net.Uri
import android.os.Handler
import android.util.Log
import android.webkit.WebView
import android.webkit.WebViewClient

class TempWebViewClient(private val activity: WebViewActivity, private val tempWebView: WebView) : WebViewClient() {

    override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
        Log.i(activity.tag, "onCreateWindow -> WebView -> shouldOverrideUrlLoading | URL: $url")

        when (url) {
            null -> return true
            else -> {
                Uri.parse(url).let {
                    if (!activity.shouldOpenUrlInExternalApp(it))
                        activity.webView.loadUrl(it.toString())
                }
            }
        }

        // Every non-null URL returns true after scheduling the destroy, so the pop-up never loads
        // a page itself.
        Handler().postDelayed({ destroyTempWebView(tempWebView) }, 100)
        return true
    }

    private fun destroyTempWebView(webView: WebView) = webView.destroy()
}
