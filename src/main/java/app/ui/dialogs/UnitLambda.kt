/*
 * Single-argument callbacks that only check their argument's type, chosen by index. The companion
 * holds one shared instance per index.
 */
package app.ui.dialogs

import com.obnenor.mobile.data.local.db.DeviceReportData
import com.obnenor.mobile.data.local.model.reporting_settings.DayData
import java.util.Calendar

class UnitLambda(val index: Int) : (Any?) -> Unit {
    override fun invoke(p1: Any?) {
        when (index) {
            // The cast result is discarded; an argument of another type, or null, makes the cast
            // throw. Index 3 accepts any Number.
            0 -> p1 as String
            1 -> p1 as Calendar
            2 -> p1 as DeviceReportData
            3 -> (p1 as Number).toInt()
            else -> p1 as DayData
        }
    }

    companion object {
        val NO_OP_STRING_CONSUMER = UnitLambda(0)
        val CALENDAR_CONSUMER = UnitLambda(1)
        val DEVICE_REPORT_CONSUMER = UnitLambda(2)
        val NUMBER_CONSUMER = UnitLambda(3)
        val DAY_DATA_CONSUMER = UnitLambda(4)
    }
}
