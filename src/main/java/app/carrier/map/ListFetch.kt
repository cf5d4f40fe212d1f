package app.carrier.map

import core.LaunchScope
import lookup.Success

class ListFetch(
  private val viewModel: CarrierMapViewModel,
  private val query: String) {

  suspend operator fun invoke(scope: LaunchScope) {
    val result = viewModel.cacheProvider.value.querySpecific(query)
    // Failures leave searchResults unchanged; a null success value posts an empty list.
    if (result is Success) viewModel.searchResults.postValue(result.value ?: arrayListOf())
  }
}
