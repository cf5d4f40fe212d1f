package app.prefs2

import com.obnenor.mobile.data.network.response.CarrierContactRecord

/** The app's settings store as Koin binds it ([SettingsStore]). */
interface AppConfig {
    fun getUserTimezone(): String
    fun getImei(): String
    fun getManagerSelectedGroups(): ArrayList<CarrierContactRecord>?
}
