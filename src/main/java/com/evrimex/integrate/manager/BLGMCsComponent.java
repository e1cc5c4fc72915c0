/*
 * Routes customer-service calls to an adapter obtained from ComponentFactory in init(), and falls
 * back to local dialogs and UploadServer values when there is none. Before init() runs, or when
 * the factory yields null, the service page opens either a VIP dialog or a dialog echoing the
 * submitted parameters. In that mode isSupport reports false and isSvip reads UploadServer.isVip.
 */
package com.evrimex.integrate.manager;

import android.app.Activity;
import android.text.TextUtils;

import com.evrimex.achive.CsVipDialog;
import com.evrimex.achive.SimulateDialog;
import com.evrimex.integrate.ComponentFactory;
import com.evrimex.integrate.adapter.BLGMCsAdapter;
import com.evrimex.integrate.bean.CustomerServiceParams;
import com.evrimex.integrate.helper.UploadServer;

/**
 * 客服管理器
 */
public class BLGMCsComponent {
    /**
     * 客服适配器
     */
    private BLGMCsAdapter csComponent;



    private BLGMCsComponent() {

    }

    private static BLGMCsComponent instance;

    public static BLGMCsComponent getInstance() {
        if (instance == null) {
            synchronized (BLGMCsComponent.class) {
                if (instance == null) {
                    instance = new BLGMCsComponent();
                }
            }
        }
        return instance;
    }


    /**
     * 调用客服界面
     *
     * @param ctx    Activity
     * @param params CustomerServiceParams
     */
    public void openServicePage(Activity ctx, CustomerServiceParams params) {
        if (csComponent != null) {
            csComponent.openServicePage(ctx, params);
        } else {
            // Only position 3 with a non-empty UploadServer.vipUrl gets the VIP dialog; any other
            // position, or a null or empty URL, shows params.toString() instead. params must be
            // non-null.
            if (params.getPosition() == 3 && !TextUtils.isEmpty(UploadServer.vipUrl)) {
                new CsVipDialog(ctx, UploadServer.vipUrl).show();
            } else {
                new SimulateDialog(ctx, 10,"调用客服接口","以下是提交的信息：\n\n"+params.toString(),"知道了","").show();
            }
        }
    }

    /**
     * 是否支持客服功能
     *
     * @return 默认不支持
     */
    public boolean isSupport() {
        if (csComponent == null)
            return false;
        return csComponent.isSupport();
    }

    /**
     * 判断是否为大客户
     *
     * @return boolean
     */
    public boolean isSvip() {
        if (csComponent == null)
            return UploadServer.isVip;
        return csComponent.isSvip();
    }

    /**
     * 设置历史充值
     *
     * @param his 历史充值字符串
     */
    public void setHistoricalTotalRecharg(String his) {
        // Without an adapter the value is dropped, not stored.
        if (csComponent != null)
            csComponent.setHistoricalTotalRecharg(his);
    }


    /**
     * 初始化方法
     *
     */
    public void init() {
        // Factory code 3 selects this adapter; the cast fails if another type comes back.
        csComponent = (BLGMCsAdapter) ComponentFactory.getInstance().initComponent(3);
    }


}
