package ui

import app.locationhistory.CameraIdleAction
import map.OnCameraIdleListener

class CameraMoveEndedListener(
    private val callback: CameraIdleAction
) : OnCameraIdleListener {

    override fun onCameraIdle() {
        // Every idle notification is forwarded to the callback without filtering.
        callback.invoke()
    }
}
