/*
 * Creates loading dialogs through one shared helper, remembering the most recent dialog in its
 * dialog field.
 */
package com.calvalio.base.utils;

import android.content.Context;

/**
 * 进度框管理类
 */
public class ProgressDialogHelper {

    public static ProgressDialogHelper instance = null;

    public LoadProgressDialog dialog;

    public static synchronized ProgressDialogHelper getInstance() {
        if (instance == null) {
            synchronized (ProgressDialogHelper.class) {
                if (instance == null) {
                    instance = new ProgressDialogHelper();
                }
            }
        }
        return instance;
    }


    /**
     * 创建进度框
     */
    public LoadProgressDialog createDialog(Context context) {
        return createDialog(context, false);
    }

    /**
     * 创建进度框
     *
     * @param cancelable 可取消
     */
    public final LoadProgressDialog createDialog(Context context, boolean cancelable) {
        // A null context, or any error while constructing the dialog, gives null, so callers must
        // check the result.
        if (context == null) {
            return null;
        }
        try {
            dialog = new LoadProgressDialog(context, cancelable);
            // The cancelable flag governs both cancelling by the back key and cancelling on a
            // touch outside; every call replaces the stored dialog with the new one.
            dialog.setCancelable(cancelable);
            dialog.setCanceledOnTouchOutside(cancelable);
            return dialog;
        } catch (Throwable th) {
            return null;
        }
    }
}
