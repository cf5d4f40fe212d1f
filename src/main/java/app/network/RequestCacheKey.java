/*
 * Map key for a client, built from a cache, request options and a URL. equals compares all three,
 * and the hash is computed once when the key is made.
 */
package app.network;

import java.util.Arrays;

import app.api.RequestOptions;

public final class RequestCacheKey {

    public final com.android.volley.toolbox.a_2 cache;
    public final RequestOptions request;
    public final String url;
    public final int hash;

    public RequestCacheKey(com.android.volley.toolbox.a_2 cache, RequestOptions request, String url) {
        this.cache = cache;
        this.request = request;
        this.url = url;
        // The hash is fixed here, so the referenced objects must not change in a way that alters
        // equals while the key is in a map. Arrays.hashCode counts a null field as 0.
        this.hash = Arrays.hashCode(new Object[]{cache, request, url});
    }

    @Override
    public final boolean equals(Object other) {
        // Null and any other type never equal a key, and the same instance always does.
        if (other == null) {
            return false;

        }

        if (other == this) {
            return true;
        }
        if (!(other instanceof RequestCacheKey)) {
            return false;
        }

        RequestCacheKey cacheKey = (RequestCacheKey) other;

        if (!TextResources.equal(this.cache, cacheKey.cache)) {
            return false;
        }

        if (!TextResources.equal(this.request, cacheKey.request)) {
            return false;
        }

        if (!TextResources.equal(this.url, cacheKey.url)) {
            return false;
        }

        return true;
    }


    @Override
    public final int hashCode() {
        // Returns the stored hash, which matches for keys whose three fields hash the same.
        return this.hash;
    }
}
