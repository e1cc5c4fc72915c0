/*
 * Sends the activation request to /api/client/seal.bind on the hosts from
 * GSCBaseConfig.agreementMode(), and turns the request listener's events into BaseCallback calls.
 * A body that passes CommonTools.checkIsJSONObject goes to onSuccess. A transport error or a body
 * that fails that check goes to onFailure, and onComplete follows in both cases. When the request
 * layer asks to switch lines, the offered hosts are handed to switchHosts.
 */
package com.calvalio.activate.mvp;

import com.base.autopathbase.ChangeQuickRedirect;
import com.calvalio.base.ErrorMessage;
import com.calvalio.base.GSCBaseConfig;
import com.calvalio.base.mvp.BaseCallback;
import com.calvalio.base.mvp.BaseHttpPresenter;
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

public class SealBindModel extends BaseHttpPresenter {
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public List<String> getHosts() {
        // Reads the host list from agreementMode() on every call instead of caching it.
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3187, new Class[0], List.class);
        return proxyResult.isSupported ? (List<String>) proxyResult.result : GSCBaseConfig.agreementMode().getHosts();
    }

    public void sealBind(Map<String, Object> params, final BaseCallback<String> callback) {
        if (PatchProxy.proxy(new Object[]{params, callback}, this, changeQuickRedirect, false, 3186, new Class[]{Map.class, BaseCallback.class}, Void.TYPE).isSupported) {
            return;
        }
        request(params, "/api/client/seal.bind", new RequestListener<Object>() {
            public static ChangeQuickRedirect changeQuickRedirect;

            public void onError(Request request, HttpException ex) {
                if (PatchProxy.proxy(new Object[]{request, ex}, this, changeQuickRedirect, false, 3189, new Class[]{Request.class, HttpException.class}, Void.TYPE).isSupported) {
                    return;
                }
                // Takes the text from ErrorMessage.fromException and the code from the exception,
                // then calls onComplete so the presenter can hide progress.
                callback.onFailure(ErrorMessage.fromException(ex), ex.getErrorCode());
                callback.onComplete();
            }

            public void onSuccess(Request request, Object response) {
                if (PatchProxy.proxy(new Object[]{request, response}, this, changeQuickRedirect, false, 3191, new Class[]{Request.class, Object.class}, Void.TYPE).isSupported) {
                    return;
                }
                // Casts the untyped response to String and forwards it to the String overload; a
                // non-String response would throw ClassCastException here.
                onSuccess(request, (String) response);
            }

            public void onSuccess(Request request, String response) {
                if (PatchProxy.proxy(new Object[]{request, response}, this, changeQuickRedirect, false, 3188, new Class[]{Request.class, String.class}, Void.TYPE).isSupported) {
                    return;
                }
                // A body that is not a JSON object is handled as a host problem. The request's
                // scheme, "://" and host are passed to replaceHost along with the current host
                // list, and the caller gets failure code -10001 with text from
                // ErrorMessage.fromCodes.
                if (!CommonTools.checkIsJSONObject(response)) {
                    GSCBaseConfig.agreementMode().replaceHost(GSCBaseConfig.agreementMode().getHosts(), request.url().scheme() + "://" + request.url().host());
                    callback.onFailure(ErrorMessage.fromCodes("", "", String.valueOf(-10001)), -10001);
                } else {
                    callback.onSuccess(response);
                }
                // Runs after either branch, so every success response reaches onComplete exactly
                // once.
                callback.onComplete();
            }

            public void switchLines(List<String> hosts, SwitchState state) {
                if (PatchProxy.proxy(new Object[]{hosts, state}, this, changeQuickRedirect, false, 3190, new Class[]{List.class, SwitchState.class}, Void.TYPE).isSupported) {
                    return;
                }
                // Copies the offered hosts into a new LinkedList and passes it to switchHosts,
                // with the current host list as the first argument.
                GSCBaseConfig.agreementMode().switchHosts(GSCBaseConfig.agreementMode().getHosts(), new LinkedList(hosts));
            }
        });
    }
}
