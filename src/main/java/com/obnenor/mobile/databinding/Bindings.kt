package com.obnenor.mobile.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

/** Inflates unattached and then adds the root to [parent] when [attach] is set, as generated inflate() does. */
internal fun LayoutInflater.inflateBinding(layout: Int, parent: ViewGroup?, attach: Boolean): View =
    inflate(layout, parent, false).also { if (attach) parent!!.addView(it) }
