/*
 * State handler with two constructors. One is owned by the tracking service and starts in
 * TrackingServiceMode.Regular; the other is owned by a LocationSource and holds a ResultCallback
 * as its state. mode records which constructor ran (0 or 1), because state and owner are typed
 * Object.
 */
package app.alerts;

import com.obnenor.mobile.location.LocationTrackingForegroundService;

import app.location.LocationSource;

import app.state.StateHandlerBase;

import app.tasks.ResultCallback;

public final class ServiceStateHandler extends StateHandlerBase {
    // Records which constructor created this instance
    public final int mode;
    public Object state;
    public final Object owner;

    public ServiceStateHandler(LocationTrackingForegroundService service) {
        this.mode = 0;
        this.owner = service;
        TrackingServiceMode trackingServiceMode = TrackingServiceMode.Regular;
        this.state = trackingServiceMode;
    }

    public ServiceStateHandler(LocationSource locationSource, ResultCallback resultCallback) {
        this.mode = 1;
        this.state = resultCallback;
        this.owner = locationSource;
    }
}
