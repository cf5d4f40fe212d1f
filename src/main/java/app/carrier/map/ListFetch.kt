/*
 * Looks up autocomplete matches for the query and posts them to the view model's search results.
 */
package app.carrier.map

import kotlinx.coroutines.CoroutineScope
import result.PlacesSuccess

class ListFetch(
  private val viewModel: CarrierMapViewModel,
  private val query: String) : suspend (CoroutineScope) -> Unit {

  override suspend fun invoke(scope: CoroutineScope) {
    val result = viewModel.cacheProvider.value.autocomplete(query)
    // Other result types post nothing, so earlier results stay shown; null data posts an empty
    // list.
    if (result is PlacesSuccess) viewModel.searchResults.postValue(result.data ?: arrayListOf())
  }
}
