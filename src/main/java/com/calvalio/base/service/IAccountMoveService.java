/*
 * Router-provided service (an IProvider) with three calls on account data: two take a
 * UserInfoModel and a Context, and one needs only a Context.
 */
package com.calvalio.base.service;

import android.content.Context;

import com.base.router.facade.template.IProvider;
import com.calvalio.base.model.UserInfoModel;

public interface IAccountMoveService extends IProvider {

    void deleteOld(UserInfoModel userInfoModel, Context context);

    void synchronousOld(UserInfoModel userInfoModel, Context context);

    void clearTourist(Context context);

}
