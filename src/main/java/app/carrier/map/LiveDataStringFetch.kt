package app.carrier.map

import core.LaunchScope

class LiveDataStringFetch(
  private val viewModel: CarrierMapViewModel,
  private val latitude: Double?,
  private val longitude: Double?) {

  suspend operator fun invoke(scope: LaunchScope) {
    // With no intersecting address, an empty string is posted, never null.
    viewModel.carriersLiveData.postValue(viewModel.cacheProvider.value.getIntersectingCarrierAddress(latitude, longitude) ?: "")
  }

}
