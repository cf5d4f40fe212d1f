package app.pridanex.sos

import android.view.View
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import app.dialog.BaseFragment

/** Slides an SOS countdown's [view] up into place (or down out of it); [type] is VisibilityAnimationListener's kind of [fragment]. */
fun slideSosView(fragment: BaseFragment<*, *>, view: View?, visible: Boolean, type: Int) {
    view ?: return
    view.visibility = View.VISIBLE
    val from = if (visible) 1f else 0f
    view.startAnimation(TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
        Animation.RELATIVE_TO_SELF, from, Animation.RELATIVE_TO_SELF, 1f - from).apply {
        duration = 300
        setAnimationListener(VisibilityAnimationListener(fragment, visible, type))
    })
}
