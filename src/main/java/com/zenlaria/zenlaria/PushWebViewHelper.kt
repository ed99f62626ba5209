package com.zenlaria.zenlaria

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Animatable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Message
import android.util.Log
import android.view.View
import android.webkit.CookieManager
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.vectordrawable.graphics.drawable.b_2
import androidx.vectordrawable.graphics.drawable.c_2
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.ConnectionResult
import com.zenlaria.ilmajaam.R
import com.pushwoosh.Pushwoosh
import java.net.URLEncoder
import java.util.Arrays

private val permissions: Array<String> = arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)

fun getPermissions() = permissions

fun checkPlayServices(context: Context) = isPlayServicesAvailable(context)

private fun isPlayServicesAvailable(context: Context) = v3.e_2.n().g(context) == ConnectionResult.SUCCESS

fun handlePushIntent(activity: WebViewActivity, intent: Intent?): Boolean {
    var handled = false
    if (intent?.hasExtra("PUSH_RECEIVE_EVENT") == true) {
        intent.extras!!.getString("PUSH_RECEIVE_EVENT")?.let { pushPayload ->
            try {
                val push = PushPayload(pushPayload)
                push.url.takeUnless { it.isNullOrEmpty() }?.let { url ->
                    activity.setPendingUrl(url)
                    activity.webView.loadUrl(url)
                } ?: push.articleId.takeUnless { it.isNullOrEmpty() }?.let { articleId ->
                    activity.setPendingArticleId(articleId)
                    activity.webView.loadUrl("${activity.getString(R.string.root_url)}/articles/$articleId")
                }
                handled = true
            } catch (e: Exception) {
                e.printStackTrace()
            }
            activity.intent.data = null
            activity.intent = activity.intent
        }
    }
    return handled
}

fun configureGoogleSignIn(activity: WebViewActivity) {
    val googleSignInOptions = GoogleSignInOptions.Builder(GoogleSignInOptions.E)
            .d(activity.getString(R.string.pm_google_oauth_client_id))
            .e().b().a()
    activity.setGoogleSignInClient(GoogleSignIn.getClient(activity, googleSignInOptions))
}

fun registerForPush() {
    Pushwoosh.getInstance().registerForPushNotifications()
}

fun configureTryAgainButton(activity: WebViewActivity) {
    activity.tryAgainButton.setOnClickListener { view -> onTryAgainClicked(activity, view) }
}

private fun onTryAgainClicked(activity: WebViewActivity, view: View) {
    ViewFader.fadeIn(activity.loadingView)
    Handler().postDelayed({ hideErrorAndStopAnimation(activity) }, 250)
    Handler().postDelayed({ reloadWebView(activity) }, 1500)
}

private fun hideErrorAndStopAnimation(activity: WebViewActivity) {
    ViewFader.fadeOut(activity.errorView)
    (activity.loadingAnimatedVector.drawable as Animatable).stop()
}

private fun reloadWebView(activity: WebViewActivity) {
    activity.webView.reload()
}

@SuppressLint("JavascriptInterface", "SetJavaScriptEnabled")
fun configureWebView(activity: WebViewActivity) {
    with (activity.webView) {
        settings.javaScriptEnabled = true
        settings.cacheMode = WebSettings.LOAD_DEFAULT
        settings.domStorageEnabled = true
        settings.useWideViewPort = true
        settings.loadWithOverviewMode = true
        settings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        settings.javaScriptCanOpenWindowsAutomatically = true
        settings.setSupportMultipleWindows(true)
        settings.userAgentString = createUserAgent(activity)
        settings.builtInZoomControls = true
        settings.displayZoomControls = false
        WebView.setWebContentsDebuggingEnabled(true)
        CookieManager.getInstance().setAcceptCookie(true)
        CookieManager.getInstance().setAcceptThirdPartyCookies(activity.webView, true)
        addJavascriptInterface(activity, "PmWebView")
    }

    activity.webView.webViewClient = object : WebViewClient() {
        override fun onPageFinished(view: WebView?, url: String?) {
            Log.i(activity.tag, "onPageFinished")

            if (activity.swipeRefreshView.k())
                activity.swipeRefreshView.setRefreshing(false)

            if (activity.isFirstLoad) {
                activity.cookieRestoreUrl?.let {
                    activity.webView.loadUrl(it)
                    activity.setCookieRestoreUrl(null)
                } ?: ViewFader.fadeOut(activity.loadingView)
            }
        }

        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            Log.i(activity.tag, "onPageStarted")
            activity.setFirstLoad(true)
        }

        override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
            if (error != null && request != null) {
                if (request.isForMainFrame) {
                    activity.setFirstLoad(false)
                    Handler().postDelayed({ showErrorView(activity) }, 500)
                }
            }
        }

        override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
            Log.i(activity.tag, "shouldOverrideUrlLoading")
            val uri = when (url) {
                null -> return false
                else -> Uri.parse(url)
            }
            return activity.shouldOpenUrlInExternalApp(uri)
        }

        private fun showErrorView(activity: WebViewActivity) {
            ViewFader.fadeIn(activity.errorView)
            val loadingDrawable = activity.loadingAnimatedVector.drawable
            (loadingDrawable as Animatable).start()
            // Restarts the loading animation one second after each run
            c_2.b(loadingDrawable, object : b_2() {
                override fun b(drawable: Drawable) {
                    fun restartAnimation(drawable: Drawable) = (drawable as Animatable).start()
                    Handler().postDelayed({ restartAnimation(loadingDrawable) }, 1000)
                }
            })
            Handler().postDelayed({ hideLoadingView(activity) }, 300)
        }

        private fun hideLoadingView(activity: WebViewActivity) {
            activity.loadingView.visibility = View.GONE
        }
    }

    activity.webView.webChromeClient = object : WebChromeClient() {

        // WebView won't support multiple windows by default, need to override handling for ability to open new windows
        override fun onCreateWindow(view: WebView?, isDialog: Boolean, isUserGesture: Boolean, message: Message?): Boolean {
            if (view != null && message != null) {
                val tempWebView = WebView(activity.baseContext)
                tempWebView.settings.javaScriptEnabled = true
                tempWebView.settings.setSupportMultipleWindows(true)
                tempWebView.webViewClient = TempWebViewClient(activity, tempWebView)
                (message.obj as WebView.WebViewTransport).setWebView(tempWebView)
                message.sendToTarget()
                return true
            }
            return false
        }

        override fun onProgressChanged(view: WebView?, progress: Int) {
            activity.progressBar.progress = progress
            activity.progressBar.visibility = when {
                progress % 100 == 0 -> View.GONE
                else -> View.VISIBLE
            }
        }

        override fun onShowFileChooser(webView: WebView?, filePathCallback: ValueCallback<Array<Uri>>?, fileChooserParams: FileChooserParams?): Boolean {
            Log.i(activity.tag, "onShowFileChooser")
            activity.setFileChooserCallback(filePathCallback)

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                activity.requestPermissions(getPermissions(), 200)
            else
                activity.openImagePicker()
            return true
        }
    }
}

fun createUserAgent(activity: WebViewActivity) =
    "${activity.getString(R.string.user_agent_custom)}${(if (!isPlayServicesAvailable(activity)) "-No-Google-Services" else "")}/5.4.8 ${WebSettings.getDefaultUserAgent(activity)}"

fun handleGoogleSignInResult(activity: WebViewActivity, task: v4.i_2<GoogleSignInAccount>) {
    Log.i(activity.tag, "handleGoogleSignInResult start.")
    try {
        val account = task.j(w3.a_2::class.java)
        val idToken = account?.A()
        Log.i(activity.tag, "handleGoogleSignInResult: Received ID token.")
        ViewFader.fadeIn(activity.loadingView)

        val postData = "token=${URLEncoder.encode(idToken, "UTF-8")}"
        activity.setCookieRestoreUrl(activity.returnToUrl ?: activity.getString(R.string.root_url))
        activity.setReturnToUrl(null)

        activity.webView.postUrl("${activity.getString(R.string.secure_url)}/googleapi/tokenLogin", postData.toByteArray())
    } catch (e: w3.a_2) {
        Log.w(activity.tag, "handleGoogleSignInResult: Failed with code: ${e.c()}")
    }
}

fun registerFacebookLoginCallback(activity: WebViewActivity) {
    com.facebook.login.n_2.e().o(activity.callbackManager, object : com.facebook.l_2<t2.c_2> {
        override fun a() {
            Log.d(activity.tag, "onCancel: Facebook login cancelled.")
        }

        override fun c(error: com.facebook.n_2) {
            Log.d(activity.tag, "onError: Facebook login threw an error. Resetting access token.")
            com.facebook.a_2.D.h(null)
            com.facebook.login.n_2.e().j(activity, Arrays.asList("email"))
        }

        override fun b(loginResult: t2.c_2) {
            val token = loginResult.a().v()
            Log.d(activity.tag, "onSuccess: Facebook login successful.")
            ViewFader.fadeIn(activity.loadingView)

            val postData = "token=${URLEncoder.encode(token, "UTF-8")}"
            activity.setCookieRestoreUrl(activity.returnToUrl ?: activity.getString(R.string.root_url))
            activity.setReturnToUrl(null)

            activity.webView.postUrl("${activity.getString(R.string.secure_url)}/facebookapi/tokenLogin", postData.toByteArray())
            com.facebook.login.n_2.e().k()
        }
    })
}
