package unnamed;

import java.io.File;

/**
 * Hears how a task ends: with its file, or with an error (message, HTTP code or 0, and the state
 * the task was in).
 */
public interface TaskCallback {
    void onComplete(long taskId, File file);

    void onError(long taskId, String message, int code, int state);
}
