/*
 * One settings menu row built in code: a full-size label, a start-edge selection indicator that
 * starts hidden, and a divider at the bottom, inside a RelativeLayout with a row-click selector
 * background. Clicks go through setSafeClickListener to DispatchLambda with code 8.
 * selectAndNotify updates the selected flag, the listener and the indicator together, while
 * setItemSelected changes only the flag.
 */
package app.map.markers

import android.annotation.SuppressLint
import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import app.ui.callbacks.DispatchLambda
import com.obnenor.mobile.R
import com.obnenor.mobile.ui.views.SettingsMenuView
import util.setSafeClickListener

/**
 * The constructor takes a SettingsMenuView, not the standard View constructors, so lint's
 * ViewConstructor check is suppressed and the row can only be built in code.
 */
@SuppressLint("ViewConstructor")
class SettingsMenuItemView(view: SettingsMenuView, context: Context) : RelativeLayout(context, null, 0) {

  var menuItem: SettingsMenuItem = SettingsMenuItem.EditProfile
  internal var selected = false

  var listener: SettingsMenuListener? = null

  private val indicator: View = View(context)
  internal val label: AppCompatTextView = AppCompatTextView(context)

  init {
    setBackgroundResource(R.drawable.selector_row_click)

    label.typeface = ResourcesCompat.getFont(context, R.font.sofia_pro_bold)
    // The Kotlin textSize setter calls setTextSize(float), so these sizes are in sp: 18 for a Big
    // panel and 14 for any other size.
    label.textSize = when (view.size) {
      PanelSize.Big -> 18f
      else -> 14f
    }
    label.setTextColor(ContextCompat.getColor(context, R.color.settings_menu_item_text_color))
    label.layoutParams = RelativeLayout.LayoutParams(
      ViewGroup.LayoutParams.MATCH_PARENT,
      ViewGroup.LayoutParams.MATCH_PARENT
    ).also { it.marginStart = label.resources.getDimensionPixelSize(R.dimen.size_16) }
    label.gravity = Gravity.CENTER_VERTICAL

    val indicatorWidth = indicator.resources.getDimensionPixelSize(R.dimen.size_6)
    // With no layout rules the indicator sits at the parent's top-start corner, a size_6 strip the
    // full height of the row.
    indicator.layoutParams = RelativeLayout.LayoutParams(
      indicatorWidth,
      ViewGroup.LayoutParams.MATCH_PARENT
    )
    indicator.setBackgroundColor(ContextCompat.getColor(context, R.color.settings_menu_item_indicator_color))
    indicator.visibility = View.GONE

    val divider = View(context)
    divider.setBackgroundColor(ContextCompat.getColor(context, R.color.settings_divider_color))
    val params = RelativeLayout.LayoutParams(
      RelativeLayout.LayoutParams.MATCH_PARENT,
      divider.resources.getDimensionPixelSize(R.dimen.size_1)
    )
    params.marginStart = divider.resources.getDimensionPixelSize(R.dimen.size_16)
    // The divider is pinned to the bottom edge and inset at the start by the same size_16 margin
    // as the label.
    params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
    divider.layoutParams = params

    // Later children draw above earlier ones, so the indicator and divider are drawn over the
    // label.
    addView(label)
    addView(indicator)
    addView(divider)

    setSafeClickListener { DispatchLambda(this, 8).invoke(it) }
  }

  /**
   * Selectable items store the state and notify only when it becomes selected. Non-selectable
   * items are reported by their click instead and never show the indicator.
   */
  fun selectAndNotify(selected: Boolean) {
    if (menuItem.isSelectable) {
      // Deselecting stores the flag without notifying; when selecting, onSettingSelected runs
      // before the indicator is updated.
      this.selected = selected
      if (selected) listener?.onSettingSelected(this)
    }

    if (menuItem.isSelectable) {
      indicator.visibility = if (this.selected) View.VISIBLE else View.GONE
    } else {
      indicator.visibility = View.GONE
    }
  }

  /**
   * Changes only the flag; the indicator and listener are untouched until selectAndNotify runs.
   */
  fun setItemSelected(selected: Boolean) {
    this.selected = selected
  }
}
