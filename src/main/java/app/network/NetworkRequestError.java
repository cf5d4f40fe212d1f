/*
 * Request error type for network failures. It adds nothing to RequestError.
 */
package app.network;

import app.api.RequestError;

public final class NetworkRequestError extends RequestError {
}
