/*
 * Same halving as the zero case, with 40 dp taken off the height for a title bar.
 */
package com.evrimex.integrate.redpacket.common.rect;

import android.content.Context;

import com.evrimex.integrate.util.DeviceUtil;

/**
 * 标题栏高度40时的尺寸设置
 *
 */
public class DlgRectCal40 extends DlgRectCal {
    private static final int TITLE_HEIGHT = 40;
    private DlgRect dlgRect;

    public DlgRectCal40(Context context) {
        super(context);
        dlgRect = new DlgRect();
    }

    @Override
    public DlgRect getRect() {
        // Portrait 1080x1920 gives width 1080 and height 960 minus 40 dp in pixels; the same
        // DlgRect is returned on each call.
        if (isScreenLandscape()) {
            dlgRect.setWidth(wh[0] / 2);
            dlgRect.setHeight(wh[1] - DeviceUtil.dip2px(TITLE_HEIGHT));
        } else {
            dlgRect.setWidth(wh[0]);
            dlgRect.setHeight(wh[1] / 2 - DeviceUtil.dip2px(TITLE_HEIGHT));
        }
        return dlgRect;
    }
}
