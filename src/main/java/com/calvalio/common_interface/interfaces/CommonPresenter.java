/*
 * Holds one request object per common client call and builds each call's parameter map before
 * handing it over. Activate, create role, notify zone and countries pass an Answer with no
 * callback. Notices and order resume pass the caller's ResultCallback through Answer, which
 * reports failures as an empty string. The country answer feeds CountryManager. autoLogin parses
 * the full answer into a UserInfoModel, stores it on success and reports failure with a network
 * flag. preload builds the singleton and its request objects ahead of the first call.
 */
package com.calvalio.common_interface.interfaces;

import android.content.Context;
import android.text.TextUtils;

import com.calvalio.base.ErrorMessage;
import com.calvalio.base.area.CountryListModel;
import com.calvalio.base.area.CountryManager;
import com.calvalio.base.db.UserDatabase;
import com.calvalio.base.interfaces.LoginCallback;
import com.calvalio.base.interfaces.ResultCallback;
import com.calvalio.base.model.UserInfoModel;
import com.calvalio.base.mvp.HttpCallback;
import com.calvalio.base.utils.LoginUtils;

import copy.google.json.JSON;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * The client calls behind the common service, one presenter each: activation, countries, roles, zones,
 * notices, order resume and the token login of a remembered account. preload() makes them before a call needs
 * them.
 */
public class CommonPresenter {
    private static CommonPresenter instance;

    public final ActivateInterface activateInterface = new ActivateInterface();
    public final CountryListInterface countryListInterface = new CountryListInterface();
    public final CreateRoleInterface createRoleInterface = new CreateRoleInterface();
    public final NoticeListInterface noticeListInterface = new NoticeListInterface();
    public final NotifyZoneInterface notifyZoneInterface = new NotifyZoneInterface();
    public final OauthLoginInterface oauthLoginInterface = new OauthLoginInterface();
    public final PurchaseResumeInterface purchaseResumeInterface = new PurchaseResumeInterface();

    /**
     * Synchronized so that concurrent first calls share one instance and one set of request
     * objects.
     */
    public static synchronized CommonPresenter getInstance() {
        if (instance == null) {
            instance = new CommonPresenter();
        }
        return instance;
    }

    public static void preload() {
        // Called only for its side effect of creating the instance.
        getInstance();
    }

    public void activate() {
        activateInterface.activate(new HashMap<String, Object>(), new Answer(null));
    }

    /** The countries the server lists replace the built-in ones. */
    public void countryList() {
        countryListInterface.countryList(new HashMap<String, Object>(), new Answer(null) {
            @Override
            public void onSuccess(String result) {
                // Only the answer's data object is parsed. The built-in countries stay when
                // parsing yields no model, and also on a failed request, because Answer without a
                // callback ignores it.
                CountryListModel list = new JSON().fromJson(data(result), CountryListModel.class);
                if (list != null) {
                    CountryManager.getInstance().setCountries(list.countries);
                }
            }
        });
    }

    public void createRole(String serverId, String roleId) {
        Map<String, Object> params = new HashMap<>();
        params.put("server_id", serverId);
        params.put("role_id", roleId);
        createRoleInterface.createRole(params, new Answer(null));
    }

    public void noticeList(ResultCallback callback) {
        noticeListInterface.noticeList(new HashMap<String, Object>(), new Answer(callback));
    }

    public void notifyZone(String uid, String serverId, String serverName, String roleId, String roleName) {
        Map<String, Object> params = new HashMap<>();
        params.put("uid", uid);
        params.put("server_id", serverId);
        params.put("server_name", serverName);
        params.put("role_id", roleId);
        params.put("role_name", roleName);
        notifyZoneInterface.notifyZone(params, new Answer(null));
    }

    public void purchaseResume(UserInfoModel user, String orderId, String type, ResultCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("uid", user.uid);
        params.put("access_key", user.access_key);
        params.put("order_id", orderId);
        params.put("type", type);
        purchaseResumeInterface.purchaseResume(params, new Answer(callback));
    }

    /**
     * Logs the remembered account in again with its token: the server's account on code "0", stored as the
     * last login unless a paid download stops it, else a failure that says whether the network failed.
     */
    public void autoLogin(final UserInfoModel user, final Context context, final LoginCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("uid", user.uid);
        params.put("access_key", user.access_key);
        oauthLoginInterface.oauthLogin(params, new HttpCallback<String>() {
            @Override
            public void onSuccess(String result) {
                UserInfoModel answer = new JSON().fromJson(result, UserInfoModel.class);
                if (answer != null) {
                    // A refused login (500051) is still the account's: the steps after it read its type.
                    answer.login_type = user.login_type;
                }
                if (answer != null && TextUtils.equals("0", answer.code)) {
                    // When the paid-download check takes the answer, nothing is stored and neither
                    // onSuccess nor onFailure is called. Only onComplete, if it comes, reaches the
                    // caller.
                    if (LoginUtils.checkPaidDownload(answer, context)) {
                        return;
                    }
                    // Stores the account under the server's uid but with the remembered account's
                    // login type and username.
                    UserDatabase.getInstance(context).saveUserAndSync(answer.uid, user.login_type, user.username, answer.copy());
                    callback.onSuccess(answer);
                } else {
                    if (answer != null) {
                        // The message shown to the user is built from the server message, the
                        // message and the code.
                        answer.custom_message = ErrorMessage.fromCodes(answer.server_message, answer.message, answer.code);
                    }
                    // An unparseable body falls back to the remembered account object itself, with
                    // the network flag false.
                    callback.onFailure(answer == null ? user : answer, false);
                }
            }

            @Override
            public void onFailure(String message, int code) {
                // A transport failure reports a copy of the remembered account carrying the HTTP
                // layer's code as text and its message, with the network flag true.
                UserInfoModel failed = user.copy();
                failed.code = String.valueOf(code);
                failed.custom_message = message;
                callback.onFailure(failed, true);
            }

            @Override
            public void onComplete() {
                callback.onComplete();
            }
        });
    }

    /** The "data" object of an answer, as text. */
    static String data(String answer) {
        JSONObject data = null;
        try {
            // optJSONObject gives null when "data" is missing or is not an object. For example,
            // {"data":[1]} yields null.
            data = new JSONObject(answer).optJSONObject("data");
        } catch (Exception e) {
            // not an object: no data
        }
        // For example, {"code":"0","data":{"a":1}} yields {"a":1}.
        return data == null ? null : data.toString();
    }

    /** Hands the answer on as text: the body on success, "" after a failure. */
    static class Answer implements HttpCallback<String> {
        private final ResultCallback callback;

        Answer(ResultCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onSuccess(String result) {
            // Calls made without a callback simply drop the answer.
            if (callback != null) {
                callback.onSuccess(result);
            }
        }

        @Override
        public void onFailure(String message, int code) {
            if (callback != null) {
                // A failure reaches the caller through onSuccess with "", dropping the code and
                // message. By method alone, the caller cannot tell it apart from an empty body.
                callback.onSuccess("");
            }
        }

        @Override
        public void onComplete() {
        }
    }
}
