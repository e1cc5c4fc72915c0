/*
 * Holds a popup's pixel width and height, plus a placement gravity that is chosen on first use
 * when not set explicitly; EnvBaseDlg reads the size in its constructor and the gravity in show.
 */
package com.evrimex.integrate.redpacket.common.rect;

import android.content.Context;
import android.os.Build;

import com.evrimex.integrate.redpacket.common.RedPaketUtils;

/**
 * 悬浮包界面缩放的尺寸与位置实体类
 *
 */
public class DlgRect {
    private int width;
    private int height;
    private DlgGravity gravity;

    public DlgRect() {
    }

    public DlgRect(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }


    /**
     * The first call with no gravity set fixes it: above API 23 it is DROP_DOWN in either
     * orientation, otherwise LEFT in landscape and BOTTOM in portrait. The result is stored, so a
     * later rotation does not change it unless setGravity is called.
     */
    public DlgGravity getGravity(Context context) {
        if (gravity == null) {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                gravity = DlgGravity.DROP_DOWN;
            } else {
                if (RedPaketUtils.isScreenLandscape(context)) {
                    gravity = DlgGravity.LEFT;
                } else {
                    gravity = DlgGravity.BOTTOM;
                }
            }
        }
        return gravity;
    }

    public void setGravity(DlgGravity gravity) {
        this.gravity = gravity;
    }


    @Override
    public String toString() {
        return "DlgRect{" +
                "width=" + width +
                ", height=" + height +
                ", gravity=" + gravity +
                '}';
    }
}
