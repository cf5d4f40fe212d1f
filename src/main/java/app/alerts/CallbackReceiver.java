/*
 * Broadcast receiver that runs a Function0 callback each time it receives a broadcast.
 */
package app.alerts;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.common.DeviceReportLoader;

import kotlin.jvm.functions.Function0;

public final class CallbackReceiver extends BroadcastReceiver {
    public static final DeviceReportLoader Companion = new DeviceReportLoader(18, 0);
    public Function0 callback;

    @Override // android.content.BroadcastReceiver
    public final void onReceive(Context context, Intent intent) {
        // callback must be assigned before the first broadcast arrives; if it is still null,
        // onReceive throws NullPointerException.
        this.callback.invoke();
    }
}
