package permissions

/** The permission items are one enum, also called PermissionRequest. */
typealias PermissionRequest = app.alerts2.PermissionItem
