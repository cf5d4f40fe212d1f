package app.prefs2

import app.events.CarrierGroup
import app.reflect.TypeReference

import java.util.ArrayList

/**
 * Subclassing keeps ArrayList<CarrierGroup> available as a type argument at runtime.
 */
internal class ContactRecordListType : TypeReference<ArrayList<CarrierGroup>>() {}
