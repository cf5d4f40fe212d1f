/*
 * Builds a constraint block that centres a view vertically in its parent and spans it horizontally
 * up to a given reference.
 */
package permissions

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension

// Fills the space between the parent's start and the button's start.
class TitleConstraints(val btnRef: ConstrainedLayoutReference) :
    (ConstrainScope) -> Unit {
    override fun invoke(constrainAs: ConstrainScope) {
        with(constrainAs) {
            top.linkTo(parent.top)
            bottom.linkTo(parent.bottom)
            start.linkTo(parent.start)
            end.linkTo(btnRef.start)
            // fillToConstraints sizes the width to the gap between the start and end links.
            width = Dimension.fillToConstraints
        }
    }
}
