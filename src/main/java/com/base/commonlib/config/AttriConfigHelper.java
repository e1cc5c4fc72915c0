/*
 * Loads a configuration object into static state, first from a locally cached JSON string and then
 * from a server request, and answers lookups of integer code lists by path against whichever
 * config was applied last. getConfig records the game id and SDK version and applies the cache
 * synchronously through useCacheConfig. When all four strings are non-empty it then sends a
 * request. A successful, parseable response replaces the config, is saved back to the cache and
 * passes its blocked fields to AttriBlackHelper. The completion listener is called right away if
 * any argument is empty, and otherwise from the request's onFinish. getCodeListByPath therefore
 * sees the cached config until the network result is applied.
 */
package com.base.commonlib.config;

import android.text.TextUtils;

import com.base.autopathbase.ChangeQuickRedirect;
import com.base.commonlib.device.AttriBlackHelper;
import com.base.commonlib.device.DeviceUtil;
import com.calvalio.cobbler.patch.PatchProxy;
import com.calvalio.cobbler.patch.PatchProxyResult;
import com.http.lib.exception.HttpException;

import copy.google.json.JSON;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import okhttp3.Request;

import unnamed.AppExecutors;
import unnamed.RequestListener;

public class AttriConfigHelper {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * The last config applied, from cache or network; it stays null until a parsed response is
     * applied, and it can be set back to null by a response without data.
     */
    public static AttriConfig mAttriConfig;
    public static String mGameId;
    public static String mSdkVersion;
    /**
     * The first parameter, named context, is a String passed to AppExecutors.request and must be
     * non-empty for the request to be sent.
     */
    public static void getConfig(String context, String productId, String gameId, String sdkVersion, final OnCompletionListener listener) {
        if (PatchProxy.proxy(new Object[]{context, productId, gameId, sdkVersion, listener}, null, changeQuickRedirect, true, 873, new Class[]{String.class, String.class, String.class, String.class, OnCompletionListener.class}, Void.TYPE).isSupported) {
            return;
        }
        mGameId = gameId;
        mSdkVersion = sdkVersion;
        // Runs before the argument check, so the cached config is applied even when no request is
        // made.
        useCacheConfig();
        if (!TextUtils.isEmpty(context) &&
            !TextUtils.isEmpty(productId) &&
            !TextUtils.isEmpty(mGameId) &&
            !TextUtils.isEmpty(mSdkVersion)) {
            Map<String, Object> params = new HashMap<>();
            params.put("productId", productId);
            params.put("gameId", mGameId);
            params.put("sdkVersion", mSdkVersion);
            params.put("os", "android");
            // A fresh random UUID, so this value differs on every call.
            params.put("requestId", UUID.randomUUID().toString());

            AppExecutors.request(context)
                    .setRequestPath("/sdk-hot-deploy/businessPath/client/config")
                    .setParams(params)
                    .execute(new RequestListener<String>() {
                        public static ChangeQuickRedirect changeQuickRedirect;

                        @Override
                        public void onSuccess(Request request, String resultStr) {
                            if (PatchProxy.proxy(new Object[]{request, resultStr}, this, changeQuickRedirect, false, 876, new Class[]{Request.class, String.class}, Void.TYPE).isSupported) {
                                return;
                            }
                            super.onSuccess(request, resultStr);
                            AttriConfigResponse response = null;
                            try {
                                // A parse failure is swallowed, leaving response null and the
                                // current config and cache untouched.
                                response = new JSON().fromJson(resultStr, AttriConfigResponse.class);
                            } catch (Exception ex) {
                                // an unparsable response leaves the current config untouched
                            }

                            if (response != null) {
                                // The raw response string is cached rather than the parsed object,
                                // so useCacheConfig parses it again on the next getConfig.
                                DeviceUtil.getInstance().saveConfigInfo(resultStr);
                                // Replaces the config even when data is null; in that case the
                                // blacklist keeps its previous contents.
                                mAttriConfig = response.data;
                                if (mAttriConfig != null && mAttriConfig.blockedField != null) {
                                    AttriBlackHelper.setBlackList(mAttriConfig.blockedField);
                                }
                            }
                        }

                        @Override
                        public void onError(Request request, HttpException e) {
                            if (PatchProxy.proxy(new Object[]{request, e}, this, changeQuickRedirect, false, 877, new Class[]{Request.class, HttpException.class}, Void.TYPE).isSupported) {
                                return;
                            }
                            // An error changes no state here, so the cached config stays in
                            // effect.
                            super.onError(request, e);
                        }

                        @Override
                        public void onFinish() {
                            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 878, new Class[0], Void.TYPE).isSupported) {
                                return;
                            }
                            // The caller is notified here after the request; a null listener is
                            // skipped.
                            if (listener != null) {
                                listener.onComplete();
                            }
                        }
                    });
        } else if (listener != null) {
            // With any required string empty, no request is made and the caller is told at once,
            // with only the cached config applied.
            listener.onComplete();
        }
    }

    public static void useCacheConfig() {
        if (PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 874, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        String cacheResultStr = DeviceUtil.getInstance().getConfigInfo();
        if (!TextUtils.isEmpty(cacheResultStr)) {
            // Parsing here has no try block, so an exception from fromJson propagates out of
            // useCacheConfig and out of getConfig.
            AttriConfigResponse response = new JSON().fromJson(cacheResultStr, AttriConfigResponse.class);
            if (response != null) {
                mAttriConfig = response.data;
                if (mAttriConfig != null && mAttriConfig.blockedField != null) {
                    AttriBlackHelper.setBlackList(mAttriConfig.blockedField);
                }
            }
        }
    }

    public static List<Integer> getCodeListByPath(String path) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{path}, null, changeQuickRedirect, true, 875, new Class[]{String.class}, List.class);
        if (result.isSupported) {
            return (List<Integer>) result.result;
        }

        if (TextUtils.isEmpty(path)) {
            return null;
        }

        if (mAttriConfig != null && mAttriConfig.paramsMap != null &&
                mAttriConfig.dataList != null) {
            for (AttriConfig.DataListBean bean : mAttriConfig.dataList) {
                // The first matching pathName wins, and its paramsKey is looked up in paramsMap.
                // For example, a bean with pathName "/a" and paramsKey "k" makes
                // getCodeListByPath("/a") return paramsMap.get("k"), which may itself be null.
                if (path.equals(bean.pathName)) {
                    return mAttriConfig.paramsMap.get(bean.paramsKey);
                }
            }
        }

        // Null for an empty path, no loaded config, a missing map or list, or no matching path.
        return null;
    }

    /**
     * Called when getConfig is done, whether or not a fresh config was applied.
     */
    public interface OnCompletionListener {
        void onComplete();
    }
}
