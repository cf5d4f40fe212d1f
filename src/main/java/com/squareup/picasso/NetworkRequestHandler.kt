/*
 * Loads http and https images for Picasso with a blocking OkHttp call. It turns Picasso's network
 * policy into a Cache-Control header, rewrites ws and wss URLs to http and https, runs the
 * request, and throws on an unsuccessful response or an empty cached body. Bytes that came from
 * the network are reported to the dispatcher's handler, and the body source is returned with its
 * origin.
 */
package com.squareup.picasso

import android.net.NetworkInfo
import e4.w_2
import okhttp3.CacheControl
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.internal.connection.RealCall

class NetworkRequestHandler(private val clientHolder: t_2, private val dispatcherHolder: h0_2) : RequestHandler() {

    override fun canHandleRequest(data: Request): Boolean {
        val scheme = data.uri.scheme
        return "http" == scheme || "https" == scheme
    }

    override fun getRetryCount(): Int {
        // Picasso may retry a failed load from this handler up to two times.
        return 2
    }

    override fun load(data: Request, networkPolicy: Int): w_2? {
        // Policy 0 sets no flags and leaves the header alone. Offline-only forces the cache;
        // otherwise noCache is set when disk reads are off and noStore when disk writes are off.
        val cacheControl: CacheControl? = if (networkPolicy != 0) {
            when {
                NetworkPolicy.isOfflineOnly(networkPolicy) -> {
                    CacheControl.FORCE_CACHE
                }
                else -> {
                    CacheControl.Builder().apply {
                        if (!NetworkPolicy.shouldReadFromDiskCache(networkPolicy)) {
                            noCache()
                        }
                        if (!NetworkPolicy.shouldWriteToDiskCache(networkPolicy)) {
                            noStore()
                        }
                    }.build()
                }
            }
        } else {
            null
        }
        val request = okhttp3.Request.Builder().apply {
            var url = data.uri.toString()
            if (url.startsWith("ws:", true)) {
                url = "http:" + url.substring(3)
            } else if (url.startsWith("wss:", true)) {
                url = "https:" + url.substring(4)
            }
            url(url.toHttpUrl())
            cacheControl?.let { newCacheControl ->
                val cacheControlHeaderValue = newCacheControl.toString()
                // A CacheControl with no directives renders as an empty string, so the header is
                // removed instead of being sent empty.
                if (cacheControlHeaderValue.isEmpty()) {
                    removeHeader("Cache-Control")
                } else {
                    header("Cache-Control", cacheControlHeaderValue)
                }
            }
        }.build()
        val client = clientHolder.a
        // execute blocks the calling thread until the response headers arrive.
        val response = RealCall(client, request, false).execute()
        val isSuccess = response.isSuccessful

        val body = response.body!!

        if (!isSuccess) {
            // The body is closed before throwing so that its connection is released; the exception
            // carries the HTTP status code.
            body.close()
            throw ResponseException(response.code)
        }
        val loadedFrom =
            if (response.cacheResponse == null) LoadedFrom.NETWORK else LoadedFrom.DISK

        // An unknown length (-1) passes this check, and only an explicit zero is rejected.
        if (loadedFrom == LoadedFrom.DISK && body.contentLength() == 0L) {
            body.close()
            throw ContentLengthException("Received response with 0 content-length header.")
        }
        if (loadedFrom == LoadedFrom.NETWORK && body.contentLength() > 0) {
            // The handler is sent a message with code 4 and the body length; unknown or zero
            // lengths are not reported.
            val handler = dispatcherHolder.b
            handler.sendMessage(handler.obtainMessage(4, body.contentLength()))
        }
        return w_2(body.source(), loadedFrom)
    }

    /**
     * Returns true when no network info is given or when the network is connected.
     */
    override fun f(info: NetworkInfo?): Boolean {
        return info == null || info.isConnected
    }

}
