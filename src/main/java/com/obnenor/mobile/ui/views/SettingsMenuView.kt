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

    private var listener: SettingsMenuListener? = null

    private var size: PanelSize = PanelSize.Big

    // item views
    private val menuItems = ArrayList<SettingsMenuItemView>()

    /**
     * Single selection. Tapping the selected item deselects it, and every other item is always
     * cleared. Only the tapped item is reported to listener, even when it ends up deselected.
     */
    private val itemListener = object: SettingsMenuCallback {
        override fun onSettingSelected(sender: SettingsMenuItemView) {
            val item = sender.menuItem
            menuItems.forEach {
                if (it === sender) {
                    it.selected = !it.selected
                    listener?.onSettingSelected(item)
                } else {
                    it.selected = false
                }

                // Every item is re-notified, including those whose state did not change.
                it.selectAndNotify(it.selected)
            }
        }
    }

    init {
        overScrollMode = OVER_SCROLL_NEVER
        isVerticalScrollBarEnabled = false
        isHorizontalScrollBarEnabled = false
        menuItems.clear()
        removeAllViews()

        val wrapper = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
        val wrapperParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

        //size
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.settingsMenuView)
        // An ordinal into PanelSize; when the attribute is absent, it falls back to Big.
        val ordinal = typedArray.getInt(0, -1)
        size = if (ordinal >= 0) {
            PanelSize.values()[ordinal]
        } else PanelSize.Big
        typedArray.recycle()

        // content
        val dimen = resources.getDimensionPixelSize(if (size == PanelSize.Big) {
            // Row height is size_75 for Big panels and size_60 otherwise.
            R.dimen.size_75
        } else R.dimen.size_60)

        val params = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dimen)

        // add view for each item
        for (item in SettingsMenuItem.values().toMutableList().sortedBy { it.ordinal }) {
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

    fun setListener(listener: SettingsMenuListener) {
        this.listener = listener
    }
}
