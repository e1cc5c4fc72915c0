/*
 * Singleton facade for the cloud save feature. init records game, version and channel in the
 * static CloudStorageConfig fields and sets up executors and routing. register or setCredentials
 * records the account and gsc ids that isInitialized checks, and the archive operations hand off
 * to ArchiveService. Each operation wraps its BundleCallback in an ArchiveService Callback that
 * maps success to a Bundle, onFinish to onComplete and both failure paths to onError, then reports
 * a custom event through BaseSDKConnectManager. init comes first, since it stores the context used
 * for toasts and initializes the Router used by openArchiveManager.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.base.commonlib.logger.Logger;
import com.base.commonlib.toast.ToastUtils;
import com.base.router.launcher.Router;
import com.base.baseconnnect.BaseSDKConnectManager;
import com.bilibili.game.sdk.gscloudstorage.model.ArchiveInfo;

import java.util.HashMap;
import java.util.Map;

public class CloudStorageManager {
    /**
     * Volatile, so the double-checked creation in getInstance publishes a fully built instance to
     * other threads.
     */
    public static volatile CloudStorageManager instance;

    public Context context;
    /**
     * Static accessor the anonymous callbacks use to reach the context stored by init; it is null
     * until init runs.
     */
    public static Context contextOf(CloudStorageManager t){
        return t.context;
    }
    public static CloudStorageManager getInstance() {
        if (instance == null) {
            synchronized (CloudStorageManager.class) {
                if (instance == null) {
                    instance = new CloudStorageManager();
                }
            }
        }
        return instance;
    }

    public boolean isInitialized(){
        // Only the two ids are checked; game info from init and bizParams do not count. Both ids
        // must be non-null and non-empty, so an empty string passed to register or setCredentials
        // leaves this false.
        return CloudStorageConfig.accountId != null && !CloudStorageConfig.accountId.isEmpty()
                && CloudStorageConfig.gscId != null && !CloudStorageConfig.gscId.isEmpty();
    }


    // 初始化，记录必要参数
    public void init(Activity host,String gameId,String gameVersion,String channelId){
        // 记录基础信息初始化
        CloudStorageConfig.gameId = gameId;
        CloudStorageConfig.gameVersion = gameVersion;
        CloudStorageConfig.channelId = channelId;
        this.context = host;
        AppExecutors.getInstance().init(host);
        Router.init(host.getApplication());
        ArchiveService.getInstance().prepare(null);
        Map<String,String> map = new HashMap<>();
        map.put("gameId",gameId);
        map.put("gameVersion",gameVersion);
        map.put("channelId",channelId);
        BaseSDKConnectManager.getInstance().reportCustomEvent(true,"gs-cloud-storage","init","GSCloudStorage","1",map);
    }

    // 记录必须参数并注册
    public void register(String accountId,String gscId,Map<String,String> bizParams,BundleCallback<Bundle> callback){
        // These are the same three assignments as setCredentials, written before
        // ArchiveService.register starts. Unlike setCredentials, this method also registers with
        // the service and reports an event.
        CloudStorageConfig.accountId = accountId;
        CloudStorageConfig.gscId = gscId;
        CloudStorageConfig.bizParams = bizParams;
        ArchiveService.getInstance().register(new Callback<Void>() {
            @Override
            public void onSuccess(final Void aVoid) {
                callback.onSuccess(new Bundle());
            }

            @Override
            public void onFinish() {
                callback.onComplete();
            }

            @Override
            public void onFailure(String msg, String code) {
                // Only register shows toasts. The text is msg, followed by a full-width colon and
                // the code when code is non-empty: msg Failed with code 42 gives Failed：42, and an
                // empty code shows msg alone.
                ToastUtils.showToast(contextOf(CloudStorageManager.this),msg+(TextUtils.isEmpty(code)?"":"："+code));
                callback.onError(msg,code);
            }

            @Override
            public void onError(Throwable e) {
                // The Throwable is dropped. The caller gets a fixed message with code -11000, the
                // code every operation in this class uses for thrown errors.
                ToastUtils.showToast(contextOf(CloudStorageManager.this),"加载云存档失败，请检查网络或尝试重新登陆");
                callback.onError("加载云存档失败，请检查网络或尝试重新登陆","-11000");
            }

            @Override
            public void onStart() {

            }
        });
        // The event is reported right after the request is handed to ArchiveService, independent
        // of whether the request later succeeds.
        BaseSDKConnectManager.getInstance().reportCustomEvent(true,"gs-cloud-storage","register","GSCloudStorage","1",null);
    }

    // 记录必须参数
    public void setCredentials(String accountId,String gscId,Map<String,String> bizParams){
        CloudStorageConfig.accountId = accountId;
        CloudStorageConfig.gscId = gscId;
        CloudStorageConfig.bizParams = bizParams;
    }

    public void openArchiveManager(String archivePath,String desc,long time){
        // Opens the archive manager screen by route path, passing the local file path, description
        // and time as extras. The Router used here was set up in init.
        Router.getInstance().build("/gs_cloud_storage/ArchiveManagerActivity")
                .withString("localFilePath",archivePath)
                .withString("localArchiveDesc",desc)
                .withLong("localArchiveTime",time)
                .navigation();
        Map<String,String> map = new HashMap<>();
        map.put("localFilePath",archivePath);
        map.put("localArchiveDesc",desc);
        // The event map holds only strings, so the time is converted here, while the extras above
        // keep it as a long.
        map.put("localArchiveTime",String.valueOf(time));
        BaseSDKConnectManager.getInstance().reportCustomEvent(true,"gs-cloud-storage","open","GSCloudStorage","1",map);
    }

    public void uploadArchive(String path,String desc,long time,final BundleCallback<Bundle> callback){
        // Upload, download and delete all succeed with an empty Bundle, so callers only learn that
        // the operation finished without error.
        ArchiveService.getInstance().upload(path, desc, time, new Callback<Void>() {
            @Override
            public void onSuccess(final Void aVoid) {
                callback.onSuccess(new Bundle());
            }
            @Override
            public void onFinish() {
                Logger.d("ArchiveManager upload onFinish");
                callback.onComplete();
            }

            @Override
            public void onFailure(String msg, String code) {
                callback.onError(msg,code);
            }

            @Override
            public void onError(Throwable e) {
                callback.onError("上传云存档失败","-11000");
            }

            @Override
            public void onStart() {
                Logger.d("ArchiveManager upload onStart");
            }
        });
        Map<String,String> map = new HashMap<>();
        map.put("localFilePath",path);
        map.put("archiveDesc",desc);
        map.put("archiveTime",String.valueOf(time));
        BaseSDKConnectManager.getInstance().reportCustomEvent(true,"gs-cloud-storage","upload","GSCloudStorage","1",map);
    }

    public void downloadArchive(String archiveId, final String archivePath, final BundleCallback<Bundle> callback){
        ArchiveService.getInstance().download(archiveId, archivePath, new Callback<Void>() {
            @Override
            public void onSuccess(final Void aVoid) {
                callback.onSuccess(new Bundle());
            }
            @Override
            public void onFinish() {
                Logger.d("ArchiveManager download onFinish");
                callback.onComplete();
            }

            @Override
            public void onFailure(String msg, String code) {
                callback.onError(msg,code);
            }

            @Override
            public void onError(Throwable e) {
                callback.onError("下载云存档失败","-11000");
            }

            @Override
            public void onStart() {
                Logger.d("ArchiveManager download onStart");
            }
        });

        Map<String,String> map = new HashMap<>();
        map.put("archiveId",archiveId);
        map.put("localFilePath",archivePath);
        BaseSDKConnectManager.getInstance().reportCustomEvent(true,"gs-cloud-storage","download","GSCloudStorage","1",map);
    }

    public void deleteArchive(String archiveId,final BundleCallback<Bundle> callback){
        ArchiveService.getInstance().delete(archiveId, new Callback<Void>() {
            @Override
            public void onSuccess(final Void aVoid) {
                callback.onSuccess(new Bundle());
            }
            @Override
            public void onFinish() {
                Logger.d("ArchiveManager delete onFinish");
                callback.onComplete();
            }

            @Override
            public void onFailure(String msg, String code) {
                callback.onError(msg,code);
            }

            @Override
            public void onError(Throwable e) {
                callback.onError("删除云存档失败","-11000");
            }

            @Override
            public void onStart() {
                Logger.d("ArchiveManager delete onStart");
            }
        });
        Map<String,String> map = new HashMap<>();
        map.put("archiveId",archiveId);
        BaseSDKConnectManager.getInstance().reportCustomEvent(true,"gs-cloud-storage","delete","GSCloudStorage","1",map);

    }

    public void fetchCloudInfo(final BundleCallback<Bundle> callback){
        ArchiveService.getInstance().fetchCloudInfo(new Callback<ArchiveInfo>() {
            @Override
            public void onSuccess(final ArchiveInfo archiveInfo) {
                // A null ArchiveInfo is passed on as onSuccess(null) rather than an empty Bundle,
                // so callers must null-check the result.
                if(null==archiveInfo){
                    callback.onSuccess(null);
                    return;
                }
                Bundle data = new Bundle();
                data.putString("archiveId",archiveInfo.getId());
                data.putString("archiveDesc",archiveInfo.getArchiveDesc());
                data.putLong("archiveTime",archiveInfo.getArchiveTime());
                data.putLong("archiveSize",archiveInfo.getArchiveSize());
                callback.onSuccess(data);
            }
            @Override
            public void onFinish() {
                Logger.d("ArchiveManager fetchCloudInfo onFinish");
                callback.onComplete();
            }

            @Override
            public void onFailure(String msg, String code) {
                callback.onError(msg,code);
            }
            @Override
            public void onError(Throwable e) {
                callback.onError("获取云存档信息失败","-11000");
            }
            @Override
            public void onStart() {
                Logger.d("ArchiveManager fetchCloudInfo onStart");
            }
        });
        BaseSDKConnectManager.getInstance().reportCustomEvent(true,"gs-cloud-storage","fetchCloudInfo","GSCloudStorage","1",null);
    }

    /** fetchCloudInfo under the name the facade calls it by. */
    public void fetchArchiveInfo(BundleCallback<Bundle> callback) {
        fetchCloudInfo(callback);
    }
}
