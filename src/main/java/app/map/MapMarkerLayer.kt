/*
 * Maintains the map markers for a list of location records inside one marker collection, choosing
 * each marker's bitmap from its record's SOS flag, selection state and timed check-in status.
 * setupClusterManager has to run first, because the instance methods that read clusterManager do
 * nothing, or return -1, while it is null. updateMarkers either restyles the existing markers in
 * place, when reuse is requested and the counts match, or clears the collection and rebuilds it.
 * In a rebuild, the first record gets the user's initials marker and the rest get pins. Each
 * marker's tag holds its record, which the selection lookups read back through
 * CommonUtils.getLocationRecord, and a bounds builder can collect the positions so the camera fits
 * them after layout.
 */
package app.map

import android.content.Context
import android.view.View

import com.obnenor.mobile.R
import com.obnenor.mobile.data.local.db.LocationHistoryRecord
import com.obnenor.mobile.utils.CheckInServerStates
import com.obnenor.mobile.utils.MarkerType

import java.util.Collections

import app.map.markers.InitialsMarkerFactory
import app.map.markers.PinMarkerBitmapFactory
import app.map.markers.MarkerStyle

import com.google.android.gms.maps.model.Polyline as RemoteMarkerHolder
import com.google.android.gms.maps.model.Marker as LocationRecordItem
import maps.BoundsBuilder
import com.google.android.gms.maps.model.MarkerOptions

import kotlin.LazyThreadSafetyMode

import util.ViewUtils

import com.google.maps.android.collections.MarkerManager.Collection as ClusterManager
import com.google.maps.android.collections.MarkerManager as ClusterOptions

import com.google.android.gms.maps.model.BitmapDescriptorFactory as BitmapDescriptors
import com.google.android.gms.maps.CameraUpdateFactory
import org.koin.core.context.GlobalContext as KoinContext
import org.koin.core.Koin
import org.koin.core.component.KoinComponent
import com.google.android.gms.maps.GoogleMap as CameraUpdater
import app.support.CommonUtils

/**
 * Subclasses supply only getMarkerType, which decides the look of the initials marker. Settings
 * are fetched from Koin on first use, when the info window adapter is created.
 */
abstract class MapMarkerLayer : KoinComponent {

    /**
     * Stays null until setupClusterManager receives a non-null map. Every marker is added to and
     * cleared from this collection.
     */
    var clusterManager: ClusterManager? = null

    val settingsLazy: Lazy<MapPreferences> =
        lazy(LazyThreadSafetyMode.SYNCHRONIZED) { getKoin().get<MapPreferences>() }

    /**
     * clearMarkers and resetMarkers remove each handle from the map and then empty the list;
     * nothing in this class adds to it.
     */
    val remoteHandles: ArrayList<RemoteMarkerHolder?> = ArrayList()
    /**
     * Reset to null whenever the markers are cleared; nothing in this class reads it.
     */
    var lastSos: Boolean? = null

    companion object {
        /**
         * Padding in pixels, from 80 dp, used when the camera is fitted to the marker bounds.
         */
        val markerSize = ViewUtils.dpToPx(80)

        /**
         * The first matching branch wins, so the order sets priority: zero size beats everything,
         * SOS beats check-in status, and selection beats check-in status. For example, a selected
         * SOS record gives SELECTED_SOS, but the same record with zeroSize true gives ZERO_SIZE.
         * Comparing with == true treats a null sos as false.
         */
        fun styleFor(record: LocationHistoryRecord, selected: Boolean, zeroSize: Boolean): MarkerStyle {
            return when {
                zeroSize -> MarkerStyle.ZERO_SIZE
                record.sos == true && selected -> MarkerStyle.SELECTED_SOS
                record.sos == true -> MarkerStyle.SOS
                selected -> MarkerStyle.SELECTED_NORMAL
                record.timedCheckInStatus == CheckInServerStates.LogLocation.value -> MarkerStyle.LOG_MY_LOCATION
                record.timedCheckInStatus == CheckInServerStates.CheckIn.value ||
                    record.timedCheckInStatus == CheckInServerStates.InCheckIn.value ||
                    record.timedCheckInStatus == CheckInServerStates.CheckInExtend.value -> MarkerStyle.TIMED_CHECK_IN
                record.timedCheckInStatus == CheckInServerStates.MissedCheckOut.value ||
                    record.timedCheckInStatus == CheckInServerStates.WrongPin.value -> MarkerStyle.MISSED_CHECKOUT
                else -> MarkerStyle.NORMAL
            }
        }

        fun applyMarkerIcon(
            context: Context?,
            item: LocationRecordItem,
            selected: Boolean,
            zeroSize: Boolean,
            record: LocationHistoryRecord,
        ) {
            val style = styleFor(record, selected, zeroSize)
            // When the factory returns null, the marker keeps its current icon.
            PinMarkerBitmapFactory.createMarkerBitmap(context, style)?.let {
                item.setIcon(BitmapDescriptors.fromBitmap(it))
            }
        }

        fun findSelectedMarker(clusterManager: ClusterManager?): LocationRecordItem? {
            // The first marker with an open info window counts as selected, even if several are
            // open.
            clusterManager?.let { Collections.unmodifiableCollection(it.markers) }?.firstOrNull { item ->
                item != null && item.isInfoWindowShown()
            }?.let {
                return it
            }
            return null
        }
    }

    abstract fun getMarkerType(
        record: LocationHistoryRecord?,
        showTimedCheckinMessage: Boolean,
    ): MarkerType

    /**
     * A null map leaves clusterManager null. The click listener returns false, so the map's
     * default click handling still runs.
     */
    fun setupClusterManager(context: Context?, googleMap: ClusterOptions?) {
        clusterManager = googleMap?.let { clusterMap ->
            clusterMap.newCollection().apply {
                setInfoWindowAdapter(MapInfoWindowAdapter(settingsLazy.value, context))
                setOnMarkerClickListener { false }
            }
        }
    }

    fun updateMarkers(
        cameraUpdater: CameraUpdater?,
        view: View?,
        data: ArrayList<LocationHistoryRecord>,
        record: LocationHistoryRecord?,
        fitScreen: Boolean,
        reuseClickedMarker: Boolean,
        showTimedCheckinMessage: Boolean,
        moveCameraToBounds: Boolean,
    ) {
        val context = view?.context
        var pendingBoundsUpdate: BoundsBuilder? = null
        var shouldMoveToBounds = false

        // Reuse is only tried when it is requested and the collection exists; otherwise
        // existingItems is null and the rebuild branch runs.
        val existingItems = if (reuseClickedMarker && clusterManager != null) {
            clusterManager?.let { Collections.unmodifiableCollection(it.markers) }
        } else {
            null
        }

        // Restyling in place needs exactly one marker per record; any count mismatch falls back to
        // clearing and rebuilding.
        if (existingItems != null && existingItems.size == data.size) {
            for (item in existingItems) {
                val cachedRecord = item?.let { CommonUtils.getLocationRecord(it) }
                if (cachedRecord?.getLatLng() != null) {
                    if (moveCameraToBounds) {
                        // The builder is created at the first position, so with no positions
                        // shouldMoveToBounds stays false and the camera is not moved.
                        if (!shouldMoveToBounds) {
                            pendingBoundsUpdate = BoundsBuilder()
                            shouldMoveToBounds = true
                        }
                        pendingBoundsUpdate?.include(cachedRecord.getLatLng())
                    }
                }

                // A record whose idx is 0 is redrawn with initials. Other records keep their
                // selection, taken from whether their info window is open, and are drawn at zero
                // size when fitScreen is false.
                if (cachedRecord?.idx == 0) {
                    val bitmap = InitialsMarkerFactory.createInitialsBitmap(
                        context,
                        CommonUtils.getInitials(cachedRecord.getUserName()),
                        getMarkerType(cachedRecord, showTimedCheckinMessage),
                    )
                    bitmap?.let { item.setIcon(BitmapDescriptors.fromBitmap(it)) }
                } else if (cachedRecord != null) {
                    applyMarkerIcon(context, item, item.isInfoWindowShown(), !fitScreen, cachedRecord)
                }
            }
        } else {
            // The collection is emptied and markers are recreated in data order, so the position
            // in data, not the stored idx, decides which record gets the initials marker.
            clusterManager?.clear()
            var markerIndex = 0

            for (locatedRecord in data) {
                val isOwnMarker = markerIndex == 0
                if (moveCameraToBounds) {
                    if (!shouldMoveToBounds) {
                        pendingBoundsUpdate = BoundsBuilder()
                        shouldMoveToBounds = true
                    }
                    pendingBoundsUpdate?.include(locatedRecord.getLatLng())
                }

                val marker = if (isOwnMarker) {
                    val initials = CommonUtils.getInitials(locatedRecord.getUserName())
                    val zeroSize = !fitScreen
                    val markerType = getMarkerType(locatedRecord, showTimedCheckinMessage)
                    // Without a context no initials marker is made, so this record is neither
                    // tagged nor selected.
                    if (context == null) {
                        null
                    } else {
                        // When hidden, the marker uses a circle size of 1 and is fully
                        // transparent, so it stays in the collection without being seen.
                        val circleSize = if (zeroSize) 1 else ViewUtils.getDimension(context, R.dimen.size_100)
                        val bitmap = InitialsMarkerFactory.renderInitials(
                            context,
                            circleSize,
                            initials,
                            markerType,
                        )
                        val options = MarkerOptions().apply {
                            position(locatedRecord.getLatLng())
                            icon(BitmapDescriptors.fromBitmap(bitmap))
                            // The initials marker is anchored at 0.72 of its width and height,
                            // while pins are anchored at their centre.
                            anchor(0.72f, 0.72f)
                            if (zeroSize) {
                                alpha(0.0f)
                            }
                        }
                        clusterManager?.addMarker(options)
                    }
                } else {
                    val style = styleFor(
                        record = locatedRecord,
                        selected = markerIndex == getSelectedIndex() && locatedRecord.sos != true,
                        zeroSize = !fitScreen,
                    )
                    val bitmap = PinMarkerBitmapFactory.createMarkerBitmap(context, style)
                    if (bitmap != null) {
                        val options = MarkerOptions().apply {
                            position(locatedRecord.getLatLng())
                            icon(BitmapDescriptors.fromBitmap(bitmap))
                            anchor(0.5f, 0.5f)
                            if (!fitScreen) {
                                alpha(0.0f)
                            }
                        }
                        clusterManager?.addMarker(options)
                    } else {
                        null
                    }
                }

                // The tag lets the selection lookups map a marker back to its record.
                marker?.setTag(locatedRecord)
                // The marker matching the passed record gets its info window opened, which makes
                // it the selected marker.
                if (record != null && record.isSameRecord(locatedRecord) && marker != null) {
                    marker.showInfoWindow()
                }

                markerIndex++
            }
        }

        // shouldMoveToBounds is only set together with a new builder, so the !! holds. The camera
        // move is posted to the view's queue, so it runs later on the UI thread.
        if (moveCameraToBounds && shouldMoveToBounds && view != null) {
            val bounds = pendingBoundsUpdate!!.build()
            view.post { cameraUpdater?.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, markerSize)) }
        }
    }

    /**
     * Koin is read from the global context, so it must be started before settingsLazy is first
     * read.
     */
    final override fun getKoin(): Koin = KoinContext.get()

    /**
     * Each route line is removed from the map.
     */
    fun clearMarkers() {
        clusterManager?.clear()
        remoteHandles.forEach { externalViewHandle ->
            externalViewHandle?.remove()
        }
        remoteHandles.clear()
        lastSos = null
    }

    /**
     * Returns the idx of the first marker that has an open info window and a record in its tag, or
     * -1 when there is no such marker or no collection.
     */
    fun getSelectedIndex(): Int {
        val currentClusterManager = clusterManager ?: return -1
        Collections.unmodifiableCollection(currentClusterManager.markers).firstOrNull { item ->
            item != null && item.isInfoWindowShown() && CommonUtils.getLocationRecord(item) != null
        }?.let { selectedMarker ->
            CommonUtils.getLocationRecord(selectedMarker)?.let { record ->
                return record.idx
            }
        }
        return -1
    }

    /**
     * Only the first open info window is closed.
     */
    fun hideSelectedMarker() {
        clusterManager?.let { Collections.unmodifiableCollection(it.markers) }?.firstOrNull { item ->
            item != null && item.isInfoWindowShown()
        }?.hideInfoWindow()
    }

    /**
     * Does the same steps as clearMarkers, but empties the collection last.
     */
    fun resetMarkers() {
        remoteHandles.forEach { externalViewHandle ->
            externalViewHandle?.remove()
        }
        lastSos = null
        remoteHandles.clear()
        clusterManager?.clear()
    }

    /**
     * Opens the info window of the first marker whose record matches by isSameRecord; nothing
     * happens when no marker matches.
     */
    fun showSelectedRecord(record: LocationHistoryRecord) {
        clusterManager?.let { Collections.unmodifiableCollection(it.markers) }?.firstOrNull { item ->
            item != null && CommonUtils.getLocationRecord(item)?.isSameRecord(record) == true
        }?.let {
            it.showInfoWindow()
        }
    }

}
