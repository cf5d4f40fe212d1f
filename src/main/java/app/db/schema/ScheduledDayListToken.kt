package app.db.schema

import com.obnenor.mobile.data.local.db.ScheduledDay
import com.google.gson.reflect.TypeToken

// Carries the generic list type used to deserialize the scheduled reporting interval.
class ScheduledDayListToken : TypeToken<ArrayList<ScheduledDay>>()
