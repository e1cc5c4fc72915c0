/*
 * Shows a loading dialog whose style and layout are found by name through ResourceIds, with one
 * flag deciding whether back presses and outside touches may dismiss it.
 */
package com.calvalio.base.utils;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.base.autopathbase.ChangeQuickRedirect;
import com.calvalio.cobbler.patch.PatchProxy;

public class LoadProgressDialog extends Dialog {
    public static ChangeQuickRedirect changeQuickRedirect;
    public boolean cancelable;
    public Context context;

    /**
     * @param context    Context
     * @param cancelable cancelable
     */
    public LoadProgressDialog(final Context context, boolean cancelable) {
        super(context, ResourceIds.getStyleId(context, "gsc_Dialog"));
        this.cancelable = cancelable;
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 4005,
                new Class[]{Bundle.class}, void.class).isSupported) {
            return;
        }
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds.getLayoutId(context, "gsc_layout_loadprogress"));
        // The flag is read only here, so changing cancelable after the dialog is created has no
        // effect through this class.
        setCancelable(cancelable);
        setCanceledOnTouchOutside(cancelable);
    }
}
