/*
 * Lets code set the switch's checked state without calling the stored listener. Because the
 * override keeps its own copy of the listener, it can be detached and reattached around each
 * programmatic change.
 */
package com.obnenor.mobile.ui.views

import android.content.Context
import android.util.AttributeSet
import android.widget.CompoundButton
import androidx.appcompat.widget.SwitchCompat

class SettingsSwitch constructor(context: Context, attrs: AttributeSet?) :
    SwitchCompat(context, attrs) {

    private var firstDraw = true
    private var onCheckedChangeListener: CompoundButton.OnCheckedChangeListener? = null

    fun setCheckedWithoutAnimation(checked: Boolean) {
        super.setOnCheckedChangeListener(null)
        super.setChecked(checked)

        if (firstDraw) {
            // Snaps the thumb and track straight to the new state. It runs on the first call only,
            // so later calls may animate as usual.
            jumpDrawablesToCurrentState()
            firstDraw = false
        }

        super.setOnCheckedChangeListener(onCheckedChangeListener)
    }

    override fun setOnCheckedChangeListener(l: CompoundButton.OnCheckedChangeListener?) {
        onCheckedChangeListener = l
        super.setOnCheckedChangeListener(l)
    }
}
