package app.locationhistory

import com.obnenor.mobile.data.network.response.CarrierLatestLocationRecord

/** The result of checking an entered PIN. */
sealed class ValidationResult
class ValidResult : ValidationResult()
class InvalidResult(val messageRes: Int) : ValidationResult()

/** A carrier's details opened from the team panel, with the window position the sheet rises to. */
class DialogShowEvent(val data: CarrierLatestLocationRecord, val location: IntArray)

/** A value handed to one observer only: whoever takes it first marks it consumed. */
class ConsumableValue<T>(val value: T) {
    var consumed = false
}
