/*
 * Wraps ActivityHomeBinding.inflate as a function object, so it can be passed wherever a binding
 * factory is expected.
 */
package app.carrier.map

import android.view.LayoutInflater
import com.obnenor.mobile.databinding.ActivityHomeBinding

/** Inflates the home screen's binding. */
object ActivityHomeBindingInflater : (LayoutInflater) -> ActivityHomeBinding {
    override fun invoke(layoutInflater: LayoutInflater): ActivityHomeBinding = ActivityHomeBinding.inflate(layoutInflater)
}
