/*
 * Fills one route row. It sets the time text from the record for the given zone, then tints both
 * the pin and the time text with a colour chosen from the record's state. All colours are resolved
 * once, when the companion is first accessed, through Koin lookups of the app Context and the
 * settings store. Dot colours come from the settings, and any colour that fails to parse falls
 * back to black. bind must run before a click is handled, since onClick reads the lateinit record.
 */
package app.route

import android.content.Context
import android.graphics.Color
import android.view.View

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.obnenor.mobile.R
import com.obnenor.mobile.data.local.app_settings.AppSettingsRepository
import com.obnenor.mobile.data.local.db.LocationHistoryRecord
import com.obnenor.mobile.utils.CheckInServerStates

import org.koin.core.component.KoinComponent

import app.config.AuthConstants as AppSettingsStore

import com.obnenor.mobile.databinding.ItemGroupBinding

// One item of the route record list
class RouteInfoViewHolder(
    val binding: ItemGroupBinding,
    private val onAction: (LocationHistoryRecord) -> Unit
) : RecyclerView.ViewHolder(binding.root), View.OnClickListener {
    /**
     * The whole row view is clickable, and this holder is its listener.
     */
    init {
        itemView.setOnClickListener(this)
    }
    // record holds all SQL record related info
    private lateinit var record: LocationHistoryRecord
    /**
     * Companion vals are computed once per process on first access, so later changes to the dot
     * colours in the settings never reach rows.
     */
    companion object : KoinComponent {
        /**
         * The lazy delegate does not defer much, because defaultTimeTextColor reads appContext
         * while the companion initializes. Koin must therefore provide a Context before any holder
         * class use.
         */
        private val appContext: Context by lazy {
            getKoin().get()
        }
        private val appSettings: AppSettingsStore by lazy {
            getKoin().get()
        }

        val defaultTimeTextColor = ContextCompat.getColor(
            appContext,
            R.color.my_locations_route_default_time_text_color
        )
        /**
         * This requires the store that Koin resolves to be an AppSettingsRepository, and the
         * colour resource is read through its context.
         */
        val selectedPinColor: Int = ContextCompat.getColor((appSettings as AppSettingsRepository).context, R.color.route_info_pin_selected_color)
        /**
         * Any exception from reading the settings or from parseColor gives black. For example,
         * "#FF0000" becomes red, while "#12" is rejected and yields Color.BLACK.
         */
        val sosColor: Int  = try {
            Color.parseColor((appSettings as AppSettingsRepository).getSettings().dotColors.SOS)
        } catch (e: Exception) {
            Color.BLACK
        }
        val logLocationColor: Int  = try {
            Color.parseColor((appSettings as AppSettingsRepository).getSettings().dotColors.logLocation)
        } catch (e: Exception) {
            Color.BLACK
        }
        val missedCheckoutColor: Int  = try {
            Color.parseColor((appSettings as AppSettingsRepository).getSettings().dotColors.missedCheckout)
        } catch (e: Exception) {
            Color.BLACK
        }
        val timedSessionColor: Int  = try {
            Color.parseColor((appSettings as AppSettingsRepository).getSettings().dotColors.timedSession)
        } catch (e: Exception) {
            Color.BLACK
        }
    }

    /**
     * The record is stored first so that a later click reports this row's current record.
     */
    fun bind(itemRecord: LocationHistoryRecord, selected: Boolean, timezoneId: String) {
        record = itemRecord
        bindTime(record, timezoneId)
        bindPinIcon(record, selected)
    }

    private fun bindPinIcon(record: LocationHistoryRecord, selected: Boolean) {
        // SOS wins over selection, selection over the check-in state
        val type = when {
            record.sos == true -> RouteDotType.SOS
            selected -> RouteDotType.SELECTED_NORMAL
            else -> when (record.timedCheckInStatus) {
                CheckInServerStates.LogLocation.value -> RouteDotType.LOG_MY_LOCATION
                CheckInServerStates.CheckIn.value,
                CheckInServerStates.InCheckIn.value,
                CheckInServerStates.CheckInExtend.value -> RouteDotType.TIMED_CHECK_IN
                CheckInServerStates.MissedCheckOut.value,
                CheckInServerStates.WrongPin.value -> RouteDotType.MISSED_CHECKOUT
                else -> RouteDotType.NORMAL
            }
        }
        val color = type.getColorInt()
        binding.tvRouteTime.setTextColor(color)
        binding.ivRoutePin.setColorFilter(color)
    }

    private fun bindTime(record: LocationHistoryRecord, zoneId: String) {
        binding.tvRouteTime.text = record.getDisplayTime(zoneId)
    }

    /**
     * A click before the first bind would throw UninitializedPropertyAccessException, because
     * record is lateinit.
     */
    override fun onClick(v: View) {
        // When user clicks ViewHolder, return the record back out
        onAction.invoke(record)

    }
}

/** The dot types of the route list are the map's marker styles. */
typealias RouteDotType = app.map.markers.MarkerStyle

/** The colour of the row's pin and time text for this dot type. */
private fun RouteDotType.getColorInt(): Int = when (this) {
    // SELECTED_SOS shares the SOS colour. Every style not listed, NORMAL included, uses the
    // default time text colour.
    RouteDotType.SOS, RouteDotType.SELECTED_SOS -> RouteInfoViewHolder.sosColor
    RouteDotType.SELECTED_NORMAL -> RouteInfoViewHolder.selectedPinColor
    RouteDotType.LOG_MY_LOCATION -> RouteInfoViewHolder.logLocationColor
    RouteDotType.TIMED_CHECK_IN -> RouteInfoViewHolder.timedSessionColor
    RouteDotType.MISSED_CHECKOUT -> RouteInfoViewHolder.missedCheckoutColor
    else -> RouteInfoViewHolder.defaultTimeTextColor
}
