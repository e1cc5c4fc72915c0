/*
 * Wraps the cloud-save server calls (config, register, list, upload, download, delete) and a local
 * size measurement behind one shared instance, forwarding each stage to an optional caller
 * Callback and reporting it as a custom event. Config, register, list and delete run request
 * objects whose RequestListener parses the JSON body into ApiResponse and branches on the server
 * code. Upload and download hand their request to a task on RealTimeThreadPool, with
 * UploadCallback or DownloadCallback relaying the results. initArchive writes the domain list and
 * ping URL into ApiConstants, and every request here reads ApiConstants.domains when it is built.
 * Requests built before initArchive succeeds therefore use whatever domains ApiConstants held
 * before. Any listener told that the line state is SWITCHED stores the new domains for later
 * requests.
 */
package unnamed;

import com.base.commonlib.logger.Logger;
import com.base.commonlib.utils.RealTimeThreadPool;
import com.base.baseconnnect.BaseSDKConnectManager;
import com.bilibili.game.sdk.gscloudstorage.model.ArchiveInfo;
import com.bilibili.game.sdk.gscloudstorage.model.request.ArchiveConfigRequest;
import com.bilibili.game.sdk.gscloudstorage.model.request.ArchiveDeleteRequest;
import com.bilibili.game.sdk.gscloudstorage.model.request.ArchiveDownloadRequest;
import com.bilibili.game.sdk.gscloudstorage.model.request.ArchiveListRequest;
import com.bilibili.game.sdk.gscloudstorage.model.request.ArchiveRegisterRequest;
import com.bilibili.game.sdk.gscloudstorage.model.request.ArchiveUploadRequest;
import com.google.gson.reflect.TypeToken;
import com.http.lib.exception.HttpException;
import com.http.lib.model.SwitchState;

import copy.google.json.JSON;
import copy.google.json.JsonArray;
import copy.google.json.JsonObject;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Request;

/**
 * Singleton front for the cloud-save calls. Request parameters are read from the static
 * CloudStorageConfig and ApiConstants fields when each call starts, so those fields must be set beforehand. Each callback
 * stage is also reported as the event "<operation>_<stage>".
 */
public class ArchiveManager {

    /**
     * Declared volatile so the double-checked locking in getInstance cannot give another thread a
     * reference before the constructor's writes are visible.
     */
    public volatile static ArchiveManager instance;

    /**
     * The first check avoids taking the lock once the instance exists. The second check inside the
     * class lock makes two threads that both passed the first check create only one instance.
     */
    public static ArchiveManager getInstance() {
        if (instance == null) {
            synchronized (ArchiveManager.class) {
                if (instance == null) {
                    instance = new ArchiveManager();
                }
            }
        }
        return instance;
    }

    /**
     * File or directory measured by getLocalArchiveSize. uploadArchive and downloadArchive take
     * their own path argument instead of reading this field.
     */
    public String path;

    public String getPath() {
        return path;
    }

    /**
     * Set this before the worker task of getLocalArchiveSize runs, because that task builds a File
     * from the field.
     */
    public void setPath(String path) {
        this.path = path;
    }

    /**
     * 初始化配置获取config接口
     * @param callback 反馈
     */

    public void initArchive(final Callback<Void> callback) {
        // Only the current domain list is sent. The response decides the domains and ping URL that
        // later requests use.
        new ArchiveConfigRequest(ApiConstants.domains).execute(new RequestListener<String>() {
            @Override
            public void onStart() {
                // The caller's callback is optional, so each stage checks it for null, while the
                // event is reported either way.
                if (callback != null) {
                    callback.onStart();
                }
                BaseSDKConnectManager.getInstance()
                        .reportCustomEvent(true, "gs-cloud-storage", "init_onStart", "ArchiveManager", "1", null);
            }

            // When the request layer reports that it switched to another line, the new domain list
            // is stored globally so later requests start from it.
            @Override
            public void switchLines(List<String> domains, SwitchState switchState) {
                if (switchState == SwitchState.SWITCHED) {
                    ApiConstants.setDomains(domains);
                }
            }

            @Override
            public void onSuccess(Request request, String data) {
                ApiResponse<JsonObject> apiResponse;
                try {
                    // A body that fails to parse is reported through onError, not onFailure, with
                    // the exception converted by HttpException.handleException. The return skips
                    // the code check below.
                    apiResponse = new JSON().fromJson(data, new TypeToken<ApiResponse<JsonObject>>() {
                    }.getType());
                } catch (Exception e) {
                    if (callback != null) {
                        callback.onError(HttpException.handleException(e));
                    }
                    BaseSDKConnectManager.getInstance()
                            .reportCustomEvent(true, "gs-cloud-storage", "init_onError", "ArchiveManager", "1", null);
                    return;
                }
                // Only code "0000" counts as success here. Any other code goes to onFailure with
                // the server's message and code.
                if ("0000".equals(apiResponse.getCode())) {
                    JsonArray configItems = apiResponse.getData().getAsJsonArray("configItems");
                    // An empty array leaves ApiConstants unchanged but still reports success.
                    if (!configItems.isEmpty()) {
                        List<ConfigItem> configItemList = new JSON().fromJson(configItems, new TypeToken<List<ConfigItem>>() {
                        }.getType());
                        for (ConfigItem configItem : configItemList) {

                            // Items are applied in array order, so if "domain" appears twice the
                            // later list wins. Keys other than "domain" and "ping" are ignored.
                            if ("domain".equals(configItem.getKey())) {
                                ApiConstants.setDomains(configItem.getValues());
                            } else if ("ping".equals(configItem.getKey())) {
                                // Only the first ping value is kept. An empty value list leaves
                                // the previous pingUrl in place.
                                if (!configItem.getValues().isEmpty()) {
                                    ApiConstants.pingUrl = configItem.getValues().get(0);
                                }
                            }
                        }
                    }
                    // Success is reported only after ApiConstants has been updated, so requests
                    // started from onSuccess already use the new domains.
                    if (callback != null) {
                        callback.onSuccess(null);
                    }
                    BaseSDKConnectManager.getInstance()
                            .reportCustomEvent(true, "gs-cloud-storage", "init_onSuccess", "ArchiveManager", "1", null);
                } else {
                    if (callback != null) {
                        callback.onFailure(apiResponse.getMsg(), apiResponse.getCode());
                    }
                    // The failure event carries the server code and message, while error events
                    // carry null extra data, so the two can be told apart in reports.
                    Map<String, String> error = new HashMap<>();
                    error.put("code", apiResponse.getCode());
                    error.put("msg", apiResponse.getMsg());
                    BaseSDKConnectManager.getInstance()
                            .reportCustomEvent(true, "gs-cloud-storage", "init_onFailure", "ArchiveManager", "1", error);
                }

            }

            // Transport-level failures arrive here instead of onSuccess. They share the
            // init_onError event with the parse-failure path above.
            @Override
            public void onError(Request request, HttpException e) {
                if (callback != null) {
                    callback.onError(e);
                }
                BaseSDKConnectManager.getInstance()
                        .reportCustomEvent(true, "gs-cloud-storage", "init_onError", "ArchiveManager", "1", null);
            }

            @Override
            public void onFinish() {
                if (callback != null) {
                    callback.onFinish();
                }
                BaseSDKConnectManager.getInstance()
                        .reportCustomEvent(true, "gs-cloud-storage", "init_onFinish", "ArchiveManager", "1", null);
            }
        });
    }

    /**
     * 注册 registerArchive 接口
     * @param callback 反馈
     */
    public void registerArchive(final Callback<Void> callback) {
        // The ids are copied into the request when it is built, so changing CloudStorageConfig
        // afterwards does not affect a request already sent.
        ArchiveRegisterRequest request = new ArchiveRegisterRequest(ApiConstants.domains, CloudStorageConfig.gameId,
                CloudStorageConfig.accountId, CloudStorageConfig.gscId, CloudStorageConfig.channelId, CloudStorageConfig.bizParams);
        request.execute(new RequestListener<String>() {
            @Override
            public void onStart() {
                if (callback != null) {
                    callback.onStart();
                }
                // Register is the only call here that also writes to the debug log when it starts.
                Logger.d("ArchiveManager register onStart");
                BaseSDKConnectManager.getInstance()
                        .reportCustomEvent(true, "gs-cloud-storage", "register_onStart", "ArchiveManager", "1", null);
            }

            @Override
            public void switchLines(List<String> domains, SwitchState switchState) {
                if (switchState == SwitchState.SWITCHED) {
                    ApiConstants.setDomains(domains);
                }
            }

            @Override
            public void onSuccess(Request request, String data) {
                ApiResponse<Void> apiResponse;
                try {
                    // The body is parsed as ApiResponse<Void>, so only the code and message are
                    // read.
                    apiResponse = new JSON().fromJson(data, new TypeToken<ApiResponse<Void>>() {
                    }.getType());
                } catch (Exception e) {
                    if (callback != null) {
                        callback.onError(HttpException.handleException(e));
                    }
                    BaseSDKConnectManager.getInstance()
                            .reportCustomEvent(true, "gs-cloud-storage", "register_onError", "ArchiveManager", "1", null);
                    return;
                }

                // Code "4103" is handled exactly like "0000": the caller gets onSuccess and a
                // register_onSuccess event for either. Every other code goes to onFailure.
                switch (apiResponse.getCode()) {
                    case "0000":
                    case "4103":
                        if (callback != null) {
                            callback.onSuccess(null);
                        }
                        BaseSDKConnectManager.getInstance()
                                .reportCustomEvent(true, "gs-cloud-storage", "register_onSuccess", "ArchiveManager", "1", null);
                        break;
                    default:
                        if (callback != null) {
                            callback.onFailure(apiResponse.getMsg(), apiResponse.getCode());
                        }
                        Map<String, String> error = new HashMap<>();
                        error.put("code", apiResponse.getCode());
                        error.put("msg", apiResponse.getMsg());
                        BaseSDKConnectManager.getInstance()
                                .reportCustomEvent(true, "gs-cloud-storage", "register_onFailure", "ArchiveManager", "1", error);
                        break;
                }

            }

            @Override
            public void onError(Request request, HttpException e) {
                if (callback != null) {
                    callback.onError(e);
                }
                BaseSDKConnectManager.getInstance()
                        .reportCustomEvent(true, "gs-cloud-storage", "register_onError", "ArchiveManager", "1", null);
            }

            @Override
            public void onFinish() {
                if (callback != null) {
                    callback.onFinish();
                }
                BaseSDKConnectManager.getInstance()
                        .reportCustomEvent(true, "gs-cloud-storage", "register_onFinish", "ArchiveManager", "1", null);
            }
        });
    }

    /**
     * Measures the file or directory at the path field on a RealTimeThreadPool thread and posts
     * start, result and finish to the main handler, so the callback runs on that handler's thread.
     * Unlike the network calls, no start or finish event is reported, only
     * getLocalArchiveSize_onSuccess or getLocalArchiveSize_onError.
     */
    public void getLocalArchiveSize(final Callback<Long> callback) {
        RealTimeThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // onStart is posted before measuring begins. Posts to one handler run in
                    // order, so the caller sees onStart before onSuccess or onError.
                    AppExecutors.getInstance().getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {

                            if (callback != null) {
                                callback.onStart();
                            }
                        }
                    });
                    // The path field is read here on the worker thread, not when
                    // getLocalArchiveSize was called. A setPath call made in between changes which
                    // file is measured.
                    final long size = FileSizeUtils.getSize(new File(path), Integer.MAX_VALUE);
                    AppExecutors.getInstance().getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {

                            // onSuccess and onFinish run inside one posted task, so no other
                            // posted work runs between them.
                            if (callback != null) {
                                callback.onSuccess(size);
                            }
                            if (callback != null) {
                                callback.onFinish();
                            }
                            BaseSDKConnectManager.getInstance()
                                    .reportCustomEvent(true, "gs-cloud-storage", "getLocalArchiveSize_onSuccess", "ArchiveManager", "1", null);
                        }
                    });
                } catch (final Exception exception) {

                    // Any Exception from posting or measuring ends up here. It goes to onError
                    // unchanged rather than through HttpException.handleException as the network
                    // parse errors do.
                    AppExecutors.getInstance().getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {

                            if (callback != null) {
                                callback.onError(exception);
                            }
                            if (callback != null) {
                                callback.onFinish();
                            }
                            BaseSDKConnectManager.getInstance()
                                    .reportCustomEvent(true, "gs-cloud-storage", "getLocalArchiveSize_onError", "ArchiveManager", "1", null);
                        }
                    });

                }
            }
        });
    }

    /**
     * 获取远程存档信息接口
     * @param callback 反馈
     */
    public void fetchRemoteArchiveInfo(final Callback<ArchiveInfo> callback) {
        // Unlike register, the list request also sends CloudStorageConfig.gameVersion.
        new ArchiveListRequest(ApiConstants.domains, CloudStorageConfig.gameId, CloudStorageConfig.accountId, CloudStorageConfig.gscId,
                CloudStorageConfig.channelId, CloudStorageConfig.bizParams, CloudStorageConfig.gameVersion).execute(new RequestListener<String>() {
            @Override
            public void onStart() {
                if (callback != null) {
                    callback.onStart();
                }
                BaseSDKConnectManager.getInstance()
                        .reportCustomEvent(true, "gs-cloud-storage", "fetchRemoteArchiveInfo_onStart", "ArchiveManager", "1", null);
            }

            @Override
            public void switchLines(List<String> domains, SwitchState switchState) {
                if (switchState == SwitchState.SWITCHED) {
                    ApiConstants.setDomains(domains);
                }
            }

            @Override
            public void onSuccess(Request request, String data) {
                ApiResponse<JsonObject> apiResponse;
                try {
                    apiResponse = new JSON().fromJson(data, new TypeToken<ApiResponse<JsonObject>>() {
                    }.getType());
                } catch (Exception e) {
                    if (callback != null) {
                        callback.onError(HttpException.handleException(e));
                    }
                    BaseSDKConnectManager.getInstance()
                            .reportCustomEvent(true, "gs-cloud-storage", "fetchRemoteArchiveInfo_onError", "ArchiveManager", "1", null);
                    return;
                }

                if ("0000".equals(apiResponse.getCode())) {
                    // Only the first entry of "files" becomes the result. Any further entries are
                    // ignored.
                    JsonArray files = apiResponse.getData().getAsJsonArray("files");
                    // An empty list still counts as success but passes null, so a null ArchiveInfo
                    // means the server listed no archive.
                    if (files.isEmpty()) {
                        if (callback != null) {
                            callback.onSuccess(null);
                        }
                    } else {
                        ArchiveInfo archive = new JSON().fromJson(files.get(0), ArchiveInfo.class);
                        if (callback != null) {
                            callback.onSuccess(archive);
                        }
                    }
                    // The success event is reported for both the empty and the non-empty result.
                    BaseSDKConnectManager.getInstance()
                            .reportCustomEvent(true, "gs-cloud-storage", "fetchRemoteArchiveInfo_onSuccess", "ArchiveManager", "1", null);
                } else {
                    if (callback != null) {
                        callback.onFailure(apiResponse.getMsg(), apiResponse.getCode());
                    }
                    Map<String, String> error = new HashMap<>();
                    error.put("code", apiResponse.getCode());
                    error.put("msg", apiResponse.getMsg());
                    BaseSDKConnectManager.getInstance()
                            .reportCustomEvent(true, "gs-cloud-storage", "fetchRemoteArchiveInfo_onFailure", "ArchiveManager", "1", error);
                }
            }

            @Override
            public void onError(Request request, HttpException e) {
                if (callback != null) {
                    callback.onError(e);
                }
                BaseSDKConnectManager.getInstance()
                        .reportCustomEvent(true, "gs-cloud-storage", "fetchRemoteArchiveInfo_onError", "ArchiveManager", "1", null);
            }

            @Override
            public void onFinish() {
                if (callback != null) {
                    callback.onFinish();
                }
                BaseSDKConnectManager.getInstance()
                        .reportCustomEvent(true, "gs-cloud-storage", "fetchRemoteArchiveInfo_onFinish", "ArchiveManager", "1", null);
            }
        });
    }

    /**
     * Builds the upload request on the calling thread, reading CloudStorageConfig and ApiConstants
     * at this moment, then runs an UploadTask on RealTimeThreadPool. UploadCallback posts each
     * result back to the main handler. The remote name is fixed to "archive.zip", and the
     * description and time come from ApiConstants.archiveDesc and archiveTime, so those must be
     * set before the call. The path parameter shadows the path field, and md5 and fileSize are
     * passed on as given.
     */
    public void uploadArchive(String path, String md5, long fileSize, Callback<Void> callback) {
        RealTimeThreadPool.getInstance().execute(new UploadTask(new ArchiveUploadRequest(ApiConstants.domains, CloudStorageConfig.gameId,
                CloudStorageConfig.accountId, CloudStorageConfig.gscId, CloudStorageConfig.channelId, CloudStorageConfig.bizParams,
                "archive.zip", ApiConstants.archiveDesc, ApiConstants.archiveTime, fileSize, CloudStorageConfig.gameVersion,
                new File(path), md5), new UploadCallback(this, callback)));
    }

    /**
     * Builds a download request for archiveId on the calling thread and hands it, with the
     * destination path, to a DownloadTask on RealTimeThreadPool. DownloadCallback relays every
     * stage to the main handler. archiveId and path are passed on without checks here.
     */
    public void downloadArchive(String path, String archiveId, Callback<Void> callback) {
        RealTimeThreadPool.getInstance().execute(new DownloadTask(new ArchiveDownloadRequest(ApiConstants.domains, CloudStorageConfig.gameId,
                CloudStorageConfig.accountId, CloudStorageConfig.gscId, CloudStorageConfig.channelId, CloudStorageConfig.bizParams,
                archiveId, "archive.zip", CloudStorageConfig.gameVersion), path, new DownloadCallback(this, callback)));
    }

    /**
     * 删除云端存档 deleteArchive 接口
     * @param archiveId 存档id
     * @param callback 反馈
     */
    public void deleteArchive(String archiveId, final Callback<Void> callback) {
        // The file name is always "archive.zip"; only the archive id varies between
        // calls.
        ArchiveDeleteRequest request = new ArchiveDeleteRequest(ApiConstants.domains, CloudStorageConfig.gameId,
                CloudStorageConfig.accountId, CloudStorageConfig.gscId, CloudStorageConfig.channelId, CloudStorageConfig.bizParams,
                archiveId, "archive.zip", CloudStorageConfig.gameVersion);
        request.execute(new RequestListener<String>() {
            @Override
            public void onStart() {
                if (callback != null) {
                    callback.onStart();
                }
                BaseSDKConnectManager.getInstance()
                        .reportCustomEvent(true, "gs-cloud-storage", "deleteArchive_onStart", "ArchiveManager", "1", null);
            }

            @Override
            public void switchLines(List<String> domains, SwitchState switchState) {
                if (switchState == SwitchState.SWITCHED) {
                    ApiConstants.setDomains(domains);
                }
            }

            @Override
            public void onSuccess(Request request, String data) {
                ApiResponse<Void> apiResponse;
                try {
                    apiResponse = new JSON().fromJson(data, new TypeToken<ApiResponse<Void>>() {
                    }.getType());
                } catch (Exception e) {
                    if (callback != null) {
                        callback.onError(HttpException.handleException(e));
                    }
                    BaseSDKConnectManager.getInstance()
                            .reportCustomEvent(true, "gs-cloud-storage", "deleteArchive_onError", "ArchiveManager", "1", null);
                    return;
                }

                // Any code other than "0000" is a failure here. Delete has no second success code,
                // unlike the "4103" accepted by register.
                if ("0000".equals(apiResponse.getCode())) {
                    if (callback != null) {
                        callback.onSuccess(null);
                    }
                    BaseSDKConnectManager.getInstance()
                            .reportCustomEvent(true, "gs-cloud-storage", "deleteArchive_onSuccess", "ArchiveManager", "1", null);
                } else {
                    if (callback != null) {
                        callback.onFailure(apiResponse.getMsg(), apiResponse.getCode());
                    }
                    Map<String, String> error = new HashMap<>();
                    error.put("code", apiResponse.getCode());
                    error.put("msg", apiResponse.getMsg());
                    BaseSDKConnectManager.getInstance()
                            .reportCustomEvent(true, "gs-cloud-storage", "deleteArchive_onFailure", "ArchiveManager", "1", error);
                }

            }

            @Override
            public void onError(Request request, HttpException e) {
                if (callback != null) {
                    callback.onError(e);
                }
                BaseSDKConnectManager.getInstance()
                        .reportCustomEvent(true, "gs-cloud-storage", "deleteArchive_onError", "ArchiveManager", "1", null);
            }

            @Override
            public void onFinish() {
                if (callback != null) {
                    callback.onFinish();
                }
                BaseSDKConnectManager.getInstance()
                        .reportCustomEvent(true, "gs-cloud-storage", "deleteArchive_onFinish", "ArchiveManager", "1", null);
            }
        });
    }
}
