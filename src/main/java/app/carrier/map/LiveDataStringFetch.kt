/*
 * Reverse-geocodes the coordinates through the cache provider and posts the address text to the
 * view model.
 */
package app.carrier.map

import kotlinx.coroutines.CoroutineScope

class LiveDataStringFetch(
  private val viewModel: CarrierMapViewModel,
  private val latitude: Double?,
  private val longitude: Double?) : suspend (CoroutineScope) -> Unit {

  override suspend fun invoke(scope: CoroutineScope) {
    // A null address posts an empty string instead.
    viewModel.addressLiveData.postValue(viewModel.cacheProvider.value.reverseGeocode(latitude, longitude) ?: "")
  }

}
