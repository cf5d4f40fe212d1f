package app.alerts;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.obnenor.mobile.location.LocationTrackingForegroundService;

import java.util.Calendar;

import app.auth.SessionManager;
import androidx.core.content.ContextCompat;
import app.telvovel.DependencyLookup;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;

import org.koin.core.Koin;
import org.koin.core.component.KoinComponent;
import org.koin.core.context.GlobalContext;

public final class TimeTickReceiver extends BroadcastReceiver implements KoinComponent {
    /** The minute tick that the connector registers this receiver for. */
    public static IntentFilter createIntentFilter() {
        return new IntentFilter(Intent.ACTION_TIME_TICK);
    }

    /**
     * SYNCHRONIZED mode runs the lookup once even if broadcasts arrive on several threads.
     */
    public final Lazy koin$delegate = LazyKt.lazy(LazyThreadSafetyMode.SYNCHRONIZED, new DependencyLookup(this, 4));

    @Override
    public final Koin getKoin() {
        return GlobalContext.INSTANCE.get();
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
            // go through startForegroundService instead.
            if (Build.VERSION.SDK_INT >= 26) {
                // A null context skips the start on both paths.
                if (context != null) {
                    ContextCompat.startForegroundService(context, serviceIntent);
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
