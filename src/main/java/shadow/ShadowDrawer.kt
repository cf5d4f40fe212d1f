/*
 * Draws a soft shadow along chosen edges of a Compose draw area. When invoked with a DrawScope, it
 * converts the Dp settings to pixels. For each requested side, it sets a framework shadow layer on
 * one shared paint and draws a fully transparent rounded strip near that edge, so only the blurred
 * shadow shows. Sides are drawn in array order, and a side listed twice is drawn twice.
 */
package shadow

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Paint
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.unit.Dp

class ShadowDrawer(
    val color: Color,
    val alpha: Float,
    val offsetX: Dp,
    val offsetY: Dp,
    val blurRadius: Dp,
    val cornerRadius: Dp,
    val sides: Array<ShadowSide>,
) : Function1<DrawScope, Unit> {
    override fun invoke(scope: DrawScope) {
        val argb = color.copy(alpha = alpha).toArgb()
        // The fill is the same color with zero alpha, so the rectangle itself stays invisible and
        // only its shadow layer appears.
        val transparent = color.copy(alpha = 0f).toArgb()
        val offsetXPx = with(scope) { offsetX.toPx() }
        val offsetYPx = with(scope) { offsetY.toPx() }
        val blurPx = with(scope) { blurRadius.toPx() }
        val radiusPx = with(scope) { cornerRadius.toPx() }
        val canvas = scope.drawContext.canvas

        val width = scope.size.width
        val height = scope.size.height

        val paint = Paint()
        val frameworkPaint = paint.asFrameworkPaint()
        frameworkPaint.color = transparent
        sides.forEach { side ->
            when (side) {
                ShadowSide.Left -> {
                    // The shared paint's shadow layer is replaced for each side, so each strip
                    // casts a shadow shifted outward from its own edge.
                    frameworkPaint.setShadowLayer(blurPx, -offsetXPx, 0f, argb)
                    // The left strip spans x from offsetX/2 to 1.5*offsetX, so an 8px offset gives
                    // 4px to 12px. It runs from offsetY/2 down to the full height.
                    canvas.drawRoundRect(
                        offsetXPx / 2,
                        offsetYPx / 2,
                        offsetXPx * 1.5f,
                        height,
                        radiusPx,
                        radiusPx,
                        paint,
                    )
                }
                ShadowSide.Right -> {
                    frameworkPaint.setShadowLayer(blurPx, offsetXPx, 0f, argb)
                    canvas.drawRoundRect(
                        width - 1.5f * offsetXPx,
                        offsetYPx / 2,
                        width - offsetXPx / 2,
                        height,
                        radiusPx,
                        radiusPx,
                        paint,
                    )
                }
                ShadowSide.Top -> {
                    frameworkPaint.setShadowLayer(blurPx, 0f, -offsetYPx, argb)
                    // The top and bottom strips reach offsetX/2 past both ends of the width, so
                    // their ends overlap the side strips.
                    canvas.drawRoundRect(
                        -offsetXPx / 2,
                        offsetYPx / 2,
                        offsetXPx / 2 + width,
                        offsetYPx * 1.5f,
                        radiusPx,
                        radiusPx,
                        paint,
                    )
                }
                ShadowSide.Bottom -> {
                    frameworkPaint.setShadowLayer(blurPx, 0f, offsetYPx, argb)
                    val halfOffsetY = offsetYPx / 2
                    // This strip is centred on the bottom edge: with a 10px offsetY it covers
                    // height-5 to height+5.
                    canvas.drawRoundRect(
                        -offsetXPx / 2,
                        height - halfOffsetY,
                        offsetXPx / 2 + width,
                        height + halfOffsetY,
                        radiusPx,
                        radiusPx,
                        paint,
                    )
                }
            }
        }
    }
}
