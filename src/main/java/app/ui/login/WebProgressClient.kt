/*
 * Mirrors WebView load progress in the host activity's title and progress bar.
 */
package app.ui.login

import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebView
import com.obnenor.mobile.ui.login.WebActivity

internal class WebProgressClient(private val activity: WebActivity) : WebChromeClient() {
    override fun onProgressChanged(view: WebView, progress: Int) {
        activity.title = "Loading..."
        // Scales the 0–100 WebView progress to Activity's 0–10000 progress range.
        activity.setProgress(progress * 100)

        if (progress == 100) {
            activity.binding.pbLoad.visibility = View.GONE
        }
    }
}
