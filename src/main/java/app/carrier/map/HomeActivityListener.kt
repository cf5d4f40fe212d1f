/*
 * Handles the home screen's bottom bar and the results of screens it starts. Each known menu item
 * shows its tagged screen in the activity's container, and any returning result re-runs the
 * permission check.
 */
package app.carrier.map

import android.view.MenuItem
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import com.google.android.material.navigation.NavigationBarView
import com.obnenor.mobile.R
import com.obnenor.mobile.ui.home.HomeActivity

/** Home's tabs: each menu item shows its screen in the container. Also re-checks permissions when a started screen returns. */
class HomeActivityListener(private val activity: HomeActivity) :
    NavigationBarView.OnItemSelectedListener, ActivityResultCallback<ActivityResult> {

    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // Map and locations both use the MapFragment tag, so they share one fragment. Only the
            // second argument of the MapFragmentNavigator callback, 0 or 2, differs.
            R.id.map -> activity.containerView.showFragment("MapFragment", null, MapFragmentNavigator(activity, 0))
            R.id.locations -> activity.containerView.showFragment("MapFragment", null, MapFragmentNavigator(activity, 2))
            R.id.contacts -> activity.containerView.showFragment("ContactsFragment", null, null)
            R.id.settings -> activity.containerView.showFragment("SettingsFragment", null, null)
            else -> return false
        }
        return true
    }

    override fun onActivityResult(result: ActivityResult) = activity.permissionsViewModel.checkPermissions(activity)
}
