/*
 * Wraps the login screen, whose single layout root also serves as the fragment container.
 */
package com.obnenor.mobile.databinding

import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.viewbinding.ViewBinding
import com.obnenor.mobile.R

/** Binding of activity_login, whose root is the fragment container. */
class ActivityLoginBinding(private val rootView: FrameLayout, val container: FrameLayout) : ViewBinding {
    override fun getRoot(): FrameLayout = rootView

    companion object {
        /**
         * Root and container are the same FrameLayout instance, so fragments added to container go
         * straight into the root.
         */
        fun inflate(inflater: LayoutInflater): ActivityLoginBinding =
            (inflater.inflate(R.layout.activity_login, null, false) as FrameLayout).let { ActivityLoginBinding(it, it) }
    }
}
