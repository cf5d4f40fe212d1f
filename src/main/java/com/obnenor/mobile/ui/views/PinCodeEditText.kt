/*
 * Turns an EditText into a row of digitCount rounded boxes, draws one character centred in each,
 * and paints its own blinking cursor. The constructor reads counts, sizes and colours from the
 * styled attributes. onSizeChanged lays the boxes out centred across the width, and onMeasure
 * sizes the view from the box row. onDraw paints the boxes, characters and cursor, and the focused
 * box uses its own paints. Selection is pinned to the end, so input always appends or deletes the
 * last character.
 */
package com.obnenor.mobile.ui.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View.MeasureSpec
import androidx.appcompat.widget.AppCompatEditText
import com.obnenor.mobile.R
import app.map.markers.FocusChangeHandler
import util.dpToPx
import util.setOnDoneAction

class PinCodeEditText @JvmOverloads constructor (context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = DEFAULT_FLAGS
) : AppCompatEditText(context, attrs, defStyleAttr) {

    companion object {
        private const val DEFAULT_FLAGS = 0
    }

    /**
     * Number of boxes. It drives both the layout in onSizeChanged and the minimum width.
     */
    private var digitCount = 4
    private var cursorBlinkEnabled = true
    private var cursorLength = 22.dpToPx().toFloat()
    private var cursorGap = 4.dpToPx().toFloat()
    private var boxStrokeWidth = 2.dpToPx().toFloat()
    private var boxRadius = 8.dpToPx().toFloat()
    private var digitMargin = 16.dpToPx().toFloat()
    private var boxWidth = 48.dpToPx().toFloat()

    private val textBounds = Rect()
    private val boxes = ArrayList<RectF>()
    /**
     * Blink state that drawCursor reads and toggles. A lastBlinkTime of -1 makes the first call
     * toggle at once.
     */
    private var cursorOn = false
    private var lastBlinkTime = -1L

    private val boxFillPaint = Paint().apply {
        style = Paint.Style.FILL
        color = Color.WHITE
        isAntiAlias = true
    }

    private val focusedFillPaint = Paint().apply {
        style = Paint.Style.FILL
        color = Color.WHITE
        isAntiAlias = true
    }

    private val boxStrokePaint = Paint().apply {
        style = Paint.Style.STROKE
        strokeWidth = boxStrokeWidth
        color = Color.BLACK
        isAntiAlias = true
    }

    private val focusedStrokePaint = Paint().apply {
        style = Paint.Style.STROKE
        strokeWidth = boxStrokeWidth
        color = Color.BLACK
        isAntiAlias = true
    }

    private val cursorPaint = Paint().apply {
        style = Paint.Style.STROKE
        strokeWidth = 2.dpToPx().toFloat()
        color = Color.BLACK
        isAntiAlias = true
    }

    init {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.pinCodeEditText)
        // Indices are positions in the pinCodeEditText styleable. The dimensions fall back to the
        // field values set above.
        digitCount = typedArray.getInt(5, 4)
        cursorBlinkEnabled = typedArray.getBoolean(4, true)
        val cursorStrokeWidth = typedArray.getDimension(3, cursorPaint.strokeWidth)
        cursorLength = typedArray.getDimension(1, cursorLength)
        cursorGap = typedArray.getDimension(2, cursorGap)
        boxStrokeWidth = typedArray.getDimension(12, boxStrokeWidth)
        boxRadius = typedArray.getDimension(6, boxRadius)
        digitMargin = typedArray.getDimension(9, digitMargin)
        boxWidth = typedArray.getDimension(13, boxWidth)
        val cursorColor = typedArray.getInt(0, Color.BLACK)
        val strokeColor = typedArray.getInt(8, Color.BLACK)
        val focusedStrokeColor = typedArray.getInt(11, Color.BLACK)
        val fillColor = typedArray.getInt(7, Color.WHITE)
        val focusedFillColor = typedArray.getInt(10, Color.WHITE)
        // The stroke widths are set again because the paints were built before the attribute was
        // read.
        focusedStrokePaint.strokeWidth = boxStrokeWidth
        boxStrokePaint.strokeWidth = boxStrokeWidth
        cursorPaint.strokeWidth = cursorStrokeWidth
        cursorPaint.color = cursorColor
        boxStrokePaint.color = strokeColor
        focusedStrokePaint.color = focusedStrokeColor
        focusedFillPaint.color = focusedFillColor
        boxFillPaint.color = fillColor
        typedArray.recycle()

        onFocusChangeListener = FocusChangeHandler(this, 1)
        // Pressing the done key clears every entered digit.
        setOnDoneAction { setText("") }
        // The platform cursor is hidden because drawCursor paints its own.
        setCursorVisible(false)
        setLongClickable(false)
    }

    private fun drawCursor(canvas: Canvas, x: Float, y: Float) {
        if (!cursorBlinkEnabled) return
        // The blink toggles at most once per 500 ms. While the view has focus, it also schedules a
        // redraw 500 ms ahead, so onDraw itself drives the blink, and the blink stops once focus
        // leaves.
        if (System.currentTimeMillis() - lastBlinkTime > 500) {
            cursorOn = !cursorOn
            lastBlinkTime = System.currentTimeMillis()
        }

        if (cursorOn) {
            canvas.drawLine(x, y - cursorLength / 2f, x, y + cursorLength / 2f, cursorPaint)
        }

        if (this.hasFocus()) {
            postInvalidateDelayed(500)
        }
    }

    override fun onDraw(canvas: Canvas) {
        // draw the boxes and the text
        val text: CharSequence = text ?: ""

        for ((index, box) in boxes.withIndex()) {
            // The highlighted box is the one holding the last entered character, or box 0 when the
            // text is empty. Example: with "12" typed and focus held, box 1 is highlighted.
            val isFocusedDigit = (index == text.length - 1 && hasFocus()) ||
                (index == text.length && index == 0 && hasFocus())

            val fillPaint = if (isFocusedDigit) focusedFillPaint else boxFillPaint
            canvas.drawRoundRect(box, boxRadius, boxRadius, fillPaint)

            val strokePaint = if (isFocusedDigit) focusedStrokePaint else boxStrokePaint
            canvas.drawRoundRect(box, boxRadius, boxRadius, strokePaint)

            // draw the digit and the cursor
            if (index in 0..(text.length - 1)) {

                // draw the digit
                val str = text[index].toString()
                // textBounds is reused: it first holds the canvas clip, whose height is kept, and
                // then the glyph bounds of the digit.
                val clipRect = textBounds
                canvas.getClipBounds(clipRect)
                val cleanupHeight = clipRect.height()
                getPaint().getTextBounds(str, 0, 1, clipRect)
                // Centres the glyph horizontally in the box, after subtracting the glyph's left
                // bearing.
                val x = box.centerX() - clipRect.width() / 2 - clipRect.left
                // Places the baseline so the glyph sits centred in the clip height: half the clip
                // height, plus half the glyph height, minus how far the glyph reaches below the
                // baseline.
                val cleanupY = (cleanupHeight / 2) + clipRect.height() / 2f - clipRect.bottom
                canvas.drawText(str, x, cleanupY, getPaint())

                if (isFocusedDigit) {
                    // The cursor sits cursorGap past the right edge of the last glyph.
                    drawCursor(canvas, x + clipRect.width() + cursorGap, box.centerY())
                }
            }
        }

        // draw the cursor on the first position
        if (text.isBlank() && hasFocus() && boxes.isNotEmpty()) {
            val firstBox = boxes.first()
            drawCursor(canvas, firstBox.centerX(), firstBox.centerY())
        }
    }

    override fun getSuggestedMinimumWidth(): Int {
        // Example with the defaults: 4 boxes of 48 dp plus 3 gaps of 16 dp give 240 dp.
        return (boxWidth * digitCount + digitMargin * (digitCount - 1)).toInt()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val minw = suggestedMinimumWidth + paddingLeft + paddingRight
        val minh = suggestedMinimumHeight + paddingTop + paddingBottom
        // EXACTLY takes the given size, AT_MOST takes the smaller of the minimum and the limit,
        // and UNSPECIFIED takes the minimum including padding.
        val w = when (val widthMode = MeasureSpec.getMode(widthMeasureSpec)) {
            MeasureSpec.EXACTLY -> MeasureSpec.getSize(widthMeasureSpec)
            MeasureSpec.AT_MOST -> {
                minOf(minw, MeasureSpec.getSize(widthMeasureSpec))
            }
            else -> minw
        }
        val h = when (val heightMode = MeasureSpec.getMode(heightMeasureSpec)) {
            MeasureSpec.EXACTLY -> MeasureSpec.getSize(heightMeasureSpec)
            MeasureSpec.AT_MOST -> {
                minOf(minh, MeasureSpec.getSize(heightMeasureSpec))
            }
            else -> minh
        }
        setMeasuredDimension(w, h)
    }

    override fun onSelectionChanged(selStart: Int, selEnd: Int) {
        val text = text
        if (text != null) {
            // Any caret move or selection is reset to the end of the text, so the superclass
            // handler runs only when the text is null.
            setSelection(text.length)
            return
        }

        super.onSelectionChanged(selStart, selEnd)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)

        boxes.clear()

        val width = (w - paddingLeft - paddingRight).toFloat()
        // Start x of the first box, chosen so the row is centred. Example: 4 boxes of 48 and gaps
        // of 16 on a width of 300 give 150 - 96 - 24 = 30.
        var left = width / 2f - (digitCount / 2f) * boxWidth - ((digitCount - 1) / 2f) * digitMargin

        for (i in 0 until digitCount) {

            // Each box is inset by half the stroke width, so its stroke stays inside the slot and
            // inside the view height.
            val box = RectF(
                    left + boxStrokeWidth / 2f,
                    boxStrokeWidth / 2f,
                    left + boxWidth - boxStrokeWidth / 2f,
                    h - boxStrokeWidth / 2f)

            left += boxWidth + digitMargin

            boxes.add(box)
        }
    }
}
