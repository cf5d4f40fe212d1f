/*
 * Filters carrier location events down to the selected groups, and offers shared helpers in its
 * companion object. The helpers look up a string resource by name, start AuthenticationActivity
 * with an authorize URI and custom tab options, and wrap an activity in a FragmentNavigator. The
 * three shared instances all come from the constructor that takes an Int, which ignores its
 * argument. tertiary is the entry given to CacheEditor in its registration role.
 */
package app.location

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.appcompat.app.AppCompatActivity
import com.auth0.android.provider.CustomTabsOptions as TabOptions
import app.events.CarrierGroup
import app.events.CarrierLocationsEvent
import com.obnenor.mobile.data.network.response.CarrierLatestLocationRecord
import com.auth0.android.provider.AuthenticationActivity
import app.locationhistory.ListFilter
import app.auth.FragmentNavigator
import java.lang.ref.WeakReference
import java.util.ArrayList

class LocationHelper() : ListFilter {

    /**
     * The kind argument is discarded.
     */
    constructor(kind: Int) : this()

    companion object {
        val primary = LocationHelper(0)
        val secondary = LocationHelper(0)
        val tertiary = LocationHelper(0)

        // For name "app_name", this looks up R.string.app_name in the app's own package; a missing
        // name makes require throw IllegalArgumentException with the message below.
        fun getStringResource(context: Context, name: String): String {
            val resourceId: Int = context.getResources()
                .getIdentifier(name, "string", context.getPackageName())

            // If the identifier is 0, it means we couldn't find the resource
            require(resourceId != 0) {
                String.format(
                    "The 'R.string.%s' value it's not defined in your project's resources file.",
                    name
                )
            }
            return context.getString(resourceId)!!
        }

        // The URI, the useBrowser flag and the options go in as extras under the keys that
        // AuthenticationActivity reads. CLEAR_TOP reuses an existing instance of that activity in
        // the task and drops the activities above it.
        fun launchAuthentication(
            context: Context,
            authorizeUri: Uri,
            useBrowser: Boolean,
            options: TabOptions
        ) {
            val intent: Intent = Intent(context, AuthenticationActivity::class.java)
            intent.putExtra("com.auth0.android.EXTRA_AUTHORIZE_URI", authorizeUri)
            intent.putExtra("com.auth0.android.EXTRA_LAUNCH_AS_TWA", useBrowser)
            intent.putExtra("com.auth0.android.EXTRA_CT_OPTIONS", options)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            context.startActivity(intent)
        }

        // The activity is held weakly, so the navigator does not keep it from being garbage
        // collected.
        fun createActivityRef(
            parent: AppCompatActivity,
            requestCode: Int
        ): FragmentNavigator {
            return FragmentNavigator(WeakReference(parent), requestCode)
        }
    }

    /**
     * A null event gives null. A null or empty group list gives a copy of all records. Otherwise,
     * with selected ids [3, 7], a record with groups [7] is kept, and one with [5] or with null
     * groups is dropped. The input list is never changed.
     */
    override fun filter(events: Any?, groupIds: Any?): CarrierLocationsEvent? {
        val locations = events as CarrierLocationsEvent?
        val list = groupIds as ArrayList<CarrierGroup>?

        locations?.let { locationsEvent ->
            val records: ArrayList<CarrierLatestLocationRecord> = locationsEvent.data
            val filteredLocations: ArrayList<CarrierLatestLocationRecord>

            if (list == null || list.isEmpty()) {
                filteredLocations = ArrayList(records)
            } else {
                val ids = list.map { carrierGroup -> carrierGroup.id }

                // A record stays when it belongs to at least one of the selected groups.
                filteredLocations = records.filterTo(ArrayList()) { record ->
                    ids.firstOrNull { item -> record.getGroupsIds()?.contains(item) ?: false } != null
                }
            }

            // Only the record list is replaced; type, groups and fitBounds are copied from the
            // input event.
            return CarrierLocationsEvent(
                locationsEvent.eventType,
                filteredLocations,
                locationsEvent.groups,
                locationsEvent.fitBounds)
        }
        return null
    }
}
