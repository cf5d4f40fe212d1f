// The error that view models post and screens show in the error dialog.
package app.alerts3

import app.error.ApiError

data class NetworkError(val errorInfo: ApiError)
