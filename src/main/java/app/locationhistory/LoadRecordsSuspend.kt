/*
 * Runs an autocomplete lookup for alertName. Only a success result posts its data to
 * checkInResult, or an empty list when that data is null; other results post nothing.
 */
package app.locationhistory

import kotlinx.coroutines.CoroutineScope
import result.PlacesSuccess as LoadSuccess

class LoadRecordsSuspend(
    private val viewModel: LocationHistoryViewModel,
    private val alertName: String
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val placesRepository = viewModel.zoomLazy.value
        val result = placesRepository.autocomplete(alertName)
        if (result is LoadSuccess) {
            viewModel.checkInResult.postValue(result.data ?: ArrayList<Any>())
        }
    }
}
