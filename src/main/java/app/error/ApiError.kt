// A failed API request and the string resource of the message shown for it.
package app.error

import com.obnenor.mobile.data.network.request.Request

open class ApiError(val request: Request, val messageRes: Int)
