package app.callbacks

import androidx.fragment.app.Fragment
import app.util.PhoneActions

/** A dialog action whose kind picks what it does: kind 2 texts every selected contact's number. */
class ActionLambda(private val kind: Int, private val owner: Any, private val value: Any?) : () -> Unit {
    override fun invoke() {
        when (kind) {
            else -> PhoneActions.sendSms((owner as Fragment).requireActivity(), (value as List<*>?)?.joinToString(";"))
        }
    }
}
