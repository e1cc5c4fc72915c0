/*
 * Base for the full red packet popups. The constructor sizes the window to half the screen with an
 * animation for the current orientation, makes it focusable but not closed by outside touches,
 * then has the subclass build its content. show attaches it to the Activity's decor view at the
 * start edge in landscape or at the bottom in portrait.
 */
package com.evrimex.integrate.redpacket.common.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.widget.PopupWindow;

import com.evrimex.integrate.redpacket.common.RedPaketUtils;
import com.evrimex.integrate.util.ResourceUtil;

/**
 * 红包界面封装基类
 *
 */
public abstract class EnvBaseView extends PopupWindow {
    protected Context mContext;

    public EnvBaseView(Context context) {
        super(context);
        mContext = context;
        portraitOrLandscape();
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        setOutsideTouchable(false);
        // Called from the superclass constructor, before subclass field initializers run.
        setChildView();
    }

    /**
     * 交给子类实现
     */
    public abstract void setChildView();

    public void show() {
        if (RedPaketUtils.isScreenLandscape(mContext)) {
            showAtLocation(((Activity) mContext).getWindow().getDecorView(), Gravity.START, 0, 0);
        } else {
            showAtLocation(((Activity) mContext).getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        }
    }

    private void portraitOrLandscape() {
        DisplayMetrics metric = mContext.getResources().getDisplayMetrics();
        int width = metric.widthPixels;      // 屏幕宽度（像素）
        int height = metric.heightPixels;    // 屏幕高度（像素）
        // A 1920x1080 landscape screen gives a 960x1080 window; a 1080x1920 portrait screen gives
        // 1080x960.
        if (RedPaketUtils.isScreenLandscape(mContext)) {
            setAnimationStyle(ResourceUtil.getStyleId(mContext, "BlgmLandscapeDialogAnimation"));
            setWidth(width / 2);
            setHeight(height);
        } else {
            setAnimationStyle(ResourceUtil.getStyleId(mContext, "BlgmPortraitDialogAnimation"));
            setWidth(width);
            setHeight(height / 2);
        }
    }

}
