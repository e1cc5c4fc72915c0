/*
 * Requests the notice list from "/api/client/notice.list" on the client hosts and gives the raw
 * body to an HttpCallback. A body that is a JSON object is passed on unparsed. Any other body
 * marks the answering host unavailable in the client list and fails with code -10001. Host
 * switching replaces that same client list with the reserves.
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
 * 公告列表接口
 */
public class NoticeListInterface extends BaseHttpPresenter {

    @Override
    public List<String> getHosts() {
        return GSCBaseConfig.agreementMode().getClientHosts();
    }

    public void noticeList(Map<String, Object> params, final HttpCallback<String> callback) {
        // The response type is String, so parsing the JSON is left to the callback.
        request(params, "/api/client/notice.list", new RequestListener<String>() {
            @Override
            public void onError(Request request, HttpException e) {
                callback.onFailure(ErrorMessage.fromException(e), e.getErrorCode());
                callback.onComplete();
            }

            @Override
            public void switchLines(List<String> reserves, SwitchState state) {
                GSCBaseConfig.agreementMode().switchHosts(GSCBaseConfig.agreementMode().getClientHosts(), new LinkedList<>(reserves));
            }

            @Override
            public void onSuccess(Request request,String str){
                // An empty or non-object body, such as a JSON array, takes this branch, even when
                // the transport itself succeeded.
                if (!CommonTools.checkIsJSONObject(str)) {
                    //此位置域名不可用，返回失败
                    GSCBaseConfig.agreementMode().markHostUnavailable(GSCBaseConfig.agreementMode().getClientHosts(), request.url().scheme() + "://" + request.url().host());
                    callback.onFailure(ErrorMessage.fromCodes("", "",
                            String.valueOf(-10001)), -10001);
                } else {
                    callback.onSuccess(str);
                }
                // onComplete runs after both branches, so it follows either onSuccess or
                // onFailure.
                callback.onComplete();
            }
        });
    }
}
