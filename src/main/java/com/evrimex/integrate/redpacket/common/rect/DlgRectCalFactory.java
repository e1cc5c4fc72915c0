/*
 * Static creators, one per height inset (0, 35, 40, 75 dp); each call returns a new calculator
 * that measures the screen when it is built.
 */
package com.evrimex.integrate.redpacket.common.rect;

import android.content.Context;

/**
 * RECT 获取工厂
 *
 */
public class DlgRectCalFactory {

    public static DlgRectCal getRectCal0(Context context) {
        return new DlgRectCal0(context);
    }

    public static DlgRectCal getRectCal35(Context context) {
        return new DlgRectCal35(context);
    }

    public static DlgRectCal getRectCal40(Context context) {
        return new DlgRectCal40(context);
    }

    public static DlgRectCal getRectCal75(Context context) {
        return new DlgRectCal75(context);
    }

}
