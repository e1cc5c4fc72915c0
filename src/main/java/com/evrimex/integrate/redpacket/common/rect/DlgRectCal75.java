/*
 * Removes both the 35 dp and 40 dp strips from the halved-screen height.
 */
package com.evrimex.integrate.redpacket.common.rect;

import android.content.Context;

import com.evrimex.integrate.util.DeviceUtil;

/**
 * 标题栏+底部为35的情况
 *
 */
public class DlgRectCal75 extends DlgRectCal {
    private static final int NAVIGATION_HEIGHT = 35;
    private static final int TITLE_HEIGHT = 40;
    private DlgRect dlgRect;

    public DlgRectCal75(Context context) {
        super(context);
        dlgRect = new DlgRect();
    }

    @Override
    public DlgRect getRect() {
        if (isScreenLandscape()) {
            dlgRect.setWidth(wh[0] / 2);
            // The two constants are added before conversion, so 75 dp is subtracted in one dip2px
            // call; for example, landscape 1920x1080 gives width 960 and height 1080 minus 75 dp.
            dlgRect.setHeight(wh[1] - DeviceUtil.dip2px(NAVIGATION_HEIGHT + TITLE_HEIGHT));
        } else {
            dlgRect.setWidth(wh[0]);
            dlgRect.setHeight(wh[1] / 2 - DeviceUtil.dip2px(NAVIGATION_HEIGHT + TITLE_HEIGHT));
        }
        return dlgRect;
    }
}
