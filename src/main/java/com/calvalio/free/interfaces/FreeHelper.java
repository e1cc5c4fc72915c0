/*
 * Holds the static state and helpers for fetching a free url: a volatile initialized flag, a
 * blocking config load, and the request parameter map. fetchFreeUrl starts a FreeUrlTask on a new
 * thread; that task calls initConfig while the flag is false, then builds parameters through
 * getParams.
 */
package com.calvalio.free.interfaces;

import com.base.commonlib.device.DeviceUtil;
import com.base.commonlib.device.ValueType;
import com.calvalio.base.GSCBaseConfig;
import com.calvalio.base.interfaces.ResultCallback;
import com.calvalio.base.model.ConfigFreeResModel;
import com.calvalio.base.mvp.PresenterCallback;

import copy.google.json.JSON;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

public class FreeHelper {
    /**
     * Volatile so a value written on one task thread is seen by tasks on other threads.
     */
    public static volatile boolean initialized = false;

    public static boolean isInitialized() {
        return initialized;
    }

    // Fetches the free-flow config and blocks until the request has completed
    public static void initConfig(){
        // The latch counts down only in onComplete, so await returns once the fetcher reports
        // completion; on failure the stored config is left as it was.
        final CountDownLatch latch=new CountDownLatch(1);
        new ConfigFetcher().requestConfig(new HashMap<String, Object>(), new PresenterCallback<String>() {

            @Override
            public void onSuccess(String result) {
                ConfigFreeResModel mConfigFreeResModel = new JSON().fromJson(result,ConfigFreeResModel.class);
                GSCBaseConfig.agreementMode().setConfigFreeResModel(mConfigFreeResModel);

            }


            @Override
            public void onFailure(String errorDesc, int errorCode) {

            }

            @Override
            public void onComplete() {
                latch.countDown();
            }
        });
        try {
            // Any throwable during the wait, including interruption, is swallowed and the method
            // returns.
            latch.await();
        }catch (Throwable e){

        }
    }

    public static boolean setInitialized(boolean initialized) {
        FreeHelper.initialized = initialized;
        return initialized;
    }

    public static Map getParams(String sourceUrl, String gameId){
        return buildParams(sourceUrl, gameId);
    }

    public static void fetchFreeUrl(String sourceUrl, String gameId, String appkey, ResultCallback resultCallback) {
        new Thread(new FreeUrlTask(sourceUrl, gameId, appkey, resultCallback)).start();
    }

    public static Map<String, Object> buildParams(String sourceUrl, String gameId) {
        try {
            // The url is percent-encoded as UTF-8; if encoding throws, the raw url is kept. For
            // example "a b" becomes "a+b".
            sourceUrl = URLEncoder.encode(sourceUrl, "utf-8");
        } catch (Throwable e){

        }
        Map map = new HashMap();
        map.put("source_url", sourceUrl);
        map.put("game_id", gameId);
        // pip holds the local IP address that DeviceUtil returns for ValueType.RT.
        map.put("pip", DeviceUtil.getInstance().getLocalIpAddress(ValueType.RT));
        return map;
    }
}
