/*
 * Places an element between the parent's start and the reference element's start.
 */
package permissions

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension

internal class FillWidthConstraint(
  private val reference: ConstrainedLayoutReference
) : (ConstrainScope) -> Unit {

  override fun invoke(scope: ConstrainScope) {
    with(scope) {
      start.linkTo(parent.start)
      end.linkTo(reference.start)
      // fillToConstraints stretches the width over that span, so the element narrows as the
      // reference moves toward the start.
      width = Dimension.fillToConstraints
    }
  }
}
