/*
 * AlarmPowerState and RowStatus both name the same PermissionState type.
 */
package status

typealias AlarmPowerState = app.alerts2.PermissionState
typealias CustomRowStatus = app.alerts2.PermissionDenied
typealias RowStatus = app.alerts2.PermissionState
