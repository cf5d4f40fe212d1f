/*
 * Turns a GNSS satellite status update into one signal-strength percentage for its
 * SignalStrengthListener. The first update with any satellite used in a fix reports that value and
 * swaps the listener's callback for a no-op. It also cancels the listener's pending timeout and
 * stops both location updates and this status callback.
 */
package app.alerts

import android.content.Context
import android.location.GnssStatus
import android.location.LocationManager
import android.os.Build
import androidx.annotation.RequiresApi

class GnssSignalCallback(private val owner: SignalStrengthListener) : GnssStatus.Callback() {

    @RequiresApi(Build.VERSION_CODES.N)
    override fun onSatelliteStatusChanged(status: GnssStatus) {
        val count = status.satelliteCount
        var validCount = 0
        var totalCn0 = 0f

        for (i in 0 until count) {
            if (status.usedInFix(i)) {  // Only satellites used in fix
                validCount++
                totalCn0 += status.getCn0DbHz(i)
            }
        }

        // With no satellite used in the fix there is no value, so nothing happens and the
        // listener's 10-second timeout stays pending.
        val avgCn0 = if (validCount > 0) totalCn0 / validCount else null
        val percent: Float? = avgCn0?.let {
            // Example: an average of 31.5 dB-Hz gives 50%, and anything above 63 is capped at
            // 100%.
            if (it > 63f) 100f else (it / 63) * 100f  // 63 dB-Hz counts as full signal
        }

        if (percent != null) {

            owner.handler.removeCallbacks(owner.timeoutTask)
            owner.handler.removeCallbacksAndMessages(null)

            owner.signalPercent =percent
            owner.onSignalChanged(percent)
            owner.onSignalChanged = NoOpFloatCallback.NoOpFloat0

            if(owner.locationManager==null){
                owner.locationManager =   owner.context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
            }
            try{

                owner.locationManager!!.removeUpdates(owner)
                owner.locationManager!!.unregisterGnssStatusCallback(owner.gnssCallback)

            }catch (er: Exception){

                er.printStackTrace()
            }


            owner.handler.removeCallbacks(owner.timeoutTask)
            owner.handler.removeCallbacksAndMessages(null)

            owner.onSignalChanged(owner.signalPercent ?: 0f)
            owner.onSignalChanged = NoOpFloatCallback.NoOpFloat3

        }

    }
}
