/*
 * Forwards each camera-idle event from a GoogleMap to the given CameraIdleAction.
 */
package ui

import app.locationhistory.CameraIdleAction
import com.google.android.gms.maps.GoogleMap.OnCameraIdleListener

class CameraMoveEndedListener(
    private val callback: CameraIdleAction
) : OnCameraIdleListener {

    override fun onCameraIdle() {
        callback.invoke()
    }
}
