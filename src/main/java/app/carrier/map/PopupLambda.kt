package app.carrier.map

import android.content.Intent
import android.view.View
import com.obnenor.mobile.ui.base.permissions.PermissionsActivity
import com.obnenor.mobile.ui.views.WarningPopup
import util.hide

/** The warning popup's button for several missing permissions (kind 3): opens the permissions screen and hides the popup. */
class PopupLambda(private val kind: Int, private val viewModel: CarrierMapViewModel, private val popup: WarningPopup) : (View) -> Unit {
    override fun invoke(view: View) {
        if (kind == 3) popup.context.startActivity(Intent(popup.context, PermissionsActivity::class.java))
        popup.hide()
    }
}

/** The popup's button: a tap on the popup. */
fun WarningPopup.setButtonAction(action: (View) -> Unit) = setOnClickListener(action)
