package app.db.schema

import com.obnenor.mobile.data.local.db.ScheduledDay
import reflection.TypeReference

// Carries the generic list type used to deserialize the scheduled reporting interval.
class ScheduledDayListToken : TypeReference<ArrayList<ScheduledDay>>()
