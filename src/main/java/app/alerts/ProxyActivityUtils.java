/*
 * Static helpers: two make a ProxyActivity show over the lock screen and turn the screen on, one
 * does nothing, and one creates a DelegateLastClassLoader from a dex path and a parent loader.
 */
package app.alerts;

import com.obnenor.mobile.location.ProxyActivity;

import dalvik.system.DelegateLastClassLoader;

public abstract class ProxyActivityUtils {
    public static void noOp() {
    }

    public static void showWhenLocked(ProxyActivity $this$showWhenLocked) {
        $this$showWhenLocked.setShowWhenLocked(true);
    }

    public static void turnScreenOn(ProxyActivity $this$turnScreenOn) {
        $this$turnScreenOn.setTurnScreenOn(true);
    }

    public static DelegateLastClassLoader createDelegateClassLoader(String dexPath, ClassLoader parent) {
        return new DelegateLastClassLoader(dexPath, parent);
    }
}
