/*
 * Abstract base for IUser implementations. It keeps the constructing Activity and answers false to
 * the isSupportRealName, isSupportForum and isLoginByQQ queries. It gives empty bodies for init,
 * login, logout, switching account, exit and the other actions. checkWxAuth is the only default
 * with an effect. Because the class is abstract it must be subclassed, and a subclass can override
 * just the calls it needs.
 */
package com.evrimex.integrate.adapter;

import android.app.Activity;

import com.evrimex.integrate.api.IUser;
import com.evrimex.integrate.bean.SubmitExtraDataParams;
import com.evrimex.integrate.helper.SDKHelper;

public abstract class BLGMUserAdapter implements IUser {

    public Activity context;
    public BLGMUserAdapter(Activity activity) {
        this.context = activity;
    }

    /**
     * Reports failure through SDKHelper at once, so a subclass without its own check always
     * answers with a failure.
     */
    @Override
    public void checkWxAuth() {
        SDKHelper.checkWxAuthFailed();
    }

    @Override
    public boolean isSupportRealName(){
        return false;
    }

    @Override
    public boolean isSupportForum() {
        return false;
    }

    @Override
    public boolean isLoginByQQ() {
        return false;
    }

    @Override
    public void getRealNameInfo(Activity activity) {

    }

    @Override
    public void registerRealName(Activity activity) {

    }

    public void submitExtraData(Activity activity, SubmitExtraDataParams params) {

    }

    public void setData(Activity activity, SubmitExtraDataParams params) {

    }

    @Override
    public void switchAccount(Activity activity) {

    }

    @Override
    public void setFloatVisible(boolean visible) {

    }

    @Override
    public void openForum(Activity activity) {

    }


    @Override
    public void antiAddiction(Activity activity) {

    }

    @Override
    public void exit(Activity activity) {

    }

    @Override
    public void login(Activity activity, String userType) {

    }

    @Override
    public void logout(Activity activity) {

    }

    @Override
    public void init(Activity activity) {

    }
}
