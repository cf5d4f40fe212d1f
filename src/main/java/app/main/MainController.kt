package app.main

import app.map.markers.SettingsMenuItem
import app.map.markers.SettingsMenuItemView

/**
 * What the SOS button, the SOS timers, fall detection and the settings menu tell the screen that
 * hosts them (also known as SosListener, SosButtonListener, SettingsMenuListener and
 * SettingsMenuCallback). Hosts override the calls they handle.
 */
interface MainController {
    /** Starts the SOS countdown (or stops it, from SosViewModel.stopSos). */
    fun triggerSos() {}
    /** The countdown ran out: send the SOS. */
    fun confirmSos() {}
    fun onSosLevel(secondsLeft: Int) {}
    fun showTimerAnim() {}
    fun showSosAlert() {}
    fun hideSosAlert() {}
    /** An item view of a settings menu was selected (told to its menu). */
    fun onSettingSelected(sender: SettingsMenuItemView) {}
    /** A selectable settings menu item was selected (told to the screen). */
    fun onSettingSelected(item: SettingsMenuItem) {}
    /** A non-selectable settings menu item (an action) was tapped. */
    fun onSettingsItemClicked(item: SettingsMenuItem) {}
}
