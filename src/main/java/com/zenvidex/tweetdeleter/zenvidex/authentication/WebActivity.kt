/*
 * Shows the login page passed in EXTRA_URL in an AdvancedWebView and watches navigation through
 * CallbackWebViewClient. When a URL containing the twitter_callback string is about to load, the
 * client reads the verifier query parameter, puts it into the result intent under the key
 * LoginActivity reads, sets RESULT_OK and finishes. The listener callbacks only log, or hide the
 * progress bar when a page finishes or fails.
 */
package com.zenvidex.tweetdeleter.zenvidex.authentication

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar
import android.widget.Toast
import com.zenvidex.tweetdeleter.zenvidex.LauncherActivity
import com.zenvidex.tweetdeleter.zenvidex.R
import androidx.appcompat.app.AppCompatActivity
import im.delight.android.webview.AdvancedWebView
import java.lang.ref.WeakReference

class WebActivity : AppCompatActivity(), AdvancedWebView.Listener {

    private lateinit var progressBar: ProgressBar
    private lateinit var mWebView: AdvancedWebView

    companion object {
        const val EXTRA_URL = "extra_url"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web)


        progressBar = findViewById(R.id.progress_bar)
        mWebView = findViewById(R.id.advanced_webview)

        // activity, listener and file picker request code of the web view
        mWebView.mActivity = WeakReference(this)
        mWebView.mListener = this
        mWebView.mRequestCodeFilePicker = 51426

        // Navigation to the callback URL is caught by this client rather than loaded.
        mWebView.setWebViewClient(CallbackWebViewClient())

        val url = intent.getStringExtra(EXTRA_URL)
        // Without a URL nothing can load; finishing without setResult hands LoginActivity a
        // cancelled result with null data.
        if (url == null) {
            Log.e("Twitter", "URL cannot be null")
            finish()
            return
        }

        mWebView.loadUrl(url)
    }

    override fun onExternalPageRequest(url: String?) {
        Log.d("load", "" + url)
    }

    override fun onPageStarted(url: String?, favicon: Bitmap?) {
        Log.d("load", "page started " + url)
    }

    /**
     * The text is built by concatenation, so a null description shows as "null"; the progress bar
     * is hidden as on a finished page.
     */
    override fun onPageError(errorCode: Int, description: String?, failingUrl: String?) {
        Toast.makeText(this, "" + description + "on page error", Toast.LENGTH_SHORT).show()
        progressBar.visibility = View.GONE
    }

    override fun onDownloadRequested(url: String?, suggestedFilename: String?, mimeType: String?, contentLength: Long, contentDisposition: String?, userAgent: String?) {
        Log.d("load", "download requested")
    }

    override fun onPageFinished(url: String?) {
        Log.d("load", "load finished")
        progressBar.visibility = View.GONE

    }

    private inner class CallbackWebViewClient : WebViewClient() {

        /**
         * Returns true only for the callback URL, which stops the web view from loading it; other
         * URLs return false and load normally. The match is by substring, so the callback string
         * anywhere in the URL counts.
         */
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            val callbackUrl = resources.getString(R.string.twitter_callback)
            if (url.contains(callbackUrl)) {
                val uri = Uri.parse(url)
                // Null when the callback URL has no such parameter; the null is still passed back.
                val verifier = uri.getQueryParameter(getString(R.string.twitter_oauth_verifier))

                // As a setResult payload only this intent's extras are read by LoginActivity; the
                // target class is not started.
                val launcherIntent = Intent(this@WebActivity, LauncherActivity::class.java)
                launcherIntent.putExtra(getString(R.string.twitter_oauth_verifier), verifier)
                setResult(Activity.RESULT_OK, launcherIntent)
                Toast.makeText(this@WebActivity, "Please restart the app", Toast.LENGTH_LONG).show()

                finish()
                return true
            }

            return false
        }
    }
}
