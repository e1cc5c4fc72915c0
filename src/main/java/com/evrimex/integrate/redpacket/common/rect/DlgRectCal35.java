/*
 * Like the zero case, but subtracts 35 dp from the height in both orientations.
 */
package com.evrimex.integrate.redpacket.common.rect;

import android.content.Context;

import com.evrimex.integrate.util.DeviceUtil;

/**
 * 开关为35的情况尺寸设置
 *
 */
public class DlgRectCal35 extends DlgRectCal {
    private static final int NAVIGATION_HEIGHT = 35;
    private DlgRect dlgRect;

    public DlgRectCal35(Context context) {
        super(context);
        dlgRect = new DlgRect();
    }

    @Override
    public DlgRect getRect() {
        // Landscape 1920x1080 gives width 960 and height 1080 minus 35 dp in pixels; portrait
        // subtracts the same amount from half the height.
        if (isScreenLandscape()) {
            dlgRect.setWidth(wh[0] / 2);
            dlgRect.setHeight(wh[1] - DeviceUtil.dip2px(NAVIGATION_HEIGHT));
        } else {
            dlgRect.setWidth(wh[0]);
            dlgRect.setHeight(wh[1] / 2 - DeviceUtil.dip2px(NAVIGATION_HEIGHT));
        }
        return dlgRect;
    }
}
