/*
 * Lets a TouchInterceptor decide whether touches are taken from the child views. Every instance
 * without its own callback shares the single default interceptor.
 */
package com.obnenor.mobile.ui.views

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.FrameLayout
import app.map.markers.TouchInterceptor

class TouchFilterFrameLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet?
) : FrameLayout(context, attrs, 0) {

    companion object {
        private val DEFAULT_CALLBACK = TouchInterceptor()
    }

    var callback: TouchInterceptor = DEFAULT_CALLBACK

    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        // Returning true sends the rest of the gesture to this layout's onTouchEvent instead of to
        // the children.
        val shouldConsume = callback.shouldConsumeTouch(event)
        return shouldConsume
    }

    // Touches reaching this layout are reported as a click but never consumed.
    override fun onTouchEvent(event: MotionEvent): Boolean {
        performClick()
        return false
    }


    /**
     * Delegates to the framework, which notifies any click listener that has been set.
     */
    override fun performClick(): Boolean = super.performClick()
}
