package com.obnenor.mobile.databinding

import android.view.View
import androidx.viewbinding.ViewBindings

/** Finds a required child view of a binding's root, failing like generated view bindings do. */
internal fun <T : View> View.requiredChild(id: Int): T = ViewBindings.findChildViewById<T>(this, id)
    ?: throw NullPointerException("Missing required view with ID: " + resources.getResourceName(id))
