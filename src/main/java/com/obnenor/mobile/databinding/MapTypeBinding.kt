/*
 * Holds a map-type dialog: a close button, plus paired image and text views for the default,
 * hybrid and satellite maps and for the traffic, transport and tvLayerPredator layers.
 */
package com.obnenor.mobile.databinding

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding

/** Binding for dialog_map_type; built by MapTypeDialog. */
class MapTypeBinding(
    private val rootView: ConstraintLayout,
    val btnClose: AppCompatImageView,
    val btnMapDefault: AppCompatImageView,
    val btnMapHybrid: AppCompatImageView,
    val btnMapSatellite: AppCompatImageView,
    val btnPredator: AppCompatImageView,
    val btnTraffic: AppCompatImageView,
    val btnTransport: AppCompatImageView,
    val tvLayerPredator: AppCompatTextView,
    val tvMapDefault: AppCompatTextView,
    val tvMapHybrid: AppCompatTextView,
    val tvMapSatellite: AppCompatTextView,
    val tvTrafficText: AppCompatTextView,
    val tvTransport: AppCompatTextView
) : ViewBinding {
    /**
     * Inferred as ConstraintLayout, narrowing ViewBinding's View return so callers need no cast.
     */
    override fun getRoot() = rootView
}
