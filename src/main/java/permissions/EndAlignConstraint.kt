/*
 * Centers an element vertically in the parent and places it horizontally between the reference
 * element's end and the parent's end.
 */
package permissions

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

internal class EndAlignConstraint(
  private val reference: ConstrainedLayoutReference
) : (ConstrainScope) -> Unit {

  override fun invoke(scope: ConstrainScope) {
    with(scope) {
      centerVerticallyTo(parent)
      start.linkTo(reference.end)
      end.linkTo(parent.end)
    }
  }
}
