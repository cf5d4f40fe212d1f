/*
 * Builds FragmentEditProfileBinding by inflating the layout without a parent and checking, in a
 * fixed order, that each expected child view exists. Before each lookup the code stores that
 * lookup's ID in id, and the first miss breaks out of the run block; the code after the block
 * turns that ID into a resource name and throws. Only when every lookup succeeds does the block
 * return a binding holding the root plus nine views. Dividers, headers and the avatar image are
 * checked for presence but are not kept in the binding.
 */
package app.profile

import android.view.LayoutInflater
import android.view.View
import android.widget.ScrollView
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.viewbinding.ViewBindings
import com.obnenor.mobile.R
import com.obnenor.mobile.databinding.FragmentEditProfileBinding

object EditProfileInflater :
    (LayoutInflater) -> FragmentEditProfileBinding {
    override fun invoke(layoutInflater: LayoutInflater): FragmentEditProfileBinding {
        // With a null parent and attachToRoot false, the inflated root itself is returned,
        // unattached, and its layout_ attributes are not applied because there is no parent to
        // build layout params from.
        val view = layoutInflater.inflate(R.layout.fragment_edit_profile, null, false)
        // Tracks the view being looked up so a missing one can be reported by name
        var id = R.id.bottomDivider
        // return@run leaves only this block, so reaching the code after it always means a lookup
        // failed; the success path leaves the whole function through the return at the end of the
        // block.
        run {
            if (ViewBindings.findChildViewById<View>(view, R.id.bottomDivider) == null) return@run
            id = R.id.btnChangeAvatar
            val btnChangeAvatar =
                ViewBindings.findChildViewById<AppCompatImageView>(view, R.id.btnChangeAvatar) ?: return@run
            id = R.id.btnChangePassword
            val btnChangePassword =
                ViewBindings.findChildViewById<AppCompatButton>(view, R.id.btnChangePassword) ?: return@run
            id = R.id.btnChangePin
            val btnChangePin =
                ViewBindings.findChildViewById<AppCompatButton>(view, R.id.btnChangePin) ?: return@run
            id = R.id.btnLogOut
            val btnLogOut =
                ViewBindings.findChildViewById<AppCompatButton>(view, R.id.btnLogOut) ?: return@run
            id = R.id.constraint
            val constraint =
                ViewBindings.findChildViewById<ConstraintLayout>(view, R.id.constraint) ?: return@run
            id = R.id.deviceIdDivider
            if (ViewBindings.findChildViewById<View>(view, R.id.deviceIdDivider) == null) return@run
            id = R.id.etDeviceId
            val etDeviceId =
                ViewBindings.findChildViewById<AppCompatEditText>(view, R.id.etDeviceId) ?: return@run
            id = R.id.groupPassword
            val groupPassword =
                ViewBindings.findChildViewById<Group>(view, R.id.groupPassword) ?: return@run
            id = R.id.ivAvatar
            if (ViewBindings.findChildViewById<AppCompatImageView>(view, R.id.ivAvatar) == null) return@run
            // If the layout's root is not a ScrollView, this cast throws ClassCastException
            // instead of the missing-view error below.
            val root = view as ScrollView
            id = R.id.middleDivider
            if (ViewBindings.findChildViewById<View>(view, R.id.middleDivider) == null) return@run
            id = R.id.topDivider
            if (ViewBindings.findChildViewById<View>(view, R.id.topDivider) == null) return@run
            id = R.id.tvDeviceIdHeader
            if (ViewBindings.findChildViewById<AppCompatTextView>(view, R.id.tvDeviceIdHeader) == null) return@run
            id = R.id.tvUserEmailHeader
            if (ViewBindings.findChildViewById<AppCompatTextView>(view, R.id.tvUserEmailHeader) == null) return@run
            id = R.id.tvUserEmailValue
            val tvUserEmailValue =
                ViewBindings.findChildViewById<AppCompatTextView>(view, R.id.tvUserEmailValue) ?: return@run
            id = R.id.tvUserPasswordHeader
            if (ViewBindings.findChildViewById<AppCompatTextView>(view, R.id.tvUserPasswordHeader) == null) return@run
            id = R.id.tvUserPasswordValue
            val tvUserPasswordValue =
                ViewBindings.findChildViewById<AppCompatTextView>(view, R.id.tvUserPasswordValue) ?: return@run
            // Argument order must match the binding constructor: the root first, then the kept
            // views in the same order they were looked up.
            return FragmentEditProfileBinding(
                root,
                btnChangeAvatar,
                btnChangePassword,
                btnChangePin,
                btnLogOut,
                constraint,
                etDeviceId,
                groupPassword,
                tvUserEmailValue,
                tvUserPasswordValue
            )
        }
        // For example, if etDeviceId is absent, id still holds R.id.etDeviceId, so the message
        // names that entry; getResourceName itself throws Resources.NotFoundException if the ID
        // cannot be resolved.
        val resourceName = view.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }
}
