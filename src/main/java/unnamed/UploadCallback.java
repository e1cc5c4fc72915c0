/*
 * Receives the upload task's parsed ApiResponse and relays each stage to the caller's Callback on
 * the main handler, reporting each stage as an uploadArchive_<stage> event. Unlike
 * DownloadCallback, it checks the server code itself. In onSuccess, any code other than "0000"
 * becomes a failure, so the caller's onSuccess fires only for "0000". Failure reports carry the
 * code and message whether they come from that check or from onFailure.
 */
package unnamed;

import com.base.baseconnnect.BaseSDKConnectManager;

import java.util.HashMap;
import java.util.Map;

public class UploadCallback implements Callback<ApiResponse<Void>> {

    /**
     * Raw-typed caller callback. It receives null on success, not the ApiResponse.
     */
    private final Callback callback;

    public UploadCallback(final ArchiveManager archiveManager, Callback callback) {
        this.callback = callback;
    }

    @Override
    public void onSuccess(final ApiResponse<Void> apiResponse) {
        // The code is checked before posting, on whatever thread calls onSuccess. apiResponse must
        // be non-null, or this line throws before anything reaches the caller.
        if ("0000".equals(apiResponse.getCode())) {
            AppExecutors.getInstance().getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onSuccess(null);
                    }
                    BaseSDKConnectManager.getInstance()
                            .reportCustomEvent(true, "gs-cloud-storage", "uploadArchive_onSuccess", "ArchiveManager", "1", null);
                }
            });
        } else {
            // A non-"0000" response produces the same uploadArchive_onFailure call and event as
            // onFailure below, so the two cases look alike in reports.
            AppExecutors.getInstance().getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onFailure(apiResponse.getMsg(), apiResponse.getCode());
                    }
                    Map<String, String> error = new HashMap<>();
                    error.put("code", apiResponse.getCode());
                    error.put("msg", apiResponse.getMsg());
                    BaseSDKConnectManager.getInstance()
                            .reportCustomEvent(true, "gs-cloud-storage", "uploadArchive_onFailure", "ArchiveManager", "1", error);
                }
            });

        }
    }

    @Override
    public void onError(final Throwable e) {
        // The Throwable is forwarded unchanged.
        AppExecutors.getInstance().getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onError(e);
                }
                BaseSDKConnectManager.getInstance()
                        .reportCustomEvent(true, "gs-cloud-storage", "uploadArchive_onError", "ArchiveManager", "1", null);
            }
        });

    }

    @Override
    public void onFinish() {
        // Posted like the other stages, so it runs after any outcome this object has already
        // posted.
        AppExecutors.getInstance().getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onFinish();
                }
                BaseSDKConnectManager.getInstance()
                        .reportCustomEvent(true, "gs-cloud-storage", "uploadArchive_onFinish", "ArchiveManager", "1", null);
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
                        .reportCustomEvent(true, "gs-cloud-storage", "uploadArchive_onStart", "ArchiveManager", "1", null);
            }
        });
    }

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
                        .reportCustomEvent(true, "gs-cloud-storage", "uploadArchive_onFailure", "ArchiveManager", "1", error);
            }
        });
    }
}
