/*
 * Pairs each check-in state with its server string, which is held in value.
 */
package com.obnenor.mobile.utils

import androidx.annotation.Keep

@Keep
enum class CheckInServerStates(val value:String) {
    CheckedOut("CHECKED_OUT"),
    LogLocation("LOG_MY_LOCATION"),
    CheckIn("TIMED_CHECKIN"),
    InCheckIn("IN_TIMED_SESSION"),
    CheckInExtend("EXTEND_CHECKIN"),
    MissedCheckOut("MISSED_CHECK_OUT"),
    WrongPin("WRONG_PIN")
}
