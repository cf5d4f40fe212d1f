package dashboard

import app.alerts.NotificationHelper
import app.main.MainController
import com.obnenor.mobile.ui.home.HomeActivity
import util.show

/**
 * Home's SOS listener. Kind 0 is fall detection's: the SOS alert shows and hides Home's SOS
 * container. Kind 1 is the map's SOS button: held to the end it sends the SOS and shows its
 * notification; released before, nothing is sent.
 */
class HomeSosCallback(private val activity: HomeActivity, private val kind: Int) : MainController {
    override fun showSosAlert() = activity.binding.activitySosContainer.show()
    override fun hideSosAlert() = HomeActivity.hideSosContainer(activity)

    override fun confirmSos() {
        if (kind != 1) return
        activity.viewModel.locationConnector().bindLocationService()
        NotificationHelper.showSosNotification(activity)
    }
}
