package app.carrier.map

import androidx.fragment.app.Fragment
import app.locationhistory.MapFragment
import com.obnenor.mobile.R
import com.obnenor.mobile.ui.home.HomeActivity
import com.obnenor.mobile.utils.MapFragmentType
import util.hide

/**
 * Told which fragment Home's navigator showed. Kind 0: the map screen, as the manager's map for a
 * manager, else my locations; 1: the Pridanex SOS screen, whose container stays hidden until its
 * key is pressed; 2: the map screen as my locations.
 */
class MapFragmentNavigator(private val activity: HomeActivity, private val kind: Int) : (Fragment) -> Unit {
    override fun invoke(fragment: Fragment) {
        when (kind) {
            0 -> (fragment as MapFragment).showMapFragment(
                if (activity.viewModel.isManager()) MapFragmentType.ManagerMapView else MapFragmentType.MyLocations, false
            )
            1 -> activity.binding.activityPridanexSosContainer.hide()
            else -> (fragment as MapFragment).showMapFragment(MapFragmentType.MyLocations, false)
        }
    }
}
