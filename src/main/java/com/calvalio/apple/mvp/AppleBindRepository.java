/*
 * Sends an Apple account bind request to the third-party bind path and turns the HTTP listener's
 * callbacks into calls on the caller's RequestCallback. A body that is not a JSON object counts as
 * a failure: the host that served it is marked failed in GSCBaseConfig, and the caller gets code
 * -10001. An HTTP error passes on the exception's own code. Both outcomes end with onComplete. The
 * SDK host list from GSCBaseConfig is what getHosts returns, what markHostFailed is told about,
 * and what switchLines replaces.
 */
package com.calvalio.apple.mvp;

import com.base.autopathbase.ChangeQuickRedirect;
import com.calvalio.base.GSCBaseConfig;
import com.calvalio.base.ErrorMessage;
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
 * 苹果绑定仓储。
 * 复用 BaseHttpPresenter 的动态域名能力，把绑定请求发送到三方绑定接口。
 */
public class AppleBindRepository extends BaseHttpPresenter {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * 发起苹果绑定请求。
     */
    public void bindThirdParty(Map<String, Object> params, final RequestCallback<String> callback) {
        if (PatchProxy.proxy(new Object[]{params, callback}, this, changeQuickRedirect, false, 3452,
                new Class[]{Map.class, RequestCallback.class}, void.class).isSupported) {
            return;
        }

        // Only the path is given here, and the host comes from the base presenter. The anonymous
        // listener closes over callback, so every outcome of this request reaches that callback.
        request(params, "/api/external/third/login/mobile/bind/v3", new RequestListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            public void onSuccess(Request request, String response) {
                if (PatchProxy.proxy(new Object[]{request, response}, this, changeQuickRedirect, false, 3454,
                        new Class[]{Request.class, String.class}, void.class).isSupported) {
                    return;
                }
                if (!CommonTools.checkIsJSONObject(response)) {
                    // The failed host is named by scheme and host only, joined with "://". Port
                    // and path are dropped.
                    GSCBaseConfig.getInstance().markHostFailed(GSCBaseConfig.getInstance().getSdkHosts(),
                        request.url().scheme() + "://" + request.url().host());
                    callback.onFailure(
                        ErrorMessage.fromCodes("", "",
                            String.valueOf(-10001)),
                        -10001);
                } else {
                    callback.onSuccess(response);
                }
                // Runs after both branches, so the caller gets exactly one onComplete whether it
                // saw onSuccess or onFailure.
                callback.onComplete();
            }

            @Override
            public void onSuccess(Request request, Object response) {
                if (PatchProxy.proxy(new Object[]{request, response}, this, changeQuickRedirect, false, 3457,
                        new Class[]{Request.class, Object.class}, void.class).isSupported) {
                    return;
                }
                // The generic overload only casts and delegates to the String handler. A response
                // that is not a String throws ClassCastException here.
                onSuccess(request, (String) response);
            }

            @Override
            public void onError(Request request, HttpException e) {
                if (PatchProxy.proxy(new Object[]{request, e}, this, changeQuickRedirect, false, 3455,
                        new Class[]{Request.class, HttpException.class}, void.class).isSupported) {
                    return;
                }
                // onFailure comes before onComplete, as on the success path, so callers can report
                // the error before they tear down progress UI.
                callback.onFailure(ErrorMessage.fromException(e), e.getErrorCode());
                callback.onComplete();
            }

            @Override
            public void switchLines(List lines, SwitchState state) {
                if (PatchProxy.proxy(new Object[]{lines, state}, this, changeQuickRedirect, false, 3456,
                        new Class[]{List.class, SwitchState.class}, void.class).isSupported) {
                    return;
                }
                // Replaces the SDK host list with a new LinkedList built from the lines the HTTP
                // layer supplies.
                GSCBaseConfig.getInstance()
                    .updateHosts(GSCBaseConfig.getInstance().getSdkHosts(), new LinkedList<>(lines));
            }
        });

    }

    @Override
    public List<String> getHosts() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3453, new Class[0],
                List.class);
        if (result.isSupported) {
            return (List) result.result;
        }
        // This is the same list that onSuccess and switchLines hand to GSCBaseConfig.
        return GSCBaseConfig.getInstance().getSdkHosts();
    }
}
