/*
 * An ApiError for a request that failed for lack of connectivity, defaulting to the no-internet
 * dialog message.
 */
package app.request

import app.error.ApiError
import com.obnenor.mobile.R
import com.obnenor.mobile.data.network.request.Request

class NoInternetRequest: ApiError {

    constructor(request: Request):
            super(request, R.string.dialog_no_internet_connection)
    constructor(request: Request, stringResId: Int):
            super(request, stringResId)

}
