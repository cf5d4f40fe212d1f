package dashboard

import app.main.MainController
import com.obnenor.mobile.ui.home.HomeActivity
import util.show

/** Home's SOS listener for fall detection: the SOS alert shows and hides Home's SOS container. */
class HomeSosCallback(private val activity: HomeActivity, private val kind: Int) : MainController {
    override fun showSosAlert() = activity.binding.activitySosContainer.show()
    override fun hideSosAlert() = HomeActivity.hideSosContainer(activity)
}
