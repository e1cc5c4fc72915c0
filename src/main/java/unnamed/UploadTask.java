/*
 * Runs the request on the client from AppExecutors and parses the body as an ApiResponse with no
 * data. Any failure, from a status outside 2xx to a parse error, is turned into an HttpException
 * by handleException before onError is called.
 */
package unnamed;

import com.bilibili.game.sdk.gscloudstorage.model.request.ArchiveUploadRequest;
import com.google.gson.reflect.TypeToken;
import com.http.lib.exception.HttpException;

import copy.google.json.JSON;

import okhttp3.Response;

/**
 * Sends one archive upload on the thread that runs it: onStart, then onSuccess with the server's
 * answer or onError, then onFinish.
 */
public class UploadTask implements Runnable {
    private final ArchiveUploadRequest request;
    private final Callback<ApiResponse<Void>> callback;

    public UploadTask(ArchiveUploadRequest request, Callback<ApiResponse<Void>> callback) {
        this.request = request;
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.onStart();
        // try-with-resources closes the response on every path, including when an exception is
        // thrown.
        try (Response response = AppExecutors.getInstance().client().newCall(request.generateRequest()).execute()) {
            if (!response.isSuccessful()) {
                throw new HttpException(response.code(), response.message());
            }
            // The anonymous TypeToken subclass keeps the generic type ApiResponse<Void> at
            // runtime, which a plain class literal would lose.
            ApiResponse<Void> answer = new JSON().fromJson(response.body().string(), new TypeToken<ApiResponse<Void>>() {
            }.getType());
            callback.onSuccess(answer);
        } catch (Exception e) {
            callback.onError(HttpException.handleException(e));
        }
        // This sits outside the try, so onFinish follows both outcomes; an exception thrown by
        // onSuccess itself reaches onError first.
        callback.onFinish();
    }
}
