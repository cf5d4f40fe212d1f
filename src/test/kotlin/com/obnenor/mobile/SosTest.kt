/*
 * Drives each way the app raises an SOS and checks the result. The triggers are a held map SOS
 * button, power-button screen toggles with the app in the background, broadcasts from a hardware
 * SOS key, and a fall seen through the accelerometer. The checks cover the SOS flag in prefs, the
 * SOS notification, the report reaching the stub server and the call to the stored number. The
 * last test cancels a sent SOS from the settings menu. The main looper is idled by hand to pass
 * hold and countdown times, and Thread.sleep lets real time pass between steps.
 */
package com.obnenor.mobile

import android.app.KeyguardManager
import android.app.NotificationManager
import app.prefs2.PreferenceKey
import app.map.markers.SettingsMenuItem
import ui.settings.SettingsFragment
import android.content.Intent
import android.content.pm.PackageManager
import android.hardware.Sensor
import android.hardware.SensorManager
import android.net.Uri
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import app.alerts.LocationServiceConnector
import com.obnenor.mobile.location.PowerOnOffBroadcastReceiver
import com.obnenor.mobile.location.ProxyActivity
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.SensorEventBuilder
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowSensor

/** SOS: the map's SOS button and its call, the power button, the hardware key, fall detection, cancel. */
@RunWith(RobolectricTestRunner::class)
class SosTest : AppTest() {
    private val app get() = RuntimeEnvironment.getApplication()

    private fun press(map: com.obnenor.mobile.databinding.FragmentMapBinding, holdSeconds: Long) {
        // The hold time is covered by idling the main looper between ACTION_DOWN and ACTION_UP, so
        // delayed callbacks see the button held for holdSeconds.
        map.btnSOS.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1f, 1f, 0))
        ShadowLooper.idleMainLooper(holdSeconds, TimeUnit.SECONDS)
        map.btnSOS.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1f, 1f, 0))
        ShadowLooper.idleMainLooper()
    }

    @Test
    fun heldSosButtonReportsTheSosAndCallsTheCallCentre() {
        // With the telephony feature reported as present, the call to the SOS number can be
        // started.
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true)
        val map = mapScreen().binding!!
        press(map, 1)
        Thread.sleep(500)
        // A one-second hold ends before the SOS is raised, so the flag stays off.
        assertTrue(!prefs.isSOSEnabled())
        // A hold that a parent view takes over (a cancel) stops too, and the button still answers.
        map.btnSOS.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1f, 1f, 0))
        map.btnSOS.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 1f, 1f, 0))
        // Four seconds of idle after the cancel cover a full hold, yet no SOS follows.
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS)
        Thread.sleep(500)
        assertTrue(!prefs.isSOSEnabled())
        press(map, 4)
        // A four-second hold raises the SOS.
        assertTrue(prefs.isSOSEnabled())
        waitUntil { serverHistory().contains("\"sosActivationType\":\"screen\"") }
        assertTrue(shadowOf(app.getSystemService(NotificationManager::class.java)!!).getNotification(10010) != null)
        // The organisation's SOS number, stored at sign-in, is dialled.
        waitUntil { generateSequence { shadowOf(home).nextStartedActivity }.any { it.action == Intent.ACTION_CALL && it.data == Uri.parse("tel:+15550100911") } }
    }

    private fun screen(on: Boolean) {
        app.sendBroadcast(Intent(if (on) Intent.ACTION_SCREEN_ON else Intent.ACTION_SCREEN_OFF))
        ShadowLooper.idleMainLooper()
    }

    @Test
    fun quickPowerPressesInTheBackgroundReportAButtonSosAndProxyActivityCalls() {
        mapScreen()
        // The power-button settings are written directly as JSON, with three presses required.
        prefs.prefs.edit().putString(PreferenceKey.PowerButtonsSOSSettings.key, """{"enabled":true,"requiredClicks":3}""").commit()
        // The screen goes off: the app is in the background and the keyguard locked.
        controller.pause().stop()
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        // With the keyguard locked and the activity stopped, screen broadcasts arrive as they
        // would with the device asleep.
        shadowOf(app.getSystemService(KeyguardManager::class.java)!!).setKeyguardLocked(true)
        // Android keeps one registration of a receiver with an equal filter; Robolectric keeps each.
        val receiver = GlobalContext.get().get<LocationServiceConnector>().powerOnOffReceiver
        app.unregisterReceiver(receiver)
        app.registerReceiver(receiver, PowerOnOffBroadcastReceiver.createIntentFilter())
        screen(false)
        // Real time passes after the first screen-off press.
        Thread.sleep(1600)
        // The slow press began again: two quick presses are not yet three.
        screen(true)
        screen(false)
        // Draining the started services here consumes them all, so the search after the next press
        // sees only services started since.
        assertTrue(generateSequence { shadowOf(app).nextStartedService }.none { it.action == "ACTION_TRIPLE_CLICK_POWER_BUTTON" })
        screen(true)
        // The press that completes the count starts a service with
        // ACTION_TRIPLE_CLICK_POWER_BUTTON.
        val sos = generateSequence { shadowOf(app).nextStartedService }.first { it.action == "ACTION_TRIPLE_CLICK_POWER_BUTTON" }
        assertTrue(shadowOf(app.getSystemService(NotificationManager::class.java)!!).getNotification(10010) != null)
        // The captured intent is handed to the tracking service by hand, because a service started
        // under Robolectric does not run on its own.
        service.onStartCommand(sos, 0, 1)
        waitUntil { serverHistory().contains("\"sosActivationType\":\"button\"") }
        var proxy: Intent? = null
        // Each poll takes one started activity and keeps it only if it is ProxyActivity; the
        // assignment inside the lambda carries the match out.
        waitUntil { proxy = shadowOf(app).nextStartedActivity?.takeIf { it.component?.className == ProxyActivity::class.java.name }; proxy != null }
        val activity = Robolectric.buildActivity(ProxyActivity::class.java, proxy).setup().get()
        // The call is started once the window gains focus, so focus is given by hand.
        activity.onWindowFocusChanged(true)
        assertEquals(Uri.parse("tel:+15550100911"), shadowOf(activity).nextStartedActivity.data)
    }

    @Test
    fun hardwareSosKeyHeldThroughTheCountdownSendsTheSos() {
        mapScreen()
        val container = home.binding.activityPridanexSosContainer
        app.sendBroadcast(Intent("com.pridanex.intent.action.SOS_KEY_DOWN"))
        ShadowLooper.idleMainLooper()
        // Key down shows the SOS countdown container.
        assertTrue(container.isShown)
        app.sendBroadcast(Intent("com.pridanex.intent.action.SOS_KEY_UP"))
        ShadowLooper.idleMainLooper(20, TimeUnit.SECONDS)
        assertTrue(!container.isShown)
        // Releasing the key and passing 20 seconds hides the container without raising the SOS.
        assertTrue(!prefs.isSOSEnabled())
        app.sendBroadcast(Intent("com.pridanex.intent.action.SOS_KEY_DOWN"))
        // Keeping the key down for 16 seconds lets the countdown run out, after which the SOS flag
        // and the report follow.
        ShadowLooper.idleMainLooper(16, TimeUnit.SECONDS)
        waitUntil { prefs.isSOSEnabled() }
        waitUntil { serverHistory().contains("\"sos\":true") }
    }

    private fun accelerate(sensors: SensorManager, magnitude: Float) {
        // The whole magnitude is on the z axis, and the timestamp comes from the elapsed-realtime
        // clock, as real sensor events use.
        val event = SensorEventBuilder.newBuilder().setSensor(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)!!)
            .setValues(floatArrayOf(0f, 0f, magnitude)).setTimestamp(SystemClock.elapsedRealtimeNanos()).build()
        shadowOf(sensors).sendSensorEventToListeners(event)
    }

    @Test
    fun aFallCountsDownThenSendsTheSosUnlessStopped() {
        val sensors = app.getSystemService(SensorManager::class.java)!!
        // The accelerometer is added before mapScreen(), so it exists when the fall detector asks
        // for the default sensor.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER))
        mapScreen()
        // Fall detection is enabled in prefs as JSON with sensitivity 0.5, and the idle lets the
        // app apply it.
        prefs.prefs.edit().putString(PreferenceKey.FallDetectSettings.key, """{"enabled":true,"sensitivity":0.5}""").commit()
        ShadowLooper.idleMainLooper()
        fun fall() {
            // A near-zero reading, 450 ms of real time, then a reading of 30 together make up one
            // fall.
            accelerate(sensors, 0.1f)
            Thread.sleep(450)
            accelerate(sensors, 30f)
            ShadowLooper.idleMainLooper()
        }
        fall()
        val container = home.binding.activitySosContainer
        assertTrue(container.isShown)
        // The user stops it: nothing is sent.
        home.supportFragmentManager.findFragmentByTag("TelvoVelDialog")!!.requireView().requireViewById<View>(R.id.btnCancelSos).performClick()
        // After the cancel button is tapped, 20 seconds pass without the SOS being raised, and the
        // countdown container is hidden.
        ShadowLooper.idleMainLooper(20, TimeUnit.SECONDS)
        assertTrue(!container.isShown)
        assertTrue(!prefs.isSOSEnabled())
        // Real time and a middling reading separate the second fall from the first.
        Thread.sleep(1600)
        accelerate(sensors, 12f)
        fall()
        // This time nothing stops the countdown, and 16 seconds let it finish, so the SOS is sent.
        ShadowLooper.idleMainLooper(16, TimeUnit.SECONDS)
        waitUntil { prefs.isSOSEnabled() }
        waitUntil { serverHistory().contains("\"sos\":true") }
    }

    @Test
    fun cancelAccidentalDispatchClearsTheSos() {
        val map = mapScreen().binding!!
        press(map, 4)
        waitUntil { serverHistory().contains("\"sos\":true") }
        // The settings tab is selected through the bottom navigation, just as a tap on it would.
        home.binding.bottomNavigation.selectedItemId = R.id.settings
        ShadowLooper.idleMainLooper()
        val settings = home.supportFragmentManager.findFragmentByTag("SettingsFragment") as SettingsFragment
        settings.binding!!.settingsMenu.menuItems.first { it.menuItem == SettingsMenuItem.CancelAccidentalDispatch }.performClick()
        // The confirmation dialog may be added to either the settings fragment's manager or the
        // activity's, so either one ends the wait.
        waitUntil { settings.childFragmentManager.findFragmentByTag("SimpleAlertDialog") != null || dialog("SimpleAlertDialog") != null }
        // The cancellation reaches the server as sosCancelled true, and the prefs flag clears
        // afterwards.
        assertTrue(serverHistory().contains("\"sosCancelled\":true"))
        waitUntil { !prefs.isSOSEnabled() }
    }
}
