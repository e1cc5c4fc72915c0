/*
 * Performs a third-party OAuth token login against "/api/external/user.token.oauth.login/v3".
 * Unlike the client interfaces, it reads, marks and switches the login host list of
 * GSCBaseConfig.agreementMode(). A body that is a JSON object goes to onSuccess unchanged. Any
 * other body marks the host unavailable and fails with -10001. onComplete ends both the error path
 * and the success path.
 */
package com.calvalio.common_interface.interfaces;

import com.calvalio.base.ErrorMessage;
import com.calvalio.base.GSCBaseConfig;
import com.calvalio.base.mvp.BaseHttpPresenter;
import com.calvalio.base.mvp.HttpCallback;
import com.calvalio.base.utils.CommonTools;
import com.http.lib.exception.HttpException;
import com.http.lib.model.SwitchState;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import okhttp3.Request;

import unnamed.RequestListener;

/**
 * 第三方登录
 */
public class OauthLoginInterface extends BaseHttpPresenter {
    @Override
    public List<String> getHosts() {
        return GSCBaseConfig.agreementMode().getLoginHosts();
    }

    public void oauthLogin(Map<String, Object> params, final HttpCallback<String> callback) {
        request(params, "/api/external/user.token.oauth.login/v3", new RequestListener<String>() {
            @Override
            public void onError(Request request, HttpException e) {
                callback.onFailure(ErrorMessage.fromException(e), e.getErrorCode());
                callback.onComplete();
            }

            @Override
            public void switchLines(List<String> reserves, SwitchState state) {
                // The login hosts, not the client hosts, are replaced, so a switch here leaves the
                // client host list unchanged.
                GSCBaseConfig.agreementMode().switchHosts(GSCBaseConfig.agreementMode().getLoginHosts(), new LinkedList<>(reserves));
            }

            @Override
            public void onSuccess(Request request, String str) {
                if (!CommonTools.checkIsJSONObject(str)) {
                    //此位置域名不可用，返回失败
                    GSCBaseConfig.agreementMode().markHostUnavailable(GSCBaseConfig.agreementMode().getLoginHosts(), request.url().scheme() + "://" + request.url().host());
                    callback.onFailure(ErrorMessage.fromCodes("", "",
                            String.valueOf(-10001)), -10001);
                } else {
                    //返回正确数据
                    callback.onSuccess(str);
                }
                callback.onComplete();
            }
        });
    }
}
