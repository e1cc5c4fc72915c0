/*
 * Base popup for the floating panels. The constructor sizes the window from a DlgRect, makes it
 * focusable and dismissible by outside touches, then calls the subclass's setChildView to build
 * its content. show places the window on the host Activity's decor view according to the rect's
 * gravity, so the Context passed in must be an Activity.
 */
package com.evrimex.integrate.redpacket.common.dlg;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;

import com.evrimex.integrate.redpacket.common.RedPaketUtils;
import com.evrimex.integrate.redpacket.common.rect.DlgRect;

/**
 * 悬浮包界面封装基类
 *
 */
public abstract class EnvBaseDlg extends PopupWindow {
    protected Context mContext;
    protected DlgRect mRect;

    public EnvBaseDlg(Context context, DlgRect rect) {
        super(context);
        mContext = context;
        mRect = rect;
        setWidth(mRect.getWidth());
        setHeight(mRect.getHeight());

        setOutsideTouchable(true);
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        // Runs before any subclass constructor body or field initializer, so a subclass must not
        // give initializers to fields assigned here or they will be overwritten.
        setChildView();
    }

    public void show(View anchor) {
        switch (mRect.getGravity(mContext)) {
            case LEFT:
                showAtLocation(getParentView(), Gravity.START, 0, 0);
                break;
            case BOTTOM:
            case DROP_DOWN:
                if (RedPaketUtils.isScreenLandscape(mContext)) {
                    showAtLocation(((Activity) mContext).getWindow().getDecorView(), Gravity.START, 0, 0);
                } else {
                    showAtLocation(((Activity) mContext).getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
                }
                break;
        }
    }

    private View getParentView() {
        return ((Activity) mContext).getWindow().getDecorView();
    }

    /**
     * 交给子类实现
     */
    public abstract void setChildView();
}
