/*
 * Inflates the web screen and gives typed access to its FrameLayout root, the WebView and the
 * progress bar shown over it.
 */
package com.obnenor.mobile.databinding

import android.view.LayoutInflater
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.ProgressBar
import androidx.viewbinding.ViewBinding
import com.obnenor.mobile.R

/** Binding of activity_web: a web view with a loading indicator over it. */
class ActivityWebBinding(private val rootView: FrameLayout, val pbLoad: ProgressBar, val webView: WebView) : ViewBinding {
    override fun getRoot(): FrameLayout = rootView

    companion object {
        fun inflate(inflater: LayoutInflater): ActivityWebBinding {
            val view = inflater.inflate(R.layout.activity_web, null, false)
            // Both children are found by id, and a missing one throws NullPointerException naming
            // that id.
            return ActivityWebBinding(view as FrameLayout, view.requiredChild(R.id.pbLoad), view.requiredChild(R.id.webView))
        }
    }
}
