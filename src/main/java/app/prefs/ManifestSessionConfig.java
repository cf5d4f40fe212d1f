/*
 * Reads Firebase Sessions settings from the app manifest's meta-data: the enabled flag, the
 * sampling rate and the restart timeout in seconds. The bundle is loaded once in the constructor.
 * Each getter returns null when its key is missing. refresh returns Unit at once, because manifest
 * values are fixed for the installed package.
 */
package app.prefs;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.time.Duration;
import kotlin.time.DurationKt;
import kotlin.time.DurationUnit;

import org.jetbrains.annotations.NotNull;

public final class ManifestSessionConfig implements SessionConfig {

    @NotNull
    public final Bundle metaData;

    public ManifestSessionConfig(@NotNull Context context) {
        Bundle bundle;

        try {
            ApplicationInfo applicationInfo = context.getPackageManager().
                    getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle2 = applicationInfo.metaData;
            // Missing meta-data becomes Bundle.EMPTY, so the getters see every key as absent
            // instead of reading a null bundle.
            bundle = bundle2 == null ? Bundle.EMPTY : bundle2;
        } catch (Throwable throwable) {
            // A lookup failure such as NameNotFoundException is rethrown unchecked, so the
            // constructor does not declare it.
            throw sneakyThrow(throwable);
        }

        this.metaData = bundle;
    }

    @Override
    public Double getSamplingRate() {
        // The key is checked first because getDouble returns 0.0 for a missing key, which would
        // look like a real rate.
        return metaData.containsKey("firebase_sessions_sampling_rate")
                ? metaData.getDouble("firebase_sessions_sampling_rate") : null;
    }

    @Override
    public Boolean getSessionsEnabled() {
        Bundle bundle = this.metaData;

        // Without the check, getBoolean would return false for a missing key, and null could not
        // mean "not set".
        return bundle.containsKey("firebase_sessions_enabled")
                ? bundle.getBoolean("firebase_sessions_enabled") :
                null;
    }

    @Override
    public Duration getRestartTimeout() {
        Bundle bundle = this.metaData;
        // The stored int is read as seconds, so 1800 becomes a 30-minute Duration.
        return bundle.containsKey("firebase_sessions_sessions_restart_timeout")
                ? boxDuration(DurationKt.toDuration(bundle.getInt("firebase_sessions_sessions_restart_timeout"),
                DurationUnit.SECONDS))
                : null;
    }

    @Override
    public Object refresh(Continuation continuation) {
        return Unit.INSTANCE;
    }

    // Duration is a Kotlin value class: Java can't call its constructor, so the raw value that
    // toDuration returns is boxed through the box-impl method the Kotlin compiler gives the class.
    private static Duration boxDuration(long rawValue) {
        try {
            return (Duration) Duration.class.getMethod("box-impl", long.class).invoke(null, rawValue);
        } catch (ReflectiveOperationException e) {
            throw sneakyThrow(e);
        }
    }

    // Rethrows a checked exception without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased to Throwable, so nothing is checked at runtime and the original
        // exception propagates. The RuntimeException return type only lets callers write throw.
        throw (T) thrown;
    }
}
