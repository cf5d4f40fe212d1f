/*
 * Builds a FragmentContactsBinding by inflating fragment_contacts without a parent and then
 * looking up each required child view by ID. The search field, the list and the toolbar are passed
 * on, and the toolbar view is wrapped in its own ToolbarBinding. searchViewHolder is only checked
 * for presence.
 */
package app.contacts.ui

import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatEditText
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import com.obnenor.mobile.R
import com.obnenor.mobile.databinding.FragmentContactsBinding
import com.obnenor.mobile.databinding.ToolbarBinding

/**
 * Inflates [FragmentContactsBinding] from the fragment_contacts layout.
 * Throws NullPointerException with the resource name of the first required view that is missing.
 */
internal object FragmentContactsBindingInflater : (LayoutInflater) -> FragmentContactsBinding {
    override fun invoke(layoutInflater: LayoutInflater): FragmentContactsBinding {
        // With a null parent and attachToRoot false, the returned view is detached, so the caller
        // must add it to a container.
        val rootView = layoutInflater.inflate(R.layout.fragment_contacts, null, false)

        val etContactSearch = ViewBindings.findChildViewById<AppCompatEditText>(rootView, R.id.etContactSearch)
            ?: throw NullPointerException(
                "Missing required view with ID: ".plus(rootView.resources.getResourceName(R.id.etContactSearch))
            )

        val rvContacts = ViewBindings.findChildViewById<RecyclerView>(rootView, R.id.rvContacts)
            ?: throw NullPointerException(
                "Missing required view with ID: ".plus(rootView.resources.getResourceName(R.id.rvContacts))
            )

        // The result is discarded, so a missing holder still fails the inflation even though the
        // binding keeps no reference to it.
        ViewBindings.findChildViewById<LinearLayout>(rootView, R.id.searchViewHolder)
            ?: throw NullPointerException(
                "Missing required view with ID: ".plus(rootView.resources.getResourceName(R.id.searchViewHolder))
            )

        val toolbar = ViewBindings.findChildViewById<View>(rootView, R.id.toolbar)
            ?: throw NullPointerException(
                "Missing required view with ID: ".plus(rootView.resources.getResourceName(R.id.toolbar))
            )

        // The root view is cast to LinearLayout, so a layout whose root is another type throws
        // ClassCastException here.
        return FragmentContactsBinding(
            rootView as LinearLayout,
            etContactSearch,
            rvContacts,
            ToolbarBinding.bind(toolbar)
        )
    }
}
