package ui.timezone

import com.obnenor.mobile.data.local.model.UserTimezone

/** A tap on a time zone row: the time zone and whether it was the selected one. */
typealias TimezoneClickHandler = (UserTimezone, Boolean) -> Unit
