/*
 * Wraps an Android Dialog whose content is a caller-supplied layout id and forwards clicks on
 * chosen views to one ButtonClickListener. show builds the dialog with a style found by name
 * through ResourceIds and shows it, which runs onCreate to inflate the layout and apply the
 * cancelable flag. bindClickListener must come after that, because it finds the views by id in the
 * inflated content. Each method but the constructor returns PatchProxy's result instead when that
 * result is supported.
 */
package com.calvalio.base.utils;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.base.autopathbase.ChangeQuickRedirect;
import com.calvalio.cobbler.patch.PatchProxy;
import com.calvalio.cobbler.patch.PatchProxyResult;

public class CommonDialog extends Dialog implements View.OnClickListener {
    public static ChangeQuickRedirect changeQuickRedirect;
    public int layoutId;
    public ButtonClickListener clickListener;
    /**
     * Defaults to false, so the dialog ignores back presses and outside touches unless
     * setCancelOnTouchOutside(true) runs before onCreate.
     */
    public boolean cancelable = false;

    public CommonDialog(final Context context, final int theme, final int res) {
        super(context, theme);
        this.layoutId = res;
    }

    /**
     * 显示对话框.
     *
     * @param context 对话框的显示的上下文
     * @param res     对话框显示的布局
     * @return CommonDialog
     */
    public static CommonDialog show(final Context context, final int res) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context, new Integer(res)}, null, changeQuickRedirect,
                true, 3927, new Class[]{Context.class, int.class}, CommonDialog.class);
        if (result.isSupported) {
            return (CommonDialog) result.result;
        }
        final CommonDialog showDialog = new CommonDialog(context, ResourceIds.getStyleId(context, "gsc_dialog_common"), res);
        showDialog.show();
        return showDialog;
    }

    @Override
    public void onClick(final View view) {
        if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 3931, new Class[]{View.class},
                void.class).isSupported) {
            return;
        }
        if (clickListener != null) {
            // Passes the clicked view's id, so one listener can tell the bound buttons apart.
            clickListener.onButtonClick(this, view.getId());
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 3928,
                new Class[]{Bundle.class}, void.class).isSupported) {
            return;
        }
        super.onCreate(savedInstanceState);
        setContentView(layoutId);
        setCanceledOnTouchOutside(cancelable);
        setCancelable(cancelable);
    }

    /**
     * 是否可以取消
     *
     * @param cancelable cancelable
     * @return Dialog
     */
    public CommonDialog setCancelOnTouchOutside(final boolean cancelable) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Byte(cancelable ? (byte) 1 : (byte) 0)}, this,
                changeQuickRedirect, false, 3929, new Class[]{boolean.class}, CommonDialog.class);
        if (result.isSupported) {
            return (CommonDialog) result.result;
        }
        // Stored so a later onCreate applies it to both back-press and outside-touch cancelling;
        // when called after creation, only outside touches change here.
        this.cancelable = cancelable;
        setCanceledOnTouchOutside(cancelable);
        return this;
    }

    /**
     * 为指定的控件绑定点击监听
     *
     * @param listener   点击回调
     * @param ids        控件id
     * @return CommonDialog
     */
    public CommonDialog bindClickListener(
            final ButtonClickListener listener, final int... ids) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{listener, ids}, this, changeQuickRedirect, false, 3930,
                new Class[]{ButtonClickListener.class, int[].class}, CommonDialog.class);
        if (result.isSupported) {
            return (CommonDialog) result.result;
        }
        // One listener serves the whole dialog: a second call replaces it for views bound earlier
        // too.
        clickListener = listener;
        for (int id : ids) {
            // findViewById returns null for an id absent from the layout, so each id must exist in
            // the inflated content.
            CommonDialog.this.findViewById(id).setOnClickListener(CommonDialog.this);
        }
        return this;
    }

    /**
     * 按钮点击回调
     */
    public interface ButtonClickListener {
        /**
         * 按钮点击
         *
         * @param dialog dialog
         * @param id     id
         */
        default void onButtonClick(final Dialog dialog, final int id) {
            // Implementers may override either method; by default onButtonClick forwards here and
            // onClick does nothing.
            onClick(dialog, id);
        }

        /** The same click, under the name most listeners give it. */
        default void onClick(Dialog dialog, int id) {
        }
    }
}
