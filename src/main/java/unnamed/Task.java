package unnamed;

import java.io.File;
import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Fetches its file: the body of a successful answer is written to the task's path, whole or not
 * at all. It tells the task's listeners how it ended and leaves the registry; a paused task is
 * left as it is.
 */
public class Task extends PriorityRunnable {
    private static final OkHttpClient CLIENT = new OkHttpClient();

    private final TaskWrapper wrapper;

    public Task(TaskWrapper wrapper) {
        this.wrapper = wrapper;
    }

    public TaskWrapper getWrapper() {
        return wrapper;
    }

    /** Writes a successful answer's body to the file, else fails with the answer's code. */
    static ResponseConverter<File> toFile(final File file) {
        return new ResponseConverter<File>() {
            @Override
            public File convertResponse(Response response) throws Throwable {
                if (!response.isSuccessful()) {
                    throw new TaskException(response.code(), "HTTP " + response.code());
                }
                File dir = file.getParentFile();
                if (dir != null && !FileUtils.ensureDirectory(dir)) {
                    throw new IOException("can't create " + dir);
                }
                FileUtils.copy(response.body().byteStream(), file);
                return file;
            }
        };
    }

    @Override
    public void run() {
        long id = wrapper.getId();
        wrapper.setState(TaskWrapper.STATE_RUNNING);
        Request request = new Request.Builder().url(wrapper.info.url).build();
        try (Response response = CLIENT.newCall(request).execute()) {
            File file = toFile(new File(wrapper.info.filePath)).convertResponse(response);
            wrapper.setState(TaskWrapper.STATE_DONE);
            TaskRegistry.remove(id);
            for (TaskCallback callback : TaskListenerRegistry.getInstance().unregisterListeners(id)) {
                callback.onComplete(id, file);
            }
        } catch (Throwable t) {
            if (wrapper.getState() == TaskWrapper.STATE_PAUSED) {
                return;
            }
            wrapper.setState(TaskWrapper.STATE_FAILED);
            TaskRegistry.remove(id);
            int code = t instanceof TaskException ? ((TaskException) t).code : 0;
            for (TaskCallback callback : TaskListenerRegistry.getInstance().unregisterListeners(id)) {
                callback.onError(id, String.valueOf(t.getMessage()), code, TaskWrapper.STATE_FAILED);
            }
        }
    }

    static final class TaskException extends IOException {
        final int code;

        TaskException(int code, String message) {
            super(message);
            this.code = code;
        }
    }
}
