/*
 * Sizes the panel to half the screen with no inset.
 */
package com.evrimex.integrate.redpacket.common.rect;

import android.content.Context;

/**
 * 开关为0的情况尺寸设置
 *
 */
public class DlgRectCal0 extends DlgRectCal {
    private DlgRect dlgRect;

    public DlgRectCal0(Context context) {
        super(context);
        dlgRect = new DlgRect();
    }

    @Override
    public DlgRect getRect() {
        // For example, a 1080x1920 portrait screen gives 1080x960; the same DlgRect is updated and
        // returned on each call.
        if (isScreenLandscape()) {
            dlgRect.setWidth(wh[0] / 2);
            dlgRect.setHeight(wh[1]);
        } else {
            dlgRect.setWidth(wh[0]);
            dlgRect.setHeight(wh[1] / 2);
        }
        return dlgRect;
    }
}
