package com.evrimex.integrate.redpacket;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.evrimex.integrate.redpacket.view.FloatWindowView;

/**
 * 红包悬浮按钮：进入游戏或创建角色后显示在游戏界面上，切换账号时隐藏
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

    /**
     * 每个 Activity 只加一次，再次调用只让它重新可见
     */
    public void showFloatWindow(Activity activity) {
        if (floatWindowView == null || floatWindowView.getContext() != activity) {
            if (floatWindowView != null && floatWindowView.getParent() != null) {
                ((ViewGroup) floatWindowView.getParent()).removeView(floatWindowView);
            }
            floatWindowView = new FloatWindowView(activity);
            activity.addContentView(floatWindowView, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        floatWindowView.setVisibility(View.VISIBLE);
    }

    public void hideFloatWindow() {
        if (floatWindowView != null) {
            floatWindowView.setVisibility(View.GONE);
        }
    }

    public FloatWindowView getFloatWindowView() {
        return floatWindowView;
    }
}
