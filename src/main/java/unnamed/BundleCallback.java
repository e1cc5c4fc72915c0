package unnamed;

/**
 * A cloud-archive call's outcome as the game hears it: onSuccess, or onFailed with the text to show
 * and its code, then onComplete.
 */
public interface BundleCallback<T> {
    void onSuccess(T result);

    void onFailed(String msg, String code);

    void onComplete();

    /** onFailed under the name CloudStorageManager calls it by. */
    default void onError(String msg, String code) {
        onFailed(msg, code);
    }
}
