package unnamed;

/**
 * A listener whose result is read as T (a String, or a Bitmap for an image request).
 */
public abstract class HttpCallback<T> extends RequestListener<T> {
}
