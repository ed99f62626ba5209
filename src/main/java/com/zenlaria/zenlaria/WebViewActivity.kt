/*
 * Hosts the app's web content in a WebView and connects it to native features. A start URL comes
 * from the launching intent's "url" extra or its data, and it is loaded only if it is http or
 * https on a trusted host; otherwise the root URL is loaded. The page calls back through
 * postMessage and getSupportedLoginProviders. For a given URL, shouldOpenUrlInExternalApp decides
 * whether the WebView loads it or the app hands it to Facebook login, Google Sign-In or another
 * app. Activity results with request code 1 return chosen images to fileChooserCallback, and code
 * 2 returns Google sign-in results.
 */
package com.zenlaria.zenlaria

import android.Manifest
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Parcelable
import android.provider.MediaStore
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.webkit.JavascriptInterface
import android.webkit.ValueCallback
import android.webkit.WebView
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.lifecycle.lifecycleScope
import androidx.browser.customtabs.CustomTabsIntent
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.appsflyer.AppsFlyerLib
import com.facebook.CallbackManager
import com.facebook.login.LoginManager
import com.facebook.share.model.ShareLinkContent
import com.facebook.share.widget.ShareDialog
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.zenlaria.ilmajaam.R
import com.zenlaria.zenlaria.TrustedDomains.Companion as HostChecker
import kotlinx.coroutines.flow.collect
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import javax.inject.Inject

class WebViewActivity : BaseActivity(R.layout.activity_web_view), NewsNotificationDialog.NewsNotificationListener {

    @Inject
    lateinit var newsNotificationService: NewsNotificationService

    val tag = WebViewActivity::class.simpleName

    var firstLoad = true
    @Volatile var bridgePageTrusted = false
    /**
     * Queued article id that onResume turns into root_url + "/articles/" + id and then clears.
     */
    var pendingArticleId: String? = null
    /**
     * Queued URL that onResume loads once and then clears.
     */
    var pendingUrl: String? = null

    // Camera variables
    var fileChooserCallback: ValueCallback<Array<Uri>>? = null
    /**
     * Absolute path of the temp JPEG made by openImagePicker. It is the result reported when the
     * camera returns RESULT_OK with no data URI.
     */
    private var cameraTempFilePath: String? = null

    // Cookie restore
    var cookieRestoreUrl: String? = null
    /**
     * Remembers a return_to query value seen on a secure trusted host. On the next
     * "/cookie/remove" URL it becomes cookieRestoreUrl and is cleared.
     */
    var returnToUrl: String? = null

    // Facebook Login
    val callbackManager = CallbackManager.Factory.create()

    // Google Sign-In
    lateinit var googleSignInClient: GoogleSignInClient

    /**
     * Set from the launching or new intent. When it is null, loadStartUrl falls back to the
     * root_url string resource.
     */
    private var startUri: Uri? = null

    // UI Elements
    lateinit var swipeRefreshView: SwipeRefreshLayout
    lateinit var webView: WebView
    lateinit var progressBar: ProgressBar
    lateinit var loadingView: View
    lateinit var errorView: View
    lateinit var loadingAnimatedVector: ImageView
    lateinit var tryAgainButton: Button

    /**
     * Fades the status bar from its current color to newColor over 250 ms.
     */
    private fun animateStatusBarColor(newColor: Int) {
        @Suppress("DEPRECATION")
        val valueAnimator = ValueAnimator.ofArgb(window.statusBarColor, newColor)
        valueAnimator.addUpdateListener {
            // Each animation frame writes the color through runOnUiThread, so only the UI thread
            // touches the window.
            runOnUiThread {
                window.statusBarColor = valueAnimator.animatedValue as Int
            }
        }
        valueAnimator.duration = 250
        valueAnimator.start()
    }

    /**
     * The "url" extra takes priority over intent data. If the extra is present but fails
     * isLoadableStartUri, the result is null even when the data URI would have passed.
     */
    private fun getUrlFromIntent(intent: Intent?): Uri? {
        val url = intent?.getStringExtra("url")?.let { Uri.parse(it) }
        return (url ?: intent?.data)?.takeIf { isLoadableStartUri(it) }
    }

    fun isLoadableStartUri(uri: Uri): Boolean {
        val scheme = uri.scheme?.lowercase(Locale.ROOT)
        if (scheme != "http" && scheme != "https") return false
        val host = uri.host ?: return false
        return HostChecker.isTrustedHost(host)
    }

    private fun loadStartUrl() {
        webView.loadUrl(startUri?.toString() ?: getString(R.string.root_url))
    }

    private fun reloadWebView() {
        webView.reload()
    }

    /**
     * Routes a URI by its scheme: mailto goes to a mail composer, http or https opens in a Custom
     * Tab, and anything else goes to ACTION_VIEW.
     */
    private fun openExternalUri(uri: Uri) {
        val url = uri.toString()
        when {
            url.startsWith("mailto:") -> {
                // Parse the mailto query through a dummy http URL to read its parameters
                val hackUri = Uri.parse("http://newsapp.example?${uri.query}")
                val intent = Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"))
                hackUri.getQueryParameter("subject")?.let { intent.putExtra(Intent.EXTRA_SUBJECT, it) }
                hackUri.getQueryParameter("body")?.let { intent.putExtra(Intent.EXTRA_TEXT, it) }
                webView.context.startActivity(intent)
            }
            url.startsWith("http") -> {
                val intent = CustomTabsIntent.Builder().build()
                intent.launchUrl(this, uri)
            }
            else -> {
                // Starting an ACTION_VIEW intent with no handler throws, so the failure is only
                // logged and the URL is dropped.
                try {
                    val intent = Intent(Intent.ACTION_VIEW).setData(uri)
                    startActivity(intent)
                } catch (exception: Exception) {
                    Log.i(tag, "Failed to open intent $url)")
                }
            }
        }
    }

    override fun onOpenArticle(url: String) {
        webView.loadUrl(url)
    }

    @JavascriptInterface
    fun getSupportedLoginProviders(): String = mutableSetOf("facebook").apply {
        if (checkPlayServices(this@WebViewActivity)) {
            add("google")
        }
    }.let { JSONArray(it).toString() }

    // handle activity results
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The Facebook callback manager sees every result first. The request codes then pick the
        // handler: 2 for Google sign-in, started in shouldOpenUrlInExternalApp, and 1 for the
        // image chooser, started in openImagePicker.
        callbackManager.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 2) {
            val task = GoogleSignIn.getSignedInAccountFromIntent(data)
            handleGoogleSignInResult(this, task)
        }
        if (requestCode == 1) {
            // On RESULT_OK a picked item's data URI wins; a camera capture that returns no data
            // falls back to the temp file. Any other result code reports null, which cancels the
            // page's file request.
            val result = when {
                resultCode == Activity.RESULT_OK -> data?.dataString?.let { arrayOf(Uri.parse(it)) }
                    ?: arrayOf(Uri.fromFile(File(cameraTempFilePath)))
                else -> null
            }
            fileChooserCallback!!.onReceiveValue(result)
            // The callback is cleared after one delivery, so each chooser request gets exactly one
            // reply.
            fileChooserCallback = null
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onBackPressed() {
        // The back button walks the WebView history first and leaves the activity only when there
        // is no page to go back to.
        if (webView.canGoBack()) {
            webView.goBack()
        } else {
            super.onBackPressed()
        }
    }

    // Loading activity
    override fun onCreate(savedInstanceState: Bundle?) {
        // The window flags, status bar color and theme are all set before super.onCreate, so they
        // are in place before any content is created.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = ContextCompat.getColor(this, R.color.colorPrimaryDark)
        this.setTheme(R.style.Theme_App)
        super.onCreate(savedInstanceState)

        // Find UI elements
        swipeRefreshView = findViewById(R.id.swipeRefreshView)
        webView = findViewById(R.id.webView)
        progressBar = findViewById(R.id.progressBar)
        loadingView = findViewById(R.id.loadingView)
        errorView = findViewById(R.id.errorView)
        loadingAnimatedVector = findViewById(R.id.loadingAnimatedVector)
        tryAgainButton = findViewById(R.id.tryAgainButton)

        // Process URL from intent before > Everything else
        startUri = getUrlFromIntent(intent)

        // Initialize services with specific order
        registerForPush()
        registerFacebookLoginCallback(this)
        configureGoogleSignIn(this)
        configureWebView(this)

        // Configure SwipeRefresh layout
        swipeRefreshView.apply {
            setOnRefreshListener { reloadWebView() }
            setColorSchemeColors(ContextCompat.getColor(this@WebViewActivity, R.color.colorPrimary))
        }

        configureTryAgainButton(this)
        // If the intent had a URL try to reuse the webviewstate
        val isPushUrl = handlePushIntent(this, intent)
        // Saved WebView state is restored only when the intent was a push URL and there is saved
        // state. Every other launch loads startUri or the root URL fresh.
        if (isPushUrl && savedInstanceState != null) {
            webView.restoreState(savedInstanceState)
        } else {
            // Start load page
            loadStartUrl()
        }

        AppsFlyerLib.getInstance().start(this)

        // Collection is active only while the activity is at least started. Each emitted
        // notification opens a NewsNotificationDialog with its message and URL.
        lifecycleScope.launchWhenStarted {
            newsNotificationService.observe().collect {
                NewsNotificationDialog.Companion.show(supportFragmentManager, it.message, it.url)
            }
        }
    }

    override fun onNewIntent(intent: Intent?) {
        Log.i(tag, "onNewIntent")
        super.onNewIntent(intent)
        // setIntent makes later getIntent calls return this newer intent instead of the launch
        // intent.
        setIntent(intent)

        handlePushIntent(this, intent)

        // A new intent changes the page only when it carries a loadable start URL. Otherwise the
        // current page stays.
        getUrlFromIntent(intent)?.let {
            startUri = it
            loadStartUrl()
        }
    }

    override fun onPause() {
        super.onPause()
        webView.onPause()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Any non-empty permission result reopens the picker, whether or not the permissions were
        // granted. openImagePicker then re-checks each permission itself.
        if (grantResults.isNotEmpty()) {
            openImagePicker()
        }
    }

    override fun onResume() {
        super.onResume()
        webView.onResume()
        // pendingUrl loads first and pendingArticleId second. When both are set, the article load
        // is the one that ends up shown.
        pendingUrl?.let {
            webView.loadUrl(it)
            pendingUrl = null
        }

        pendingArticleId?.let {
            webView.loadUrl(getString(R.string.root_url) + "/articles/" + it)
            pendingArticleId = null
        }
    }

    // Post message from Javascript to native
    @JavascriptInterface
    fun postMessage(data: String) {
        Log.i(tag, "[JS] postMessage: $data")
        // Checked after logging but before parsing, so an untrusted page can do nothing through
        // this bridge.
        if (!bridgePageTrusted) return
        try {
            val obj = JSONObject(data)
            val action = obj.get("action") ?: return
            // A message is a JSON object whose "action" selects the branch. Unknown actions are
            // ignored, and malformed JSON is caught below.
            when (action as String) {
                "UPDATE_HEADER_BACKGROUND" -> {
                    val color = Color.parseColor(obj.get("color") as String)
                    val hsv = FloatArray(3)
                    Color.colorToHSV(color, hsv)
                    // Darkens the header color by scaling its HSV value by 0.8. For example,
                    // "#FF0000" has value 1.0, which becomes 0.8, giving 0xCC0000 for the status
                    // bar.
                    hsv[2] *= 0.8f
                    val primaryColor = Color.HSVToColor(hsv)

                    // The parsing ran on the bridge thread, so view changes are posted to the
                    // WebView's UI thread.
                    webView.post {
                        animateStatusBarColor(primaryColor)
                        swipeRefreshView.setColorSchemeColors(color)
                    }
                }
                "NATIVE_FACEBOOK_SHARE" -> {
                    val shareUrl = Uri.parse(obj.get("url") as String)
                    ShareDialog.show(this, ShareLinkContent.Builder().setContentUrl(shareUrl).build())
                }
                "HANDLE_SHARE" -> {
                    val url = obj.get("url") as String
                    val title = obj.get("title") as String
                    val shareIntent = Intent(Intent.ACTION_SEND)
                    shareIntent.type = "text/plain"
                    shareIntent.putExtra(Intent.EXTRA_SUBJECT, title)
                    shareIntent.putExtra(Intent.EXTRA_TEXT, url)
                    startActivity(Intent.createChooser(shareIntent, getString(R.string.share_url_title)))
                }
            }
        } catch (exception: JSONException) {
            exception.printStackTrace()
        }
    }

    /**
     * Returns true when the app has handled the URL itself and false only when the WebView should
     * load it. The checks run in order: non-http schemes, Facebook login, Google login, a missing
     * host, trusted hosts, and finally everything else.
     */
    fun shouldOpenUrlInExternalApp(uri: Uri): Boolean {
        val stringUrl = uri.toString()
        Log.i(tag, "shouldOpenUrlInExternalApp: $stringUrl")
        if (!stringUrl.startsWith("http")) {
            openExternalUri(uri)
            return true
        }

        if (stringUrl.contains("/facebookapi")) {
            Log.d(tag, "Overriding Facebook login URL, starting Facebook SDK Login.")
            LoginManager.getInstance()
                .logInWithReadPermissions(this, listOf("public_profile", "email"))
            return true
        }

        // The Google OAuth URL is taken over only when Play Services checks out. Otherwise it
        // falls through to the host checks.
        if (stringUrl.contains("https://accounts.google.com/o/oauth2/auth") && checkPlayServices(
                this
            )
        ) {
            Log.d(tag, "Overriding Google login URL, starting Google SDK Login.")
            startActivityForResult(googleSignInClient.signInIntent, 2)
            return true
        }

        // A URL with no host is swallowed: true is returned and nothing is opened.
        val host = uri.host ?: return true

        if (HostChecker.isTrustedHost(host)) {
            // Visiting the cookie removal URL on a trusted host sets cookieRestoreUrl to the
            // remembered return_to value, or to the root URL if none was seen.
            if (stringUrl.contains("/cookie/remove")) {
                cookieRestoreUrl = returnToUrl ?: getString(R.string.root_url)
                returnToUrl = null
            }

            if (HostChecker.isSecureHost(host)) {
                uri.getQueryParameter("return_to")?.let { returnToUrl = it }
            }

            // Two specific trusted hosts still open outside the WebView.
            if (host.contains("ads.mediagroup.example") || host.contains("classifieds.newsapp.example")) {
                openExternalUri(uri)
                return true
            }
            return false
        }

        openExternalUri(uri)
        return true
    }

    @SuppressLint("IntentReset")
    fun openImagePicker() {

        // On API levels below M, permissions are treated as granted without asking.
        var hasCameraPermission = false
        var hasReadExternalStoragePermission = false

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            hasCameraPermission =
                checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED && checkSelfPermission(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                ) == PackageManager.PERMISSION_GRANTED
            hasReadExternalStoragePermission =
                checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
        } else {
            hasCameraPermission = true
            hasReadExternalStoragePermission = true
        }

        // Create camera intent
        var cameraIntent: Intent? = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        // The camera entry is kept only if some app can handle image capture and a temp file could
        // be created. If file creation fails, cameraIntent becomes null and is left out of the
        // chooser.
        if (cameraIntent!!.resolveActivity(packageManager) != null) {
            var photoFile: File? = null
            try {
                val timestamp = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.UK).format(Date())
                val name = "JPEG_" + timestamp + "_"
                val root: File? = getExternalFilesDir(Environment.DIRECTORY_PICTURES)
                photoFile = File.createTempFile(name, ".jpg", root)
                cameraTempFilePath = photoFile.absolutePath
            } catch (e: IOException) {
                Log.e(tag, "Failed to created image file for camera.", e)
            }
            if (photoFile != null) {
                // The camera app gets a content URI from the FileProvider, not a file path, and it
                // writes the photo to that URI.
                val photoURI = FileProvider.getUriForFile(
                    this, "com.zenlaria.ilmajaam.fileprovider", photoFile
                )
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI)
            } else {
                cameraIntent = null
            }
        }
        // Create intent to pick from content (only for a *real* file manager)
        val contentSelectionIntent = Intent(Intent.ACTION_GET_CONTENT)
        contentSelectionIntent.type = "image/*"
        // Create intent to pick media from MediaStore
        val mediaSelectionIntent =
            Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
        mediaSelectionIntent.type = "image/*"

        // Create intent chooser
        var chooserIntent: Intent? = null
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // With neither camera nor read permission, nothing is launched.
            if (!hasCameraPermission && !hasReadExternalStoragePermission) return

            // Decide camera, content, or both; content stands in for a dropped camera intent
            var primaryIntent: Intent? = null
            // For example, with camera permission but no read permission, the chooser offers only
            // the camera, or the content picker if the camera intent was dropped. With read
            // permission only, it offers the content picker plus the MediaStore picker.
            if (hasCameraPermission) {
                primaryIntent = cameraIntent ?: contentSelectionIntent
            } else {
                primaryIntent = contentSelectionIntent
            }
            val initialIntents: Array<Parcelable>
            if (hasCameraPermission && hasReadExternalStoragePermission) {
                initialIntents = arrayOf(contentSelectionIntent, mediaSelectionIntent)
            } else if (hasCameraPermission) {
                initialIntents = arrayOf()
            } else {
                initialIntents = arrayOf(mediaSelectionIntent)
            }

            // Create content picker
            chooserIntent = Intent.createChooser(primaryIntent, "Select Picture")
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, initialIntents)
        } else {
            // Create camera and content picker
            chooserIntent = Intent.createChooser(cameraIntent ?: contentSelectionIntent, "Select Picture")
            chooserIntent.putExtra(
                Intent.EXTRA_INITIAL_INTENTS,
                arrayOf<Parcelable>(contentSelectionIntent, mediaSelectionIntent)
            )
        }
        // Request code 1 sends the chosen or captured image back through onActivityResult to
        // fileChooserCallback.
        startActivityForResult(chooserIntent, 1)
    }
}
