/*
 * Implements the common service by forwarding each call unchanged to the single CommonPresenter
 * instance. That presenter and its request objects are created on first use, and init does
 * nothing. Methods map one to one; doAutoLogin goes to autoLogin, getNoticeList to noticeList,
 * doCountryList to countryList and getOrderResume to purchaseResume.
 */
package com.calvalio.common_interface;

import android.content.Context;

import com.calvalio.base.interfaces.LoginCallback;
import com.calvalio.base.interfaces.ResultCallback;
import com.calvalio.base.model.UserInfoModel;
import com.calvalio.base.service.ICommonService;
import com.calvalio.common_interface.interfaces.CommonPresenter;

/**
 * The common service (route /gsc_common_interface_library/CommonInterface): hands each call to CommonPresenter.
 */
public class CommonInterface implements ICommonService {

    @Override
    public void init(Context context) {
    }

    @Override
    public void doAutoLogin(UserInfoModel userInfoModel, Context context, LoginCallback loginCallback) {
        CommonPresenter.getInstance().autoLogin(userInfoModel, context, loginCallback);
    }

    @Override
    public void activate() {
        // No callback is taken, so the caller never learns whether activation succeeded.
        CommonPresenter.getInstance().activate();
    }

    @Override
    public void getNoticeList(ResultCallback resultCallback) {
        CommonPresenter.getInstance().noticeList(resultCallback);
    }

    @Override
    public void createRole(String serverId, String roleId) {
        CommonPresenter.getInstance().createRole(serverId, roleId);
    }

    @Override
    public void notifyZone(String uid, String serverId, String serverName, String roleId, String roleName) {
        CommonPresenter.getInstance().notifyZone(uid, serverId, serverName, roleId, roleName);
    }

    @Override
    public void doCountryList() {
        // No callback is taken because the presenter applies the fetched list to CountryManager
        // itself.
        CommonPresenter.getInstance().countryList();
    }

    @Override
    public void getOrderResume(UserInfoModel userInfoModel, String orderId, String type, ResultCallback callback) {
        CommonPresenter.getInstance().purchaseResume(userInfoModel, orderId, type, callback);
    }
}
