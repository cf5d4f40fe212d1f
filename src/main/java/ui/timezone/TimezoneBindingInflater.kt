/*
 * Inflates the timezone layout with no parent and wraps it in its binding. If the timezone list
 * view is missing, it fails at once, naming the resource.
 */
package ui.timezone

import android.view.LayoutInflater
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import com.obnenor.mobile.R
import com.obnenor.mobile.databinding.FragmentTimezoneBinding

object TimezoneBindingInflater : Function1<LayoutInflater?, FragmentTimezoneBinding> {

    override fun invoke(layoutInflater: LayoutInflater?): FragmentTimezoneBinding {
        // A null inflater throws at !!. The root is cast to LinearLayout, so the layout's root
        // must be one.
        val viewRoot = layoutInflater!!.inflate(
            R.layout.fragment_timezone,
            null,
            false,
        )
        val id = R.id.rvTimezones
        val v = ViewBindings.findChildViewById<RecyclerView>(viewRoot, id)
            ?: throw NullPointerException(
                "Missing required view with ID: ${viewRoot.resources.getResourceName(
                    id
                )}"
            )
        return FragmentTimezoneBinding(viewRoot as LinearLayout, v)
    }
}
