/*
 * Supplies a LinearLayoutManager that differs only in that isAutoMeasureEnabled returns false;
 * both constructors hand their arguments straight to the superclass.
 */
package com.obnenor.mobile.ui.views.layout_managers

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.LinearLayoutManager

/**
 * Linear layout manager with auto-measuring disabled.
 */
class AutoMeasureDisabledLinearLayoutManager : LinearLayoutManager {
    constructor(context: Context?, orientation: Int, reverseLayout: Boolean) : super(
        context,
        orientation,
        reverseLayout
    )

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(
        context,
        attrs,
        defStyleAttr,
        defStyleRes
    )

    /**
     * Returning false makes RecyclerView call the layout manager's own onMeasure instead of
     * auto-measuring its children.
     */
    override fun isAutoMeasureEnabled() = false
}
