/*
 * Possible data collection states: enabled, disabled, no information, or an unexpected result.
 */
package app.sessions.status;

public enum DataCollectionStatus {

    ENABLED,
    DISABLED,
    NO_INFO,
    UNEXPECTED_RESULT
}
