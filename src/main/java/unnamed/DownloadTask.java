package unnamed;

import com.bilibili.game.sdk.gscloudstorage.model.request.ArchiveDownloadRequest;
import com.google.gson.reflect.TypeToken;
import com.http.lib.exception.HttpException;

import copy.google.json.JSON;

import java.io.File;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.Response;
import okio.BufferedSink;
import okio.Okio;

/**
 * Fetches one archive on the thread that runs it and writes it to a path: onStart, then onSuccess
 * once the file is written, onFailure when the server answers with its JSON instead of the file, or
 * onError, then onFinish.
 */
public class DownloadTask implements Runnable {
    private final ArchiveDownloadRequest request;
    private final String path;
    private final Callback<Void> callback;

    public DownloadTask(ArchiveDownloadRequest request, String path, Callback<Void> callback) {
        this.request = request;
        this.path = path;
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.onStart();
        try (Response response = AppExecutors.getInstance().client().newCall(request.generateRequest()).execute()) {
            if (!response.isSuccessful()) {
                throw new HttpException(response.code(), response.message());
            }
            MediaType type = response.body().contentType();
            if (type != null && "json".equals(type.subtype())) {
                ApiResponse<Void> answer = new JSON().fromJson(response.body().string(), new TypeToken<ApiResponse<Void>>() {
                }.getType());
                callback.onFailure(answer.getMsg(), answer.getCode());
            } else {
                File file = new File(path);
                if (file.getParentFile() != null) {
                    file.getParentFile().mkdirs();
                }
                File temp = new File(path + ".tmp");
                try (BufferedSink sink = Okio.buffer(Okio.sink(temp))) {
                    sink.writeAll(response.body().source());
                }
                if (!temp.renameTo(file)) {
                    temp.delete();
                    throw new IOException("Cannot move archive to " + path);
                }
                callback.onSuccess(null);
            }
        } catch (Exception e) {
            callback.onError(HttpException.handleException(e));
        }
        callback.onFinish();
    }
}
