/*
 * Relays the download task's results to the caller's Callback. Each stage is posted to the main
 * handler, where it is forwarded if a callback was given and reported as a downloadArchive_<stage>
 * event. Because each method only posts, the caller sees the stages in the order the task invoked
 * them. Failure reports also carry the code and message.
 */
package unnamed;

import com.base.baseconnnect.BaseSDKConnectManager;

import java.util.HashMap;
import java.util.Map;

public class DownloadCallback implements Callback<Void> {

    /**
     * Raw-typed, so any Callback can be passed. Its onSuccess always receives null.
     */
    private final Callback callback;

    public DownloadCallback(final ArchiveManager archiveManager, final Callback callback) {
        this.callback = callback;
    }

    @Override
    public void onSuccess(Void result) {
        // Posting moves the call off the task's thread, so the caller's callback runs on the main
        // handler's thread.
        AppExecutors.getInstance().getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onSuccess(null);
                }
                BaseSDKConnectManager.getInstance()
                        .reportCustomEvent(true, "gs-cloud-storage", "downloadArchive_onSuccess", "ArchiveManager", "1", null);
            }
        });

    }

    @Override
    public void onError(final Throwable e) {
        // The Throwable is passed on as is, without conversion through
        // HttpException.handleException.
        AppExecutors.getInstance().getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onError(e);
                }
                BaseSDKConnectManager.getInstance()
                        .reportCustomEvent(true, "gs-cloud-storage", "downloadArchive_onError", "ArchiveManager", "1", null);
            }
        });

    }

    @Override
    public void onFinish() {
        AppExecutors.getInstance().getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onFinish();
                }
                BaseSDKConnectManager.getInstance()
                        .reportCustomEvent(true, "gs-cloud-storage", "downloadArchive_onFinish", "ArchiveManager", "1", null);
            }
        });

    }

    @Override
    public void onStart() {
        AppExecutors.getInstance().getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onStart();
                }
                BaseSDKConnectManager.getInstance()
                        .reportCustomEvent(true, "gs-cloud-storage", "downloadArchive_onStart", "ArchiveManager", "1", null);
            }
        });

    }

    /**
     * msg and code are final so the posted Runnable can still read them after this method has
     * returned.
     */
    @Override
    public void onFailure(final String msg, final String code) {
        AppExecutors.getInstance().getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onFailure(msg, code);
                }
                Map<String, String> error = new HashMap<>();
                error.put("code", code);
                error.put("msg", msg);
                BaseSDKConnectManager.getInstance()
                        .reportCustomEvent(true, "gs-cloud-storage", "downloadArchive_onFailure", "ArchiveManager", "1", error);
            }
        });

    }
}
