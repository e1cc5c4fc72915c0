package com.evrimex.integrate.api;

import android.app.Activity;

import com.evrimex.integrate.bean.InviteParams;
import com.evrimex.integrate.bean.PariseParams;
import com.evrimex.integrate.bean.ShareParams;

public interface IShare {

    /**
     * 邀请好友
     *
     * @param activity
     * @param params
     */
    void invite(Activity activity, InviteParams params);

    /**
     * 分享
     *
     * @param activity
     * @param params
     */
    void share(Activity activity, ShareParams params);

    /**
     * 朋友圈点赞动态
     *
     * @param activity
     * @param params
     */
    void parise(Activity activity, PariseParams params);

    /**
     * 跳转应用宝页面
     * @param activity
     */
    void launchMarket(Activity activity);

}
