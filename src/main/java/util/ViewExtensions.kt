// View helpers used by the app's custom views as extension functions.
package util

import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import androidx.annotation.DimenRes
import ui.ImeDoneListener

/** [value] dp in pixels of this view's display. */
fun View.dp(value: Int): Int = (value * resources.displayMetrics.density + 0.5f).toInt()

/** This many dp in pixels of the device's display. */
fun Int.dpToPx(): Int = (this * Resources.getSystem().displayMetrics.density + 0.5f).toInt()

/** The dimension [res] in dp. */
fun Context.getDimensionValue(@DimenRes res: Int): Int = (resources.getDimension(res) / resources.displayMetrics.density).toInt()

fun View.onClick(action: (View) -> Unit) = setOnClickListener(action)

fun View.setOnClickAction(action: (View) -> Unit) = setOnClickListener(action)

fun View.setClickListener(action: (View) -> Unit) = ViewUtils.setDebouncedClick(this, action)

fun View.setSafeClickListener(action: (View) -> Any?) = ViewUtils.setDebouncedClick(this, action)

fun View.show() { visibility = View.VISIBLE }

fun View.hide() { visibility = View.GONE }

fun View.invisible() { visibility = View.INVISIBLE }

fun setVisibleIf(view: View, visible: Boolean) = view.run { if (visible) show() else hide() }

fun View.hideKeyboard() {
    (context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(windowToken, 0)
}

/** Runs [action] when the keyboard's Done action is pressed in this field; the default handling (hiding the keyboard) still runs. */
fun TextView.setOnDoneAction(action: () -> Unit) = setOnEditorActionListener(ImeDoneListener(action))

/** A bitmap of this laid-out view's size, ready to draw it into. */
fun View.createViewBitmap(): Bitmap = Bitmap.createBitmap(width.coerceAtLeast(1), height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
