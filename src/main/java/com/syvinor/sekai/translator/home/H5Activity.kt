/*
 * Shows a web page in a WebView: the URL given as the "h5url" extra or, when that is not a valid
 * string, a Google search for the "scanStr" extra. initView configures the WebView and chooses the
 * URL. loadData then loads it on the UI thread, so initView has to run first for url to be set.
 * The toolbar's navigation button closes the activity.
 */
package com.syvinor.sekai.translator.home

import android.net.Uri
import android.net.http.SslError
import android.os.Build
import android.view.View
import android.webkit.SslErrorHandler
import android.webkit.WebSettings
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import app.ui.binding.WebPageBinding
import app.util.UiUtils
import app.util.isValidString
import com.syvinor.base_lib.activity.BaseActivity
import com.syvinor.sekai.translator.R

class H5Activity : BaseActivity<WebPageBinding>() {

    /**
     * A missing intent or extra gives an empty query.
     */
    private val scanString by lazy { intent?.getStringExtra("scanStr") ?: "" }

    /**
     * Empty until initView chooses it, and loadData does nothing while it is empty.
     */
    var url: String = ""

    override fun getLayoutId() = R.layout.activity_web_page

    override fun initView(){
        bindingView.lifecycleOwner = this
        bindingView.setPresenter(this@H5Activity)
        bindingView.toolbar.setNavigationOnClickListener {
            finish()
        }
        bindingView.webView.apply {
            settings.apply {
                javaScriptEnabled = true
                javaScriptCanOpenWindowsAutomatically = true
                setSupportZoom(true)
                displayZoomControls = false
                allowContentAccess = true
                domStorageEnabled = true
                mediaPlaybackRequiresUserGesture = true
                loadsImagesAutomatically = true
                // In the fallback, the scanned text is Uri-encoded so spaces and symbols keep the
                // search URL well formed.
                if (intent?.getStringExtra("h5url").isValidString())
                    this@H5Activity.url = intent?.getStringExtra("h5url") ?: ""
                else
                    this@H5Activity.url = "https://www.google.com/search?output=search&q=${Uri.encode(scanString)}&gws_rd=ssl"

                webViewClient = object : WebViewClient() {

                    // On a certificate error the load is cancelled, not continued. On Lollipop and
                    // later, mixed HTTP content is also blocked for later loads.
                    override fun onReceivedSslError(view: WebView, handler: SslErrorHandler, error: SslError) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            bindingView.webView.settings.mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
                        }
                        handler.cancel()
                    }

                     override fun shouldInterceptRequest(view: WebView, url: String): WebResourceResponse? {
                        runOnUiThread {
                        }
                        return super.shouldInterceptRequest(view, url)
                    }
                }
            }
        }
    }

    override fun loadData(isRefresh: Boolean) {
        runOnUiThread {
            // Returning from the lambda skips the load without an error when no URL was chosen.
            if (url.isEmpty()) return@runOnUiThread
            bindingView.webView.loadUrl(url)
        }
    }

    override fun onClick(v: View?) {
        // The base class handles the click first.
        super.onClick(v)
        if (v != null) {
            UiUtils.throttleClick(v) { v.id }
        }
    }
}
