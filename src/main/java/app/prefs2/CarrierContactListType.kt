package app.prefs2

import com.obnenor.mobile.data.network.response.CarrierContactRecord
import app.reflect.TypeReference

import java.util.ArrayList

/**
 * Subclassing keeps ArrayList<CarrierContactRecord> available at runtime for parsing in
 * getManagerSelectedGroups.
 */
internal class CarrierContactListType : TypeReference<ArrayList<CarrierContactRecord>>()
