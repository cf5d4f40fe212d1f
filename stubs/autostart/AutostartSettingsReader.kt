// Stand-in for the MIUI autostart reader (the library that reads Xiaomi's autostart setting is not
// served). Only the member the app calls; off MIUI there is no such setting to read, so it reports
// NO_INFO, which the app counts as OK.
package app.sessions.status

import android.content.Context

class AutostartSettingsReader(private val context: Context) {
    fun readState(): DataCollectionStatus = DataCollectionStatus.NO_INFO
}
