/*
 * Holds the edit profile screen inside a ScrollView: avatar, password, PIN and log-out buttons, a
 * device id field, and email and password value texts. It also holds groupPassword, a
 * ConstraintLayout Group whose visibility changes apply to every view it references.
 */
package com.obnenor.mobile.databinding

import android.widget.ScrollView
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.viewbinding.ViewBinding

/** Binding of fragment_edit_profile, built by EditProfileInflater. */
class FragmentEditProfileBinding(
    private val rootView: ScrollView,
    val btnChangeAvatar: AppCompatImageView,
    val btnChangePassword: AppCompatButton,
    val btnChangePin: AppCompatButton,
    val btnLogOut: AppCompatButton,
    val constraint: ConstraintLayout,
    val etDeviceId: AppCompatEditText,
    val groupPassword: Group,
    val tvUserEmailValue: AppCompatTextView,
    val tvUserPasswordValue: AppCompatTextView
) : ViewBinding {
    override fun getRoot(): ScrollView = rootView
}
