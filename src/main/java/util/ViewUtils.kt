package util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Typeface
import android.os.SystemClock
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import androidx.annotation.DimenRes

/** View helpers shared by the screens. */
object ViewUtils {
    /** Makes the first [part] of [text] a link in [typeface] and [color] that runs [action] when tapped. */
    fun styleLink(text: SpannableString, part: String, typeface: Typeface?, color: Int, action: () -> Unit) {
        val start = text.indexOf(part)
        if (start < 0) return
        text.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) = action()

            override fun updateDrawState(ds: TextPaint) {
                ds.color = color
                ds.typeface = typeface
                ds.isUnderlineText = false
            }
        }, start, start + part.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }

    /** Runs [action] on a click of [view], ignoring clicks that follow the last one within half a second. */
    fun setDebouncedClick(view: View, action: (View) -> Any?) {
        var last = -DEBOUNCE_MS
        view.setOnClickListener {
            val now = SystemClock.elapsedRealtime()
            if (now - last >= DEBOUNCE_MS) {
                last = now
                action(it)
            }
        }
    }

    /** [value] held within 0..100, as a percentage. */
    fun toPercent(value: Float): Float = value.coerceIn(0f, 100f)

    /** Calls [number] at once (ACTION_CALL) from [context]. */
    fun callNumber(context: android.content.Context, number: String) =
        context.startActivity(android.content.Intent(android.content.Intent.ACTION_CALL, android.net.Uri.parse("tel:$number")))

    fun dpToPx(dp: Int): Int = dp.dpToPx()

    fun toPx(dp: Int): Int = dp.dpToPx()

    /** The dimension [res] in dp. */
    fun getDimension(context: Context, @DimenRes res: Int): Int = context.getDimensionValue(res)

    fun createBitmap(view: View): Bitmap = view.createViewBitmap()

    fun setOnClick(view: View, action: (View) -> Unit) = view.onClick(action)

    fun setClickListener(view: View, action: (View) -> Any?) = setDebouncedClick(view, action)

    fun click(view: View, action: (View) -> Any?) = setDebouncedClick(view, action)

    fun setVisible(view: View, visible: Boolean) = setVisibleIf(view, visible)

    fun hide(view: View) = view.hide()

    /** A reporting interval of [minutes] as text, e.g. "15 min" or "1 h". */
    fun formatInterval(context: Context, minutes: Int): String =
        if (minutes >= 60 && minutes % 60 == 0) "${minutes / 60} h" else "$minutes min"

    private const val DEBOUNCE_MS = 500L

    /** Opens a text message to [number]. */
    fun messageNumber(context: android.content.Context, number: String) =
        context.startActivity(android.content.Intent(android.content.Intent.ACTION_SENDTO, android.net.Uri.parse("smsto:$number")))

    /** Opens the dialer with [number]. */
    fun dialPhoneNumber(activity: android.app.Activity, number: String) =
        activity.startActivity(android.content.Intent(android.content.Intent.ACTION_DIAL, android.net.Uri.parse("tel:$number")))

    fun hasTelephony(context: android.content.Context) =
        context.packageManager.hasSystemFeature(android.content.pm.PackageManager.FEATURE_TELEPHONY)

    /** Hides the soft keyboard shown for [fragment]'s view. */
    fun hideKeyboard(fragment: androidx.fragment.app.Fragment) {
        val view = fragment.view ?: return
        (view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as android.view.inputmethod.InputMethodManager)
            .hideSoftInputFromWindow(view.windowToken, 0)
    }

    /** Whether exact alarms may be set (always before Android 12). */
    fun canScheduleExactAlarms(alarm: android.app.AlarmManager) =
        android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.S || alarm.canScheduleExactAlarms()

    fun isTablet(context: android.content.Context) = context.resources.getBoolean(com.obnenor.mobile.R.bool.isTablet)
}
