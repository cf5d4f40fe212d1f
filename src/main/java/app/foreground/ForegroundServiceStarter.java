/*
 * Asks the home activity, acting as the Context, to start the given service intent in the
 * foreground.
 */
package app.foreground;

import android.content.Intent;

import com.obnenor.mobile.ui.home.HomeActivity;

public abstract class ForegroundServiceStarter {

    public static void startForeground(HomeActivity homeActivity, Intent intent) {
        homeActivity.startForegroundService(intent);

    }
}
