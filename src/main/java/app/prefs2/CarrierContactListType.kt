/*
 * Gson TypeToken that keeps the generic ArrayList<CarrierContactRecord> type so a JSON list can be
 * decoded.
 */
package app.prefs2

import com.obnenor.mobile.data.network.response.CarrierContactRecord
import com.google.gson.reflect.TypeToken

import java.util.ArrayList

internal class CarrierContactListType : TypeToken<ArrayList<CarrierContactRecord>>()
