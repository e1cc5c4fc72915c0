/*
 * Fetches the account-info JSON for the account-protection screen and passes it to a
 * ResultCallback. requestAccountInfo sends the parameter map to the account-info path through the
 * inherited request method. Its listener accepts only a JSON-object body, reports the host as bad
 * otherwise, and calls onComplete after each success or failure. Host switches from the HTTP layer
 * replace the hosts in the shared agreementMode configuration, and getHosts exposes that same
 * list.
 */
package com.calvalio.account_protect.mvp;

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

public class AccountProtectModel extends BaseHttpPresenter {
    public static ChangeQuickRedirect changeQuickRedirect;

    public void requestAccountInfo(Map<String, Object> map, final ResultCallback<String> callback) {
        if (PatchProxy.proxy(new Object[]{map, callback}, this, changeQuickRedirect, false, 3161, new Class[]{Map.class, ResultCallback.class}, Void.TYPE).isSupported) {
            return;
        }
        // The callback always gets onSuccess or onFailure, followed by onComplete, on both the
        // success and error paths below.
        request(map, "/api/external/user/acct/info/v3", new RequestListener<String>() {
            public static ChangeQuickRedirect changeQuickRedirect;

            public void onSuccess(Request request, String str) {
                if (PatchProxy.proxy(new Object[]{request, str}, this, changeQuickRedirect, false, 3163, new Class[]{Request.class, String.class}, Void.TYPE).isSupported) {
                    return;
                }
                // A body that isn't a JSON object counts as a failure even though the transport
                // succeeded.
                if (!CommonTools.checkIsJSONObject(str)) {
                    GSCBaseConfig.agreementMode().reportBadHost(GSCBaseConfig.agreementMode().getHostList(), request.url().scheme() + "://" + request.url().host());
                    // The code -10001 is used both to build the error message and as the numeric
                    // code passed to onFailure.
                    callback.onFailure(ErrorMessage.fromCodes("", "", String.valueOf(-10001)), -10001);
                } else {
                    callback.onSuccess(str);
                }
                callback.onComplete();
            }

            @Override
            public void switchLines(List<String> list, SwitchState switchState) {
                if (PatchProxy.proxy(new Object[]{list, switchState}, this, changeQuickRedirect, false, 3165, new Class[]{List.class, SwitchState.class}, Void.TYPE).isSupported) {
                    return;
                }
                // Copies the new line list into a LinkedList and stores it as the hosts of the
                // shared host list.
                GSCBaseConfig.agreementMode().updateHosts(GSCBaseConfig.agreementMode().getHostList(), new LinkedList<String>(list));
            }

            @Override
            public void onError(Request request, HttpException httpException) {
                if (PatchProxy.proxy(new Object[]{request, httpException}, this, changeQuickRedirect, false, 3164, new Class[]{Request.class, HttpException.class}, Void.TYPE).isSupported) {
                    return;
                }
                // Passes on the message built from the exception and its own error code. The
                // presenter hides the bind rows and logs this failure.
                callback.onFailure(ErrorMessage.fromException(httpException), httpException.getErrorCode());
                callback.onComplete();
            }
        });
    }

    @Override // com.calvalio.base.mvp.BaseHttpPresenter
    public List<String> getHosts() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3162, new Class[0], List.class);
        // Uses the same agreementMode host list that reportBadHost and updateHosts work on.
        return proxy.isSupported ? (List) proxy.result : GSCBaseConfig.agreementMode().getHostList();
    }
}
