/*
 * Orders location history records newest first, by send time and then GPS time; missing times
 * count as zero.
 */
package app.carrier.map

import com.obnenor.mobile.data.local.db.LocationHistoryRecord

object LocationRecordComparator : (LocationHistoryRecord, LocationHistoryRecord) -> Int {
  override operator fun invoke(p1: LocationHistoryRecord, p2: LocationHistoryRecord) : Int {
    // Reversed order compare 2 for 1
    var result = (p2.sendTime ?: 0L).compareTo(p1.sendTime ?: 0L)
    // Example: equal send times and GPS times 5 and 9 give a positive result, so 9 sorts first.
    if (result == 0) result = (p2.gpsTime ?: 0L).compareTo(p1.gpsTime ?: 0L)
    return result
  }
}
