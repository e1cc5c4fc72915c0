/*
 * Router-provided service (an IProvider) grouping calls on login, notices, roles, zones and
 * orders. Most return nothing, and the rest report back through a LoginCallback or a
 * ResultCallback instead of a return value.
 */
package com.calvalio.base.service;

import android.content.Context;

import com.base.router.facade.template.IProvider;
import com.calvalio.base.interfaces.LoginCallback;
import com.calvalio.base.interfaces.ResultCallback;
import com.calvalio.base.model.UserInfoModel;

public interface ICommonService extends IProvider {

    void doAutoLogin(UserInfoModel userInfoModel, Context context, LoginCallback loginCallback);

    void activate();

    void getNoticeList(ResultCallback resultCallback);

    void createRole(String serverId, String roleId);

    void notifyZone(String zoneId, String newZoneName, String serverId, String roleId, String role);

    void doCountryList();

    void getOrderResume(UserInfoModel userInfoModel, String str, String roleId, ResultCallback callback);

}
