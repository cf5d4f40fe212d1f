/*
 * Lays out one permission row inside a ConstraintLayout scope that the caller supplies. It shows a
 * bold title from the row's string resource and the row's own iconBtn composable, each bound to a
 * constraint reference. It must be invoked from that scope's content, because createRefs and
 * constrainAs only work there.
 */
package permissions

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ChainStyle
import androidx.constraintlayout.compose.ConstraintLayoutScope

// Mode 0 places the title beside the button; any other mode stacks the refs in a vertical chain.
class PermissionItemContent(
    val scope: ConstraintLayoutScope,
    val onHelpersChanged: () -> Unit,
    val item: PermissionListRowData,
    val mode: Int
) {
    @Composable
    operator fun invoke() {
        when (mode) {
            0 -> {
                // Both refs are created before either composable because the title's constraints
                // name the button and the button's constraints name the title.
                val (textRef, btnRef) = scope.createRefs()
                Row(
                    modifier = with(scope) {
                        // remember keyed on btnRef keeps the same constraint object across
                        // recompositions and builds a new one only if the reference changes.
                        Modifier.constrainAs(textRef, remember(btnRef) { TitleConstraints(btnRef) })
                    },
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Column {
                        Row(
                            horizontalArrangement = Arrangement.Start,
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            Text(
                                text = stringResource(item.title),
                                fontWeight = FontWeight.Bold,
                                lineHeight = 10.sp,
                                style = MaterialTheme.typography.h5
                            )
                        }
                    }
                }
                // iconBtn receives the modifier instead of being wrapped by it, so the button
                // composable must apply the modifier for the end alignment to take effect.
                item.iconBtn(with(scope) {
                    Modifier.constrainAs(btnRef, remember(textRef) { EndAlignConstraint(textRef) })
                })
            }

            else -> {
                val (barrierTop, titleTextRef, helperTextRef, btnRef) = scope.createRefs()
                val titleText = stringResource(item.title)
                Text(
                    text = titleText,
                    modifier = with(scope) {
                        Modifier.constrainAs(titleTextRef, remember(btnRef) { FillWidthConstraint(btnRef) })
                    },
                    fontSize = 18.sp,
                    fontWeight = FontWeight.Bold,
                    lineHeight = 10.sp
                )
                item.iconBtn(with(scope) {
                    // The button's constraint is keyed on the title ref, and the title's
                    // constraint is keyed on the button ref, so each is rebuilt only when the
                    // other's reference changes.
                    Modifier.constrainAs(btnRef, remember(titleTextRef) { CenterVerticallyConstraint(titleTextRef) })
                })
                // With the Packed chain style, the chained references stay next to each other as
                // one group, and VerticalChainConstraint then receives the chain to place that
                // group.
                scope.constrain(
                    scope.createVerticalChain(
                        titleTextRef,
                        helperTextRef,
                        chainStyle = ChainStyle.Packed
                    ),
                    VerticalChainConstraint
                )
            }
        }
    }
}
