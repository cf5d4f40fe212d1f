/*
 * Binder holding a LocationTrackingForegroundService reference, so whoever receives it can reach
 * that service instance directly.
 */
package app.alerts;

import android.os.Binder;

import com.obnenor.mobile.location.LocationTrackingForegroundService;

public final class ServiceBinder extends Binder {
    public final LocationTrackingForegroundService service;

    public ServiceBinder(LocationTrackingForegroundService service) {
        this.service = service;
    }
}
