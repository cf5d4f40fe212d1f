package app.alerts;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.obnenor.mobile.location.LocationTrackingForegroundService;

import java.util.Calendar;

import app.auth.SessionManager;
import app.common.DeviceReportLoader;
import app.telvovel.DependencyLookup;

import kotlin.Lazy;
import kotlin.LazyThreadSafetyMode;

import maps.loader.l1_2;

public final class TimeTickReceiver extends BroadcastReceiver implements c8.a_2 {
    public static final DeviceReportLoader Companion = new DeviceReportLoader(12, 0);
    /**
     * SYNCHRONIZED mode runs the lookup once even if broadcasts arrive on several threads.
     */
    public final Lazy koin$delegate = l1_2.q(LazyThreadSafetyMode.SYNCHRONIZED, new DependencyLookup(this, 4));

    @Override
    public final b8.a_2 getKoin() {
        return d8.a_2.b.a();
    }

    // Forwards the time tick to the tracking service while a session is active
    @Override // android.content.BroadcastReceiver
    public final void onReceive(Context context, Intent intent) {
        // The tick is dropped without starting anything when no session is logged in.
        if (((SessionManager) this.koin$delegate.getValue()).isLoggedIn()) {
            Intent serviceIntent = new Intent(context, LocationTrackingForegroundService.class);
            serviceIntent.setAction("ACTION_TIME_TICK");
            // The time is taken at receipt and sent as epoch milliseconds.
            serviceIntent.putExtra("EXTRA_TIME", Calendar.getInstance().getTimeInMillis());
            // From API 26 startService is restricted for apps in the background, so newer versions
            // go through c.p instead.
            if (Build.VERSION.SDK_INT >= 26) {
                // A null context skips the start on both paths.
                if (context != null) {
                    androidx.core.view.accessibility.c.p(context, serviceIntent);
                    return;
                }
                return;
            } else if (context != null) {
                context.startService(serviceIntent);
                return;
            } else {
                return;
            }
        }
    }
}
