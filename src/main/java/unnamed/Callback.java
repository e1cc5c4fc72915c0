package unnamed;

/**
 * How a cloud-archive call went, on the main thread: onStart, then onSuccess, onFailure (the server
 * answered with another code: its message and code) or onError (no answer could be had or read),
 * then onFinish.
 */
public interface Callback<T> {
    void onStart();

    void onSuccess(T result);

    void onFailure(String msg, String code);

    void onError(Throwable e);

    void onFinish();
}
