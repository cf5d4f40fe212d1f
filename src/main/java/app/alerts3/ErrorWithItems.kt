package app.alerts3

import app.error.ApiError

/**
 * Pairs an ApiError with an optional list of items of any type.
 */
class ErrorWithItems(val error: ApiError, val items: ArrayList<*>?)
