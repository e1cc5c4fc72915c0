/*
 * Drops clicks that arrive within one second of the last accepted click and passes the rest to
 * onDebouncedClick, which subclasses supply.
 */
package com.calvalio.base.utils;

import android.view.View;

import com.base.autopathbase.ChangeQuickRedirect;
import com.calvalio.cobbler.patch.PatchProxy;

public abstract class DebouncedClickListener implements View.OnClickListener {
    public static ChangeQuickRedirect changeQuickRedirect;
    public long lastClickTime = 0;

    @Override
    public void onClick(View v) {
        if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 3988, new Class[]{View.class},
                void.class).isSupported) {
            return;
        }
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastClickTime > 1000L) { // 1000毫秒内忽略重复点击
            onDebouncedClick(v);
            // Only accepted clicks move the window: clicks at 0, 800 and 1200 ms run the first and
            // third.
            lastClickTime = currentTime;
        }
    }

    public abstract void onDebouncedClick(View v);
}
