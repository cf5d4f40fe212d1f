/*
 * Wraps an already-inflated contact row view instead of inflating one, so callers inflate the row
 * layout first and then call bind on it.
 */
package com.obnenor.mobile.databinding

import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.viewbinding.ViewBinding
import com.obnenor.mobile.R

/** Binding of list_item_user_contacts, one row of the contacts list; main is the row itself. */
class ListItemUserContactsBinding(
    private val rootView: LinearLayout,
    val ivCall: AppCompatImageView,
    val ivSendMessage: AppCompatImageView,
    val main: LinearLayout,
    val tvContactGroup: AppCompatTextView,
    val tvContactInitials: AppCompatTextView,
    val tvContactName: AppCompatTextView
) : ViewBinding {
    override fun getRoot(): LinearLayout = rootView

    companion object {
        /**
         * main receives the same view as the root, so both refer to one LinearLayout. The call and
         * message icons and three text views are found by id, and a missing one throws
         * NullPointerException.
         */
        fun bind(view: View): ListItemUserContactsBinding = ListItemUserContactsBinding(
            view as LinearLayout, view.requiredChild(R.id.ivCall), view.requiredChild(R.id.ivSendMessage), view,
            view.requiredChild(R.id.tvContactGroup), view.requiredChild(R.id.tvContactInitials),
            view.requiredChild(R.id.tvContactName)
        )
    }
}
