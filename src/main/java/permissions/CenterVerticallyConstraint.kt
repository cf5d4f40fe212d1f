/*
 * Stretches an element to the reference element's full height, centered on it, with its end linked
 * to the parent's end.
 */
package permissions

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension

internal class CenterVerticallyConstraint(
  private val reference: ConstrainedLayoutReference
) : (ConstrainScope) -> Unit {

  override fun invoke(scope: ConstrainScope) {
    with(scope) {
      centerVerticallyTo(reference)
      top.linkTo(reference.top)
      bottom.linkTo(reference.bottom)
      // fillToConstraints sizes the height to the span between the reference's top and bottom.
      height = Dimension.fillToConstraints
      end.linkTo(parent.end)
    }
  }
}
