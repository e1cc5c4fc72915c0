/*
 * Drives two requests for the Apple login view: fetching the Apple login config, and exchanging an
 * Apple id_token for an SDK user. Each request starts only while a view is attached. It shows
 * progress first and hides it again in its onComplete. Each response is parsed as JSON, and code
 * "0" means success. A successful config response is stored in AppleConfigCache, and every config
 * failure path first tries to replay that cached config before it reports the failure. A
 * successful login tags the user with login_type "3", may stop at the paid-download check, and
 * stores complete users in UserDatabase.
 */
package com.calvalio.apple.mvp;

import android.text.TextUtils;

import com.base.autopathbase.ChangeQuickRedirect;
import com.calvalio.apple.model.AppleConfigResModel;
import com.calvalio.base.ErrorMessage;
import com.calvalio.base.db.AppleConfigCache;
import com.calvalio.base.db.UserDatabase;
import com.calvalio.base.model.UserInfoModel;
import com.calvalio.base.mvp.BasePresenter;
import com.calvalio.base.mvp.RequestCallback;
import com.calvalio.base.utils.LoginUtils;
import com.calvalio.base.utils.RequestParams;
import com.calvalio.cobbler.patch.PatchProxy;
import com.calvalio.cobbler.patch.PatchProxyResult;

import copy.google.json.JSON;

import java.util.HashMap;
import java.util.Map;

/**
 * 苹果登录 Presenter。
 * 负责请求苹果配置信息和通过 id_token 登录 SDK 后端。
 */
public class AppleLoginPresenter extends BasePresenter<AppleLoginView> {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Sends the config request. It is a public field, so it can be replaced before
     * requestAppleConfig runs.
     */
    public AppleConfigModel appleConfigModel = new AppleConfigModel();

    /**
     * Sends the id_token login request that loginWithAppleToken builds.
     */
    public AppleLoginModel userLoginModel = new AppleLoginModel();

    /**
     * 请求苹果登录配置。
     * 成功后会缓存配置，请求失败时用于兜底。
     */
    public void requestAppleConfig() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3436, new Class[0], void.class).isSupported) {
            return;
        }

        // Returns before showProgress, so a detached view never gets a progress call without a
        // matching hide.
        if (isViewDetached()) {
            return;
        }

        getView().showProgress();

        Map<String, Object> params = buildConfigParams();
        appleConfigModel.fetchConfig(params, new RequestCallback() {
            public static ChangeQuickRedirect changeQuickRedirect;

            // Shared by onSuccess after a String cast. It turns the raw body into either
            // onAppleConfigSuccess or onAppleConfigFailure.
            public void handleResponse(String data) {
                if (PatchProxy.proxy(new Object[]{data}, this, changeQuickRedirect, false, 3444, new Class[]{String.class},
                        void.class).isSupported) {
                    return;
                }
                try {
                    AppleConfigResModel appleConfigResModel = new JSON().fromJson(data, AppleConfigResModel.class);
                        if (TextUtils.equals("0", appleConfigResModel.code)) {
                            // The raw response string is stored, not the parsed model.
                            // loadCachedConfig later parses it again and accepts it only if its
                            // code is still "0".
                            AppleConfigCache.getInstance().saveAppleConfig(data);
                            if (isViewAttached()) {
                                getView().onAppleConfigSuccess(appleConfigResModel);
                            }
                        } else {
                            // A true result means the view already received onAppleConfigSuccess
                            // from the cache, so the server error is not shown.
                            if (tryRestoreCache(AppleLoginPresenter.this)) {
                                return;
                            }
                            // Builds the user-facing text from the server's own fields. For
                            // example, code "1" with server_message and message becomes the
                            // failure model's custom_message.
                            appleConfigResModel.custom_message = ErrorMessage.fromCodes(
                                appleConfigResModel.server_message, appleConfigResModel.message,
                                appleConfigResModel.code);
                            if (isViewAttached()) {
                                getView().onAppleConfigFailure(appleConfigResModel);
                            }
                        }
                } catch (Throwable e) {
                    // Catches any Throwable from parsing or from the view callbacks. After
                    // logging, it still tries the cache first.
                    LoginUtils.logError("apple_login", e);
                    if (tryRestoreCache(AppleLoginPresenter.this)) {
                        return;
                    }
                    // A parse failure with no usable cache reaches the view as code "-11" with an
                    // empty custom_message.
                    AppleConfigResModel appleConfigResModel = new AppleConfigResModel();
                    appleConfigResModel.custom_message = "";
                    appleConfigResModel.code = String.valueOf(-11);
                    if (isViewAttached()) {
                        getView().onAppleConfigFailure(appleConfigResModel);
                    }
                }
            }

            @Override
            public void onFailure(String msg, int code) {
                if (PatchProxy.proxy(new Object[]{msg, new Integer(code)}, this, changeQuickRedirect, false,
                        3445, new Class[]{String.class, int.class}, void.class).isSupported) {
                    return;
                }
                // A transport failure also falls back to the cached config. Only when no valid
                // cache exists does the view see the network message and code.
                if (tryRestoreCache(AppleLoginPresenter.this)) {
                    return;
                }
                AppleConfigResModel appleConfigResModel = new AppleConfigResModel();
                appleConfigResModel.custom_message = msg;
                appleConfigResModel.code = String.valueOf(code);
                if (isViewAttached()) {
                    getView().onAppleConfigFailure(appleConfigResModel);
                }
            }

            @Override
            public void onComplete() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3446, new Class[0], void.class).isSupported) {
                    return;
                }
                // onComplete only hides progress. The success or failure path above has already
                // informed the view.
                if (isViewAttached()) {
                    getView().hideProgress();
                }
            }

            @Override
            public void onSuccess(Object data) {
                if (PatchProxy.proxy(new Object[]{data}, this, changeQuickRedirect, false, 3447, new Class[]{Object.class},
                        void.class).isSupported) {
                    return;
                }
                handleResponse((String) data);
            }
        });

    }

    /**
     * 将 Apple token 兑换为 SDK 登录态。
     */
    public void loginWithAppleToken(String userToken) {
        if (PatchProxy.proxy(new Object[]{userToken}, this, changeQuickRedirect, false, 3437, new Class[]{String.class},
                void.class).isSupported) {
            return;
        }

        // Like the config request, a detached view means no request is sent and no progress is
        // shown.
        if (isViewDetached()) {
            return;
        }

        getView().showProgress();

        Map<String, Object> params = buildLoginParams(userToken);
        userLoginModel.login(params, new RequestCallback() {
            public static ChangeQuickRedirect changeQuickRedirect;

            public void handleResponse(String data) {
                if (PatchProxy.proxy(new Object[]{data}, this, changeQuickRedirect, false, 3448, new Class[]{String.class},
                        void.class).isSupported) {
                    return;
                }
                try {
                    UserInfoModel userInfoModel = new JSON().fromJson(data, UserInfoModel.class);
                    // Set before the code check, so models for both success and server failure
                    // carry login type "3".
                    userInfoModel.login_type = "3";
                    if (TextUtils.equals("0", userInfoModel.code)) {
                        // Set on every successful response, even when the paid-download check
                        // below returns early.
                        RequestParams.skipBdInfo = true;
                        // When this returns true, the user is neither saved nor passed to
                        // onAppleLoginSuccess.
                        if (LoginUtils.checkPaidDownload(userInfoModel, getView().getContext())) {
                            return;
                        }
                        // Only users with a non-empty uid and access_key are saved. A copy of the
                        // model is stored under the uid with type "3".
                        if (shouldCacheUser(AppleLoginPresenter.this, userInfoModel)) {
                            UserDatabase.getInstance(getView().getContext())
                                .saveUserWithoutName(userInfoModel.uid, "3", userInfoModel.copy());
                        }
                        if (isViewAttached()) {
                            getView().onAppleLoginSuccess(userInfoModel);
                        }
                    } else {
                        // A non-zero code from the server becomes onAppleLoginFailure, with
                        // custom_message built from the server fields.
                        userInfoModel.custom_message = ErrorMessage.fromCodes(
                            userInfoModel.server_message, userInfoModel.message, userInfoModel.code);
                        if (isViewAttached()) {
                            getView().onAppleLoginFailure(userInfoModel);
                        }
                    }
                } catch (Throwable e) {
                    LoginUtils.logError("apple_login", e);
                    UserInfoModel userInfoModel = new UserInfoModel();
                    // Any exception while parsing or handling the success path reaches the view as
                    // code "-11" with an empty message.
                    userInfoModel.custom_message = "";
                    userInfoModel.code = String.valueOf(-11);
                    if (isViewAttached()) {
                        getView().onAppleLoginFailure(userInfoModel);
                    }
                }
            }

            @Override
            public void onFailure(String msg, int code) {
                if (PatchProxy.proxy(new Object[]{msg, new Integer(code)}, this, changeQuickRedirect, false,
                        3449, new Class[]{String.class, int.class}, void.class).isSupported) {
                    return;
                }
                // Unlike the config request, a transport failure in login has no cache fallback.
                // The message and numeric code are passed straight to the view.
                UserInfoModel userInfoModel = new UserInfoModel();
                userInfoModel.custom_message = msg;
                userInfoModel.code = String.valueOf(code);
                if (isViewAttached()) {
                    getView().onAppleLoginFailure(userInfoModel);
                }
            }

            @Override
            public void onComplete() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3450, new Class[0], void.class).isSupported) {
                    return;
                }
                if (isViewAttached()) {
                    getView().hideProgress();
                }
            }

            @Override
            public void onSuccess(Object data) {
                if (PatchProxy.proxy(new Object[]{data}, this, changeQuickRedirect, false, 3451, new Class[]{Object.class},
                        void.class).isSupported) {
                    return;
                }
                // The Object overload is the entry point and assumes the model returns the body as
                // a String.
                handleResponse((String) data);
            }
        });

    }

    /**
     * 判断用户信息是否包含 uid 与 access_key。
     */
    public final boolean isUserComplete(UserInfoModel userInfoModel) {
        // Returns true only when the model is non-null and both uid and access_key are non-empty.
        // For example, uid "42" with an empty access_key gives false.
        PatchProxyResult result = PatchProxy.proxy(new Object[]{userInfoModel}, this, changeQuickRedirect, false, 3438,
                new Class[]{UserInfoModel.class}, boolean.class);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        return userInfoModel != null
            && !TextUtils.isEmpty(userInfoModel.uid)
            && !TextUtils.isEmpty(userInfoModel.access_key);
    }

    /**
     * A static bridge that the anonymous login callback uses to reach isUserComplete on the outer
     * presenter.
     */
    public static boolean shouldCacheUser(AppleLoginPresenter presenter, UserInfoModel userInfoModel) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{presenter, userInfoModel}, null, changeQuickRedirect, true, 3443,
                new Class[]{AppleLoginPresenter.class, UserInfoModel.class}, boolean.class);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        return presenter.isUserComplete(userInfoModel);
    }

    /**
     * 尝试从本地缓存恢复苹果配置。
     */
    public final boolean loadCachedConfig() {
        // Returns true only when the cached string is non-empty, parses, and has code "0". In that
        // case it has already delivered the config to the view through onAppleConfigSuccess. An
        // empty cache, a non-zero code or any exception gives false.
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3441, new Class[0],
                boolean.class);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        try {
            String cachedConfig = AppleConfigCache.getInstance().getAppleConfig();
            if (TextUtils.isEmpty(cachedConfig)) {
                return false;
            }
            AppleConfigResModel configResModel = new JSON().fromJson(cachedConfig, AppleConfigResModel.class);
            if (TextUtils.equals("0", configResModel.code)) {
                getView().onAppleConfigSuccess(configResModel);
                return true;
            }
        } catch (Throwable ignored) {
            return false;
        }
        return false;
    }

    /**
     * A static bridge that the config callbacks use, so every failure path shares the same
     * cache-restore rule.
     */
    public static boolean tryRestoreCache(AppleLoginPresenter presenter) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{presenter}, null, changeQuickRedirect, true, 3442,
                new Class[]{AppleLoginPresenter.class}, boolean.class);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        return presenter.loadCachedConfig();
    }

    public final Map<String, Object> buildConfigParams() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3439, new Class[0],
                Map.class);
        if (result.isSupported) {
            return (Map) result.result;
        }
        Map<String, Object> params = new HashMap<>();
        // The config request carries only version "3".
        params.put("version", "3");
        return params;
    }

    public final Map<String, Object> buildLoginParams(String userToken) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{userToken}, this, changeQuickRedirect, false, 3440,
                new Class[]{String.class}, Map.class);
        if (result.isSupported) {
            return (Map) result.result;
        }
        // Each login request sends version "3", apple_type "2" and the raw id_token.
        Map<String, Object> params = new HashMap<>();
        params.put("version", "3");
        params.put("apple_type", "2");
        params.put("id_token", userToken);
        // The extra BD info is added only when AppleConfigCache holds an "activate" value.
        // Otherwise the map keeps just the three fields above.
        if (AppleConfigCache.getInstance().hasValue("activate")) {
            RequestParams.putBdInfo(params);
        }
        return params;
    }
}
