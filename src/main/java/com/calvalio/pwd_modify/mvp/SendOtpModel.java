/*
 * Sends an OTP request and maps the network listener's callbacks onto a RequestCallback<String>.
 * sendOtp posts the map to the send endpoint through the inherited request method. A success whose
 * body is a JSON object goes to onSuccess, while a non-JSON body or a network error goes to
 * onFailure, and onComplete follows on each of these paths. Host switching is handed to
 * GSCBaseConfig.agreementMode(), which also supplies the list getHosts returns. Each method first
 * offers its call to PatchProxy and returns at once, or returns the proxy's result, when
 * isSupported is true.
 */
package com.calvalio.pwd_modify.mvp;

import com.base.autopathbase.ChangeQuickRedirect;
import com.calvalio.base.ErrorMessage;
import com.calvalio.base.GSCBaseConfig;
import com.calvalio.base.mvp.BaseHttpPresenter;
import com.calvalio.base.mvp.RequestCallback;
import com.calvalio.base.utils.CommonTools;
import com.calvalio.cobbler.patch.PatchProxy;
import com.calvalio.cobbler.patch.PatchProxyResult;
import com.http.lib.exception.HttpException;
import com.http.lib.model.SwitchState;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import okhttp3.Request;

import unnamed.RequestListener;

/**
 * Sends the OTP request and passes the result to the callback.
 */
public class SendOtpModel extends BaseHttpPresenter {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * The map is passed unchanged as the request parameters for the v3 send path. callback must be
     * non-null, since every listener path calls it without a check.
     */
    public void sendOtp(Map<String, Object> map, final RequestCallback<String> callback) {
        if (PatchProxy.proxy(new Object[]{map, callback}, this, changeQuickRedirect, false, 5564, new Class[]{Map.class, RequestCallback.class}, Void.TYPE).isSupported) {
            return;
        }
        request(map, "/api/external/otp/send/v3", new RequestListener<Object>() {
            public static ChangeQuickRedirect changeQuickRedirect;

            // Not an override: it is only reached through the Object overload below, which casts
            // the result to String.
            public void onSuccess(Request request, String result) {
                if (PatchProxy.proxy(new Object[]{request, result}, this, changeQuickRedirect, false, 5566, new Class[]{Request.class, String.class}, Void.TYPE).isSupported) {
                    return;
                }
                if (!CommonTools.checkIsJSONObject(result)) {
                    // A reply that is not JSON marks the current host as bad
                    GSCBaseConfig.agreementMode().markHostInvalid(GSCBaseConfig.agreementMode().getHostList(), request.url().scheme() + "://" + request.url().host());
                    // The failure carries code -10001 twice: as a string inside the ErrorMessage
                    // and as the int argument.
                    callback.onFailure(ErrorMessage.fromCodes("", "", String.valueOf(-10001)), -10001);
                } else {
                    callback.onSuccess(result);
                }
                callback.onComplete();
            }

            @Override
            public void onSuccess(Request request, Object result) {
                if (PatchProxy.proxy(new Object[]{request, result}, this, changeQuickRedirect, false, 5569, new Class[]{Request.class, Object.class}, Void.TYPE).isSupported) {
                    return;
                }
                // Assumes the listener always delivers a String; any other result type throws
                // ClassCastException here.
                onSuccess(request, (String) result);
            }

            @Override
            public void onError(Request request, HttpException e) {
                if (PatchProxy.proxy(new Object[]{request, e}, this, changeQuickRedirect, false, 5567, new Class[]{Request.class, HttpException.class}, Void.TYPE).isSupported) {
                    return;
                }
                // Network errors pass on the HttpException's own code instead of a fixed one.
                callback.onFailure(ErrorMessage.fromException(e), e.getErrorCode());
                callback.onComplete();
            }

            @Override
            public void switchLines(List<String> list, SwitchState switchState) {
                if (PatchProxy.proxy(new Object[]{list, switchState}, this, changeQuickRedirect, false, 5568, new Class[]{List.class, SwitchState.class}, Void.TYPE).isSupported) {
                    return;
                }
                // The incoming list is copied into a new LinkedList before it is handed over, so
                // later changes to the caller's list do not reach the copy.
                GSCBaseConfig.agreementMode().switchHosts(GSCBaseConfig.agreementMode().getHostList(), new LinkedList<String>(list));
            }
        });
    }

    @Override
    public List<String> getHosts() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5565, new Class[0], List.class);
        // Without a patch this returns the agreement mode config's current host list, the same
        // list that markHostInvalid and switchHosts receive above.
        return proxy.isSupported ? (List) proxy.result : GSCBaseConfig.agreementMode().getHostList();
    }
}
