/*
 * Requests a cipher descriptor from the server and hands the raw answer to a ResultCallback,
 * keeping the shared host list in step with what happened. fetchCipher posts the given parameters
 * to the cipher endpoint through the inherited request method. The anonymous listener routes a
 * JSON body to onSuccess, a non-JSON body or an HTTP error to onFailure, and a line switch to a
 * host update. In both the success and failure paths onComplete is called last, which is what lets
 * RsaCipherHelper release its waiting caller.
 */
package com.calvalio.security.interfaces;

import com.base.autopathbase.ChangeQuickRedirect;
import com.calvalio.base.ErrorMessage;
import com.calvalio.base.GSCBaseConfig;
import com.calvalio.base.mvp.BaseHttpPresenter;
import com.calvalio.base.mvp.ResultCallback;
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

public class CipherApi extends BaseHttpPresenter {
    public static ChangeQuickRedirect changeQuickRedirect;

    public void fetchCipher(Map<String, Object> params, final ResultCallback<String> callback) {
        if (PatchProxy.proxy(new Object[]{params, callback}, this, changeQuickRedirect, false, 5722, new Class[]{Map.class, ResultCallback.class}, Void.TYPE).isSupported) {
            return;
        }
        request(params, "/api/external/issue/cipher/v3", new RequestListener<Object>() {
            public static ChangeQuickRedirect changeQuickRedirect;

            // The body arrives untyped and is cast to String for the overload below, which does
            // the real handling.
            @Override
            public void onSuccess(Request request, Object obj) {
                if (PatchProxy.proxy(new Object[]{request, obj}, this, changeQuickRedirect, false, 5727, new Class[]{Request.class, Object.class}, Void.TYPE).isSupported) {
                    return;
                }
                onSuccess(request, (String) obj);
            }

            @Override
            public void onError(Request request, HttpException httpException) {
                if (PatchProxy.proxy(new Object[]{request, httpException}, this, changeQuickRedirect, false, 5725, new Class[]{Request.class, HttpException.class}, Void.TYPE).isSupported) {
                    return;
                }
                // The message is derived from the exception and the code is the exception's own
                // error code; onComplete follows, so waiting callers are released on this path
                // too.
                callback.onFailure(ErrorMessage.fromException(httpException), httpException.getErrorCode());
                callback.onComplete();
            }

            @Override
            public void switchLines(List<String> list, SwitchState switchState) {
                if (PatchProxy.proxy(new Object[]{list, switchState}, this, changeQuickRedirect, false, 5726, new Class[]{List.class, SwitchState.class}, Void.TYPE).isSupported) {
                    return;
                }
                // The list is copied into a new LinkedList before it is passed on, so the config
                // does not receive the caller's list object.
                GSCBaseConfig.agreementMode().updateHosts(GSCBaseConfig.agreementMode().getApiHosts(), new LinkedList(list));
            }

            public void onSuccess(Request request, String response) {
                if (PatchProxy.proxy(new Object[]{request, response}, this, changeQuickRedirect, false, 5724, new Class[]{Request.class, String.class}, Void.TYPE).isSupported) {
                    return;
                }
                if (CommonTools.checkIsJSONObject(response)) {
                    callback.onSuccess(response);
                } else {
                    // A non-JSON answer marks the responding host as failed
                    GSCBaseConfig.agreementMode().markHostFailed(GSCBaseConfig.agreementMode().getApiHosts(), request.url().scheme() + "://" + request.url().host());
                    // The failure carries empty server and message texts with code -10001, the
                    // same value passed as the numeric code.
                    callback.onFailure(ErrorMessage.fromCodes("", "", String.valueOf(-10001)), -10001);
                }
                callback.onComplete();
            }
        });
    }

    @Override
    public List<String> getHosts() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5723, new Class[0], List.class);
        if (proxy.isSupported) {
            return (List) proxy.result;
        }
        // This is the same host list that markHostFailed and updateHosts act on in the listener
        // above.
        return GSCBaseConfig.agreementMode().getApiHosts();
    }
}
