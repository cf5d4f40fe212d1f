package result

import android.location.Address

/** Result of an address search. */
sealed class PlacesResult

/** The addresses found; an empty list when nothing matched or the search failed. */
class PlacesSuccess(val data: List<Address>?) : PlacesResult()
