/*
 * Holds the contacts screen's search field, contact list and toolbar; the toolbar arrives as a
 * nested ToolbarBinding rather than as a raw view.
 */
package com.obnenor.mobile.databinding

import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatEditText
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding

/** Binding of fragment_contacts, built by FragmentContactsBindingInflater. */
class FragmentContactsBinding(
    private val rootView: LinearLayout,
    val etContactSearch: AppCompatEditText,
    val rvContacts: RecyclerView,
    val toolbar: ToolbarBinding
) : ViewBinding {
    override fun getRoot(): LinearLayout = rootView
}
