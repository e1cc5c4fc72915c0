/*
 * Base for the size calculators: it records the screen size once at construction and leaves
 * getRect to subclasses, which read the width from wh[0] and the height from wh[1].
 */
package com.evrimex.integrate.redpacket.common.rect;

import android.content.Context;

import com.evrimex.integrate.api.SDKBLGM;
import com.evrimex.integrate.redpacket.common.RedPaketUtils;

/**
 * 获取DlgRect
 *
 */
public abstract class DlgRectCal {

    protected Context mContext;
    protected int[] wh;

    public DlgRectCal(Context context) {
        mContext = context;
        wh = getScreenWidthAndHeight();
    }

    public abstract DlgRect getRect();

    private int[] getScreenWidthAndHeight() {
        // Measured through the SDK singleton's context rather than mContext.
        return RedPaketUtils.getScreenWidthAndHeight(SDKBLGM.getInstance().getContext());
    }

    protected boolean isScreenLandscape() {
        return RedPaketUtils.isScreenLandscape(mContext);
    }


}
