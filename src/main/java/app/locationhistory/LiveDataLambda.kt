/*
 * Depending on the variant, returns a combined live data built from two view model sources and a
 * filter object, or for any other variant restarts the location job and returns Unit.
 */
package app.locationhistory

import androidx.lifecycle.MediatorLiveData
import app.location.LocationHelper
import common.MathUtils

class LiveDataLambda(private val viewModel: LocationHistoryViewModel, private val variant: Int) : Function0<Any> {
    override fun invoke(): Any {
        return when (variant) {
            0 -> createLiveData()
            // Variant 1 falls through to the else branch of createLiveData.
            1 -> createLiveData()
            else -> {
                viewModel.restartLocationJob()
                Unit
            }
        }
    }

    fun createLiveData(): MediatorLiveData<*> {
        return when (variant) {
            0 -> MathUtils.combine(viewModel.recordsMediator, viewModel.searchQuery, CarrierNameFilter())
            else -> MathUtils.combine(viewModel.statusLiveData, viewModel.groupFilter, LocationHelper(0))
        }
    }
}
