package com.obnenor.mobile.data.network.request

// Every API action the app can request.
enum class Request {
    /**
     * Declaration order sets each constant's ordinal; inserting or reordering shifts them.
     */
    CheckIn,
    UserLogin,
    UserUpdate,
    ForgotPass,
    ChangePass,
    DeviceReport,
    LocationHistory,
    CancelAccidentalDispatch,
    PredatorsList,
    PredatorsDetails,
    GetLatestCarriesLocations,
    GetContacts,
    GetAlertZones
}
