/*
 * After a dismissing swipe animation ends, hides the popup, detaches this listener from the
 * popup's animator and centers the popup horizontally again.
 */
package app.map.markers

import android.animation.Animator
import com.obnenor.mobile.ui.views.WarningPopup
import util.invisible

class WarningPopupAnimatorListener(private val popup: WarningPopup) : Animator.AnimatorListener {

  override fun onAnimationEnd(animation: Animator) {
    popup.invisible()
    // ViewPropertyAnimator keeps its listener for later animations, so clearing it stops the drag
    // and snap-back animations from hiding the popup.
    popup.animate().setListener(null)
    val parentWidth = (popup.width / 2).toFloat()
    // For example, a half screen width of 540 and a popup width of 600 place it at x = 240.
    popup.x = popup.halfScreenWidth - parentWidth
  }

  override fun onAnimationRepeat(animation: Animator) { }
  override fun onAnimationCancel(animation: Animator) { }
  override fun onAnimationStart(animation: Animator) { }
}
