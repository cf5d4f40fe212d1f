/*
 * Gson TypeToken that captures ArrayList<CarrierGroup> so a JSON list decodes with its element
 * type.
 */
package app.prefs2

import app.events.CarrierGroup
import com.google.gson.reflect.TypeToken

import java.util.ArrayList

internal class ContactRecordListType : TypeToken<ArrayList<CarrierGroup>>() {}
