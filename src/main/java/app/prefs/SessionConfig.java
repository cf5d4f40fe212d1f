/*
 * Source of optional session settings. A null from any getter means the source has no value, and
 * refresh takes a Kotlin Continuation.
 */
package app.prefs;

import kotlin.coroutines.Continuation;
import kotlin.time.Duration;

import org.jetbrains.annotations.Nullable;

public interface SessionConfig {
    @Nullable
    Boolean getSessionsEnabled();

    @Nullable
    Duration getRestartTimeout();

    @Nullable
    Double getSamplingRate();

    Object refresh(Continuation continuation);
}
