/*
 * A lazily created single instance holds the login result, the submitted role data and a logged-in
 * flag in memory. The first getInstance call creates it and later calls return the same object, so
 * values set in one place are seen everywhere. Nothing is written to storage.
 */
package com.evrimex.integrate.redpacket.bean;

import com.evrimex.integrate.bean.LoginResult;
import com.evrimex.integrate.bean.SubmitExtraDataParams;

/***
 * 保存在内存中的 对应的用户的登录信息与 role 信息
 */
public class BlgmInfoBean {
    private LoginResult result;
    private SubmitExtraDataParams roleParams;
    private boolean Logined;

    private BlgmInfoBean() {

    }

    private static BlgmInfoBean instance;

    public static BlgmInfoBean getInstance() {
        if (instance == null) {
            instance = new BlgmInfoBean();
        }
        return instance;
    }

    public boolean isLogined() {
        return Logined;
    }

    public void setLogined(boolean logined) {
        Logined = logined;
    }

    public LoginResult getResult() {
        return result;
    }

    public void setResult(LoginResult result) {
        this.result = result;
    }

    public SubmitExtraDataParams getRoleParams() {
        return roleParams;
    }

    public void setRoleParams(SubmitExtraDataParams roleParams) {
        this.roleParams = roleParams;
    }
}
