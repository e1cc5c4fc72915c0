/*
 * Singleton that shows the red-packet floating button on an Activity once
 * HttpActions.checkEnvelopes reports success, and hides it when that check fails or
 * hideFloatWindow is called. It keeps at most one FloatWindowView: moving to another Activity
 * detaches the old view from its parent and adds a new one to the new Activity's content. Login
 * state is read from BlgmInfoBean, and without a login no request is made.
 */
package com.evrimex.integrate.redpacket;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.evrimex.integrate.redpacket.bean.BlgmInfoBean;
import com.evrimex.integrate.redpacket.common.HttpActions;
import com.evrimex.integrate.redpacket.view.FloatWindowView;
import com.evrimex.integrate.util.LogUtil;

/**
 * 红包悬浮按钮：登录后进入游戏或创建角色时，服务器按角色创建时间确认角色可参加活动，再显示在游戏界面上；切换账号时隐藏
 */
public class RedPacketManage {

    private static RedPacketManage instance;

    private FloatWindowView floatWindowView;

    public static RedPacketManage getInstance() {
        if (instance == null) {
            instance = new RedPacketManage();
        }
        return instance;
    }

    private RedPacketManage() {
    }

    public void showFloatWindow(final Activity activity) {
        if (!BlgmInfoBean.getInstance().isLogined()) {
            LogUtil.e("红包：尚未登录");
            return;
        }
        // Success adds or re-shows the button; failure hides any button left from an earlier
        // success.
        HttpActions.checkEnvelopes(new HttpActions.UserActionListener() {
            @Override
            public void onSuccess(String response) {
                addFloatWindow(activity);
            }

            @Override
            public void onFailed(String reason) {
                LogUtil.e("红包活动不可参加：" + reason);
                hideFloatWindow();
            }
        });
    }

    /**
     * 每个 Activity 只加一次，再次调用只让它重新可见
     */
    private void addFloatWindow(Activity activity) {
        // A new view is built when none exists or the current one belongs to another Activity:
        // after moving from Activity A to B, the view is removed from A's layout and a fresh one
        // is added to B.
        if (floatWindowView == null || floatWindowView.getContext() != activity) {
            if (floatWindowView != null && floatWindowView.getParent() != null) {
                ((ViewGroup) floatWindowView.getParent()).removeView(floatWindowView);
            }
            floatWindowView = new FloatWindowView(activity);
            // addContentView layers the wrap-content view over the Activity's existing content
            // instead of replacing it.
            activity.addContentView(floatWindowView, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        // Also undoes a GONE set earlier by hideFloatWindow.
        floatWindowView.setVisibility(View.VISIBLE);
    }

    public void hideFloatWindow() {
        if (floatWindowView != null) {
            // GONE keeps the view attached, so a later show on the same Activity reuses it.
            floatWindowView.setVisibility(View.GONE);
        }
    }

    /**
     * Null until the first successful show.
     */
    public FloatWindowView getFloatWindowView() {
        return floatWindowView;
    }
}
