/*
 * Supplies the timezone list with a leading default entry. It resolves the stored timezone id
 * against that list and falls back to the first entry when nothing matches.
 */
package ui.timezone

import androidx.lifecycle.MutableLiveData
import app.dialog.BaseViewModel
import app.prefs2.SettingsStore
import com.obnenor.mobile.data.local.app_settings.AppSettingsRepository
import com.obnenor.mobile.data.local.model.UserTimezone

class TimezoneViewModel : BaseViewModel() {
    /**
     * This starts as null when the stored id matches nothing, unlike getSelectedTimezone. For
     * example, an empty stored id gives null here but "default" there.
     */
    val selectedTimezone = MutableLiveData<UserTimezone?>().apply {
        postValue(getTimezones().find { it.id == settingsStore.getUserTimezone() })
    }

    fun getSelectedTimezone(): UserTimezone {
        return getTimezones()
            .find { it.id == settingsStore.getUserTimezone() }
            ?: getTimezones().first()
    }

    fun getTimezones(): ArrayList<UserTimezone> {
        // A copy of the settings' list, so each call has one "default" entry, offset 0, at index 0.
        val timezones = ArrayList(appSettings.getSettings().timeZones)
        timezones.add(0, UserTimezone("default", 0f, ""))
        return timezones
    }
}
