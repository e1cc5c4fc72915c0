/*
 * Converts an OkHttp Response into a value of type T and may throw any Throwable.
 */
package unnamed;

import okhttp3.Response;

public abstract interface ResponseConverter<T> {
    public abstract T convertResponse(Response response)
            throws Throwable;
}
