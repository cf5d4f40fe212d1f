/*
 * Draws a right-angled wedge that rises from the bottom-left corner to the top-right corner. The
 * outline is always drawn in full, and the fill covers only the left share set by percentFilled.
 * onSizeChanged builds both paths from the view size. setPercentFilled rebuilds only the clip path
 * from the current size, and onDraw strokes the wedge, then fills it through the clip.
 */
package com.obnenor.mobile.ui.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.CornerPathEffect
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.View
import util.dpToPx

class GPSAccuracyView @JvmOverloads constructor(context: Context,
                                                attrs: AttributeSet? = null) : View(context, attrs, 0) {
    val path = Path()
    val clipPath = Path()
    private val fillPaint: Paint
    private val strokePaint: Paint
    /**
     * Fraction of the width that is filled. At 1 the whole wedge is filled and onDraw skips the
     * clip.
     */
    private var percentFilled: Float = 1f

    init {
        val cornerRadius = 2.dpToPx().toFloat()
        fillPaint = Paint().apply {
            pathEffect = CornerPathEffect(cornerRadius)
            color = Color.WHITE
            style = Paint.Style.FILL
            isAntiAlias = true
        }
        strokePaint = Paint().apply {
            pathEffect = CornerPathEffect(cornerRadius)
            color = Color.WHITE
            style = Paint.Style.STROKE
            strokeWidth = 2.dpToPx().toFloat()
            isAntiAlias = true
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        canvas.apply {
            // The outline is drawn before the clip is applied, so it stays whole and only the fill
            // after it is cut off.
            drawPath(path, strokePaint)
            if (percentFilled < 1f) clipPath(clipPath)
            drawPath(path, fillPaint)
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)

        path.apply {
            reset()
            moveTo(0f, h.toFloat())
            lineTo(w.toFloat(), h.toFloat())
            lineTo(w.toFloat(), 0f)
            close()
        }

        clipPath.apply {
            reset()
            moveTo(0f, 0f)
            lineTo(0f, h.toFloat())
            // Example: w = 200 and percentFilled = 0.25 give a clip rectangle from x = 0 to x = 50
            // over the full height.
            lineTo(w * percentFilled, h.toFloat())
            lineTo(w * percentFilled, 0f)
            close()
        }

        postInvalidate()
    }

    /**
     * Reads width and height, so before the first layout the clip has zero width; onSizeChanged
     * later rebuilds it with the stored fraction.
     */
    fun setPercentFilled(value: Float) {
        percentFilled = value

        clipPath.apply {
            reset()
            moveTo(0f, 0f)
            lineTo(0f, height.toFloat())
            lineTo(width * percentFilled, height.toFloat())
            lineTo(width * percentFilled, 0f)
            close()
        }

        postInvalidate()
    }
}
