/*
 * A scrolling vertical menu with one SettingsMenuItemView row for each SettingsMenuItem. Row
 * height depends on a PanelSize read from the styled attributes. Each row reports to the shared
 * itemListener, which keeps a single selection across menuItems and forwards both selections and
 * clicks to the outer listener.
 */
package com.obnenor.mobile.ui.views

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ScrollView
import app.carrier.map.SettingsMenuCallback
import com.obnenor.mobile.R
import app.map.markers.PanelSize
import app.map.markers.SettingsMenuItem
import app.map.markers.SettingsMenuItemView
import app.map.markers.SettingsMenuListener

class SettingsMenuView @JvmOverloads constructor(context: Context,
                                                 attrs: AttributeSet? = null
) : ScrollView(context, attrs, 0) {

    var listener: SettingsMenuListener? = null

    internal var size: PanelSize = PanelSize.Big

    // item views
    internal val menuItems = ArrayList<SettingsMenuItemView>()

    /**
     * Single selection: the selected item is reported to listener and every other item is
     * cleared. Taps on action items (not selectable) are passed on to listener.
     */
    private val itemListener = object: SettingsMenuCallback {
        override fun onSettingSelected(sender: SettingsMenuItemView) {
            // The identity check skips the sender itself, and only items that are currently
            // selected are cleared.
            menuItems.forEach { if (it !== sender && it.selected) it.selectAndNotify(false) }
            listener?.onSettingSelected(sender.menuItem)
        }

        override fun onSettingsItemClicked(item: SettingsMenuItem) {
            listener?.onSettingsItemClicked(item)
        }
    }

    init {
        overScrollMode = OVER_SCROLL_NEVER
        isVerticalScrollBarEnabled = false
        isHorizontalScrollBarEnabled = false
        menuItems.clear()
        removeAllViews()

        // A ScrollView accepts only one direct child, so all rows go into this vertical wrapper.
        val wrapper = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
        val wrapperParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

        //size
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.settingsMenuView)
        // The attribute is an ordinal into PanelSize. The default of -1 means unset and falls back
        // to Big.
        val ordinal = typedArray.getInt(0, -1)
        size = if (ordinal >= 0) {
            PanelSize.values()[ordinal]
        } else PanelSize.Big
        typedArray.recycle()

        // content
        val dimen = resources.getDimensionPixelSize(if (size == PanelSize.Big) {
            R.dimen.size_75
        } else R.dimen.size_60)

        val params = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dimen)

        // add view for each item
        for (item in SettingsMenuItem.values().toMutableList().sortedBy { it.ordinal }) {
            // menuItem is set before the label, which reads its resId, and listener is set before
            // selectAndNotify runs. EditProfile starts as the selected item.
            val view = SettingsMenuItemView(this, context).apply {
                listener = itemListener
                menuItem = item
                label.setText(menuItem.resId)
                selectAndNotify(item == SettingsMenuItem.EditProfile)
            }
            menuItems.add(view)
            wrapper.addView(view, params)
        }

        addView(wrapper, wrapperParams)
    }
}
