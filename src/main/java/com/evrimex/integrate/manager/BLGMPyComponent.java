/*
 * Routes payment calls to an adapter created by ComponentFactory in init(); when none exists the
 * manager runs in simulate mode, which isSimulate reports. In that mode py returns without
 * feedback, expandablePay shows a dialog listing the passed map, and qzonePay only shows a toast.
 * expandablePay and qzonePay first require the main thread and valid arguments, and report
 * problems through a toast instead of throwing.
 */
package com.evrimex.integrate.manager;

import android.app.Activity;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.evrimex.achive.SimulateDialog;
import com.evrimex.integrate.ComponentFactory;
import com.evrimex.integrate.adapter.BLGMPayAdapter;
import com.evrimex.integrate.bean.PayParams;

import java.util.HashMap;

/**
 * 支付管理器
 */
public class BLGMPyComponent {

    /**
     * 支付适配器
     */
    private BLGMPayAdapter pyComponent;

    private BLGMPyComponent() {

    }

    private static BLGMPyComponent instance;

    public static BLGMPyComponent getInstance() {
        if (instance == null) {
            instance = new BLGMPyComponent();
        }
        return instance;
    }

    /**
     * 初始化方法
     *
     */
    public void init() {
        pyComponent = (BLGMPayAdapter) ComponentFactory.getInstance().initComponent(1);
    }


    /**
     * 拉起计费
     *
     * @param ctx Activity
     * @param payParams 计费参数
     */
    public void py(final Activity ctx, PayParams payParams) {
        // Without an adapter the request is dropped with no callback, dialog or toast.
        if (pyComponent == null) {
            return;
        }
        pyComponent.pay(ctx,payParams);
    }

    /**
     * 判断SDK是否静默
     *
     * @return 是否静默
     */
    public boolean isSimulate() {
        return pyComponent == null;
    }

    /**
     * 扩展性支付
     *
     * @param ctx          Activity
     * @param extendedData HashMap<String, String>
     */
    public void expandablePay(final Activity ctx, final HashMap<String, String> extendedData) {
        // Comparing loopers detects a call made off the main thread; the warning toast still
        // appears because showToast posts it to the UI thread.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            showToast(ctx,"请在主线程调用！");
            return;
        }
        if (extendedData == null) {
            showToast(ctx,"参数不能为空！");
            return;
        }
        if (pyComponent == null) {
            new SimulateDialog(ctx, 6,"拓展支付","以下是传入的参数：\n\n"+extendedData.toString(),"知道了","").show();
        } else {
            pyComponent.expandablePay(ctx,extendedData);
        }
    }

    /**
     * 购买黄钻礼包
     *
     * @param ctx Activity
     * @param zoneId 大区ID
     * @param roleId 角色ID
     */
    public void qzonePay(final Activity ctx, String zoneId, String roleId) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            showToast(ctx,"请在主线程调用！");
            return;
        }
        // TextUtils.isEmpty rejects a null id as well as a zero-length one.
        if (TextUtils.isEmpty(zoneId)) {
            showToast(ctx,"请传入大区ID！");
            return;
        }
        if (TextUtils.isEmpty(roleId)) {
            showToast(ctx,"请传入角色ID！");
            return;
        }
        if(pyComponent ==null) {
            showToast(ctx,"购买黄钻礼包调用成功: [serviceId="+zoneId+", roleId="+roleId+"]");
        }else {
            pyComponent.qzonePay(ctx,zoneId,roleId);
        }
    }

    private void showToast(final Activity context, final String msg) {
        // A null Activity skips the toast silently; runOnUiThread lets the checks above report
        // errors even from a background thread.
        if (context != null) {
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

}
