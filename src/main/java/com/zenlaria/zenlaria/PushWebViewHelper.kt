/*
 * Wires a WebViewActivity to its WebView, push notifications and Google and Facebook sign-in
 * through top-level functions that read and write the activity's fields. configureWebView installs
 * clients whose callbacks share state: onPageStarted sets firstLoad, onPageFinished consumes
 * cookieRestoreUrl or fades out the loading view, and onReceivedError clears firstLoad before the
 * error view appears. Both sign-in handlers post a token to the server and store the page to
 * return to in cookieRestoreUrl, so the next finished page load navigates there. handlePushIntent
 * routes a push payload to a URL or an article page.
 */
package com.zenlaria.zenlaria

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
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
import androidx.vectordrawable.graphics.drawable.Animatable2Compat
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat
import com.facebook.AccessToken
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.tasks.Task
import com.zenlaria.ilmajaam.R
import com.pushwoosh.Pushwoosh
import java.net.URLEncoder
import java.util.Arrays

/**
 * Storage and camera permissions, requested together before the file chooser opens on Android M
 * and later.
 */
private val permissions: Array<String> = arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)

fun getPermissions() = permissions

fun checkPlayServices(context: Context) = isPlayServicesAvailable(context)

private fun isPlayServicesAvailable(context: Context) = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS

/**
 * Returns true once PushPayload(pushJson) is built without throwing, even if neither a URL nor an
 * article id gets loaded; an exception is printed and leaves the result false.
 */
fun handlePushIntent(activity: WebViewActivity, intent: Intent?): Boolean {
    var handled = false
    if (intent?.hasExtra("PUSH_RECEIVE_EVENT") == true) {
        intent.extras!!.getString("PUSH_RECEIVE_EVENT")?.let { pushJson ->
            try {
                val push = PushPayload(pushJson)
                // The URL wins when it is non-empty and passes isLoadableStartUri. Because loadUrl
                // returns Unit, the elvis branch runs only when that chain yields null. For
                // example, url "" and articleId "42" loads root_url + "/articles/42".
                push.url.takeUnless { it.isNullOrEmpty() }?.takeIf { activity.isLoadableStartUri(Uri.parse(it)) }?.let { url ->
                    activity.pendingUrl = url
                    activity.webView.loadUrl(url)
                } ?: push.articleId.takeUnless { it.isNullOrEmpty() }?.let { articleId ->
                    activity.pendingArticleId = articleId
                    activity.webView.loadUrl("${activity.getString(R.string.root_url)}/articles/$articleId")
                }
                handled = true
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // Runs whenever the extra held a string, whether or not handling succeeded; the
            // intent's data is cleared and the same intent is assigned back through the setter.
            activity.intent.data = null
            activity.intent = activity.intent
        }
    }
    return handled
}

fun configureGoogleSignIn(activity: WebViewActivity) {
    // The ID token requested here for pm_google_oauth_client_id is what handleGoogleSignInResult
    // later posts to the server.
    val googleSignInOptions = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestIdToken(activity.getString(R.string.pm_google_oauth_client_id))
            .requestProfile().requestEmail().build()
    activity.googleSignInClient = GoogleSignIn.getClient(activity, googleSignInOptions)
}

fun registerForPush() {
    Pushwoosh.getInstance().registerForPushNotifications()
}

fun configureTryAgainButton(activity: WebViewActivity) {
    activity.tryAgainButton.setOnClickListener { view -> onTryAgainClicked(activity, view) }
}

/**
 * Timeline from the click: the loading view fades in over 250 ms, at 250 ms the error view fades
 * out and the loading animation stops, and at 1500 ms the WebView reloads.
 */
private fun onTryAgainClicked(activity: WebViewActivity, view: View) {
    ViewFader.Companion.fadeIn(activity.loadingView, 250)
    Handler().postDelayed({ hideErrorAndStopAnimation(activity) }, 250)
    Handler().postDelayed({ reloadWebView(activity) }, 1500)
}

private fun hideErrorAndStopAnimation(activity: WebViewActivity) {
    ViewFader.Companion.fadeOut(activity.errorView, 250)
    // Callbacks are cleared before stop so the restart callback registered by showErrorView cannot
    // start the animation again.
    AnimatedVectorDrawableCompat.clearAnimationCallbacks(activity.loadingAnimatedVector.drawable)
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
        // Pages loaded over https may not pull in http subresources.
        settings.mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
        settings.javaScriptCanOpenWindowsAutomatically = true
        settings.setSupportMultipleWindows(true)
        settings.userAgentString = createUserAgent(activity)
        settings.builtInZoomControls = true
        settings.displayZoomControls = false
        // Remote debugging of web contents is on only when FLAG_DEBUGGABLE is set in the
        // application info.
        WebView.setWebContentsDebuggingEnabled((activity.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0)
        CookieManager.getInstance().setAcceptCookie(true)
        CookieManager.getInstance().setAcceptThirdPartyCookies(activity.webView, true)
        // Exposes the activity's @JavascriptInterface methods to page scripts as window.PmWebView.
        addJavascriptInterface(activity, "PmWebView")
    }

    activity.webView.webViewClient = object : WebViewClient() {
        override fun onPageFinished(view: WebView?, url: String?) {
            Log.i(activity.tag, "onPageFinished")

            if (activity.swipeRefreshView.isRefreshing)
                activity.swipeRefreshView.setRefreshing(false)

            // firstLoad is set by every onPageStarted and cleared by a main-frame error, so after
            // an error this block is skipped and showErrorView hides the loading view instead. A
            // pending cookieRestoreUrl from a sign-in handler is loaded once and cleared, so only
            // the finish of that follow-up load fades the loading view out.
            if (activity.firstLoad) {
                activity.cookieRestoreUrl?.let {
                    activity.webView.loadUrl(it)
                    activity.cookieRestoreUrl = null
                } ?: ViewFader.Companion.fadeOut(activity.loadingView, 250)
            }
        }

        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            Log.i(activity.tag, "onPageStarted")
            activity.firstLoad = true
            // The JS bridge answers only pages served over https from a trusted host
            activity.bridgePageTrusted = Uri.parse(url ?: "").let { it.scheme == "https" && activity.isLoadableStartUri(it) }
        }

        override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
            if (error != null && request != null) {
                // Only main-frame failures switch to the error view; failed subresources leave the
                // page as it is.
                if (request.isForMainFrame) {
                    activity.firstLoad = false
                    Handler().postDelayed({ showErrorView(activity) }, 500)
                }
            }
        }

        override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
            Log.i(activity.tag, "shouldOverrideUrlLoading")
            // A null URL returns false, so the WebView loads it itself; otherwise a true result
            // from shouldOpenUrlInExternalApp keeps the WebView from loading it.
            val uri = when (url) {
                null -> return false
                else -> Uri.parse(url)
            }
            return activity.shouldOpenUrlInExternalApp(uri)
        }

        // Fades in the error view and starts the animation, then after 300 ms sets the loading
        // view to GONE rather than fading it out.
        private fun showErrorView(activity: WebViewActivity) {
            ViewFader.Companion.fadeIn(activity.errorView, 250)
            val loadingDrawable = activity.loadingAnimatedVector.drawable
            (loadingDrawable as Animatable).start()
            // Restarts the loading animation one second after each run; one callback at a time
            AnimatedVectorDrawableCompat.clearAnimationCallbacks(loadingDrawable)
            AnimatedVectorDrawableCompat.registerAnimationCallback(loadingDrawable, object : Animatable2Compat.AnimationCallback() {
                override fun onAnimationEnd(drawable: Drawable) {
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
            // The temporary WebView is handed to the requesting page through the WebViewTransport;
            // it is not added to any layout, and TempWebViewClient sends its first navigation on.
            // Returning false when view or message is null reports that no window was created.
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
                // Both 0 and 100 leave a remainder of 0, so the bar is hidden before loading
                // starts and after it completes; a progress of 37 shows it.
                progress % 100 == 0 -> View.GONE
                else -> View.VISIBLE
            }
        }

        override fun onShowFileChooser(webView: WebView?, filePathCallback: ValueCallback<Array<Uri>>?, fileChooserParams: FileChooserParams?): Boolean {
            Log.i(activity.tag, "onShowFileChooser")
            // Stored on the activity for later delivery, since returning true obliges the app to
            // invoke this callback. On M and later the runtime permissions are requested first
            // with request code 200; older versions have no runtime permissions, so the picker
            // opens at once.
            activity.fileChooserCallback = filePathCallback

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

fun handleGoogleSignInResult(activity: WebViewActivity, task: Task<GoogleSignInAccount>) {
    Log.i(activity.tag, "handleGoogleSignInResult start.")
    try {
        // getResult throws ApiException when sign-in failed; the catch below logs only the status
        // code, and nothing is posted.
        val account = task.getResult(ApiException::class.java)
        val idToken = account?.idToken
        Log.i(activity.tag, "handleGoogleSignInResult: Received ID token.")
        ViewFader.Companion.fadeIn(activity.loadingView, 250)

        // The token goes as a URL-encoded form body "token=...". cookieRestoreUrl takes
        // returnToUrl or root_url, so onPageFinished navigates there after the login response, and
        // returnToUrl is cleared so it is used only once.
        val postData = "token=${URLEncoder.encode(idToken, "UTF-8")}"
        activity.cookieRestoreUrl = activity.returnToUrl ?: activity.getString(R.string.root_url)
        activity.returnToUrl = null

        activity.webView.postUrl("${activity.getString(R.string.secure_url)}/googleapi/tokenLogin", postData.toByteArray())
    } catch (e: ApiException) {
        Log.w(activity.tag, "handleGoogleSignInResult: Failed with code: ${e.statusCode}")
    }
}

fun registerFacebookLoginCallback(activity: WebViewActivity) {
    LoginManager.getInstance().registerCallback(activity.callbackManager, object : FacebookCallback<LoginResult> {
        private var retried = false

        override fun onCancel() {
            // Resetting on cancel and on success gives the next error a fresh single retry.
            retried = false
            Log.d(activity.tag, "onCancel: Facebook login cancelled.")
        }

        override fun onError(error: FacebookException) {
            Log.d(activity.tag, "onError: Facebook login threw an error. Resetting access token.")
            AccessToken.setCurrentAccessToken(null)
            // Retries once; an error on the retry ends the login
            retried = !retried
            if (retried) LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList("email"))
        }

        override fun onSuccess(loginResult: LoginResult) {
            retried = false
            val token = loginResult.accessToken.token
            Log.d(activity.tag, "onSuccess: Facebook login successful.")
            ViewFader.Companion.fadeIn(activity.loadingView, 250)

            // Same form body and return-page handling as the Google path, posted to the
            // facebookapi endpoint.
            val postData = "token=${URLEncoder.encode(token, "UTF-8")}"
            activity.cookieRestoreUrl = activity.returnToUrl ?: activity.getString(R.string.root_url)
            activity.returnToUrl = null

            activity.webView.postUrl("${activity.getString(R.string.secure_url)}/facebookapi/tokenLogin", postData.toByteArray())
            // The Facebook SDK session is logged out once the token has been read and the post
            // started.
            LoginManager.getInstance().logOut()
        }
    })
}
