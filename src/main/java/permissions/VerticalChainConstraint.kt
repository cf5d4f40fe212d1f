/*
 * Links a vertical chain's top and bottom to the parent's top and bottom.
 */
package permissions

import androidx.constraintlayout.compose.VerticalChainScope

internal object VerticalChainConstraint : (VerticalChainScope) -> Unit {

  override fun invoke(scope: VerticalChainScope) {
    with(scope) {
      top.linkTo(parent.top)
      bottom.linkTo(parent.bottom)
    }
  }
}
