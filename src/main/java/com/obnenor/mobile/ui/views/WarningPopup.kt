/*
 * Adds the warning_popup layout as a child and binds its icon box and text view. The popup can be
 * swiped sideways: once released past half the screen width, it animates off-screen and
 * WarningPopupAnimatorListener receives the animation events. Otherwise it slides back. A tap
 * without a drag performs a click, and setText highlights quoted passages of the message.
 */
package com.obnenor.mobile.ui.views

import android.content.Context
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.MotionEvent
import android.widget.FrameLayout
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.compose.ui.graphics.toArgb
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBindings
import app.map.markers.WarningPopupAnimatorListener
import app.theme.HighlightColor
import com.obnenor.mobile.R
import com.obnenor.mobile.databinding.WarningPopupBinding as ReportingIntervalBinding
import kotlin.math.abs

class WarningPopup @JvmOverloads constructor(
    context: Context, attrs: AttributeSet?, defStyle: Int = 0
) : ConstraintLayout(context, attrs, defStyle) {

    private val binding: ReportingIntervalBinding

    init {
        // Inflated without attaching, then added, so the layout root becomes one child of this
        // view. The root must be a ConstraintLayout for the cast below.
        val view = LayoutInflater.from(context).inflate(R.layout.warning_popup, this, false)
        addView(view)
        val iconBox = ViewBindings.findChildViewById<FrameLayout>(view, R.id.iconBox)
            ?: throw NullPointerException(
                "Missing required view with ID: " + view.resources.getResourceName(R.id.iconBox)
            )
        val tvWarningText = ViewBindings.findChildViewById<TextView>(view, R.id.tvWarningText)
            ?: throw NullPointerException(
                "Missing required view with ID: " + view.resources.getResourceName(R.id.tvWarningText)
            )
        binding = ReportingIntervalBinding(view as ConstraintLayout, iconBox, tvWarningText, 3)
    }

    /**
     * One millimetre converted to pixels for this display. A horizontal move must exceed it before
     * the popup starts following the finger.
     */
    internal val dpOffset = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_MM, 1f, context.resources.displayMetrics
    ) * 1f

    /**
     * Holds the raw X of ACTION_DOWN, the origin the drag is measured from.
     */
    internal var textSizePx = 0f
    internal val screenWidth = resources.displayMetrics.widthPixels.toFloat()
    internal val halfScreenWidth = screenWidth / 2

    internal val touchListener = WarningPopupAnimatorListener(this)
    /**
     * Becomes true once the drag passes dpOffset. It then suppresses the click on release.
     */
    internal var hasTouched: Boolean = false


    init {
        // Horizontal swipe; past half the screen width the popup slides out.
        setOnTouchListener { _, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    textSizePx = event.rawX
                    hasTouched = false
                }
                MotionEvent.ACTION_MOVE -> {
                    // Raw screen coordinates keep the reference fixed while the view itself moves.
                    // With a down at rawX 200 and a move to 150, dx is -50, and the view shifts 50
                    // px left once that exceeds dpOffset.
                    val dx = event.rawX - textSizePx
                    if (abs(dx) > dpOffset) hasTouched = true
                    if (hasTouched) translationX = dx
                }
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    // On a 1080 px wide screen the threshold is 540. A release at translationX 600
                    // animates to 1080, while a release at -300 animates back to 0.
                    if (abs(translationX) > halfScreenWidth) {
                        animate()
                            .translationX(if (translationX > 0) screenWidth else -screenWidth)
                            .setListener(touchListener)
                    } else {
                        // The view's animator keeps its listener between animate() calls, so it is
                        // cleared here to keep a snap-back from reaching the dismiss listener.
                        animate().translationX(0f).setListener(null)
                    }
                    // A tap without a swipe is the popup's button.
                    if (!hasTouched && event.action == MotionEvent.ACTION_UP) performClick()
                    hasTouched = false
                }
            }
            // Consuming every event keeps the whole gesture coming to this listener.
            true
        }
    }

    // Quoted parts of the text are shown bold and highlighted.
    fun setText(@StringRes strRes: Int) {

        val text = resources.getString(strRes)

        val spannable = SpannableString(text)

        // Matches a single or double quote, the shortest run of text after it, and then either
        // quote mark. The highlighted span includes the quote marks themselves.
        val regex = "[\"'](.*?)[\"']".toRegex()

        regex.findAll(text).forEach { matchResult ->
            val start = matchResult.range.first
            // The match range is inclusive while span ends are exclusive, hence +1. In `He said
            // "stop" now` the match covers 8..13, so the span runs from 8 to 14.
            val end = matchResult.range.last + 1

            spannable.setSpan(StyleSpan(Typeface.BOLD), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            spannable.setSpan(
                ForegroundColorSpan(HighlightColor.toArgb()), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        (binding.tvWarningText as TextView).text = spannable
    }


}
