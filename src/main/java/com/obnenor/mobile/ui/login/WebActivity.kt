/*
 * Full-screen WebView that opens the URL passed in the "web_url" extra. JavaScript, DOM storage,
 * databases and first- and third-party cookies are turned on. Media may autoplay. Back closes the
 * activity.
 */
package com.obnenor.mobile.ui.login

import android.os.Bundle
import android.webkit.CookieManager
import android.webkit.WebViewClient
import androidx.appcompat.app.AppCompatActivity
import com.obnenor.mobile.databinding.ActivityWebBinding
import app.ui.login.WebProgressClient

class WebActivity : AppCompatActivity() {
    lateinit var binding: ActivityWebBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityWebBinding.inflate(layoutInflater)
        setContentView(binding.root)

        with(binding.webView) {
            settings.javaScriptEnabled = true

            settings.domStorageEnabled = true
            settings.databaseEnabled = true
            settings.mediaPlaybackRequiresUserGesture = false

            // A plain WebViewClient keeps link navigation inside this WebView instead of handing
            // it to a browser. The chrome client is given this activity.
            webViewClient = WebViewClient()
            webChromeClient = WebProgressClient(this@WebActivity)

            CookieManager.getInstance().setAcceptCookie(true)
            // Third-party cookies are a per-WebView setting, hence the view argument.
            CookieManager.getInstance().setAcceptThirdPartyCookies(binding.webView, true)

            val url = intent.getStringExtra("web_url")?:""
            binding.webView.loadUrl(url)
        }


    }

    /**
     * Closes the activity directly rather than stepping back through the WebView's history.
     */
    override fun onBackPressed() {
        finish()
    }
}
