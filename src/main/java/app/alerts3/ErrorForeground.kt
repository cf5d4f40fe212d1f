package app.alerts3

import app.support.CommonUtils

/**
 * Equality compares the wrapped ErrorWithItems, which is a plain class and compares by reference.
 */
data class ErrorForeground(val error: ErrorWithItems) : CommonUtils()
