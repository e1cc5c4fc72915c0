/*
 * Tip popup with two buttons, built on EnvBaseDlg. setChildView inflates the tips layout by
 * resource name and keeps the title, message and button views. Callers then fill in the text and
 * attach listeners through the setters before showing. Both buttons route to onClick, which runs
 * the matching listener and then dismisses.
 */
package com.evrimex.integrate.redpacket.common.dlg;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.evrimex.integrate.redpacket.common.rect.DlgRect;
import com.evrimex.integrate.util.ResourceUtil;

/**
 * 包含两个按钮的提示框
 *
 */
public class EnvTipsDlg extends EnvBaseDlg implements View.OnClickListener {

    private TextView tvTitle;
    private TextView tvMsg;
    private Button btnCancel;
    private Button btnSure;

    private OnDialogClickListener cancelDialogClickListener;
    private OnDialogClickListener sureDialogClickListener;

    public EnvTipsDlg(Context context, DlgRect rect) {
        super(context, rect);
    }

    @Override
    public void setChildView() {
        View view = LayoutInflater.from(mContext).inflate(ResourceUtil.getLayoutId(mContext, "blgm_redpacket_tips_dlg"), null, false);
        tvTitle = view.findViewById(ResourceUtil.getId(mContext, "tv_env_tips_dlg_title"));
        tvMsg = view.findViewById(ResourceUtil.getId(mContext, "tv_env_tips_dlg_msg"));
        btnCancel = view.findViewById(ResourceUtil.getId(mContext, "btn_env_dlg_cancel"));
        btnSure = view.findViewById(ResourceUtil.getId(mContext, "btn_env_dlg_sure"));
        setContentView(view);
    }

    public void setTitle(String tv) {
        tvTitle.setText(tv);
    }

    public void setMsg(String tv) {
        tvMsg.setText(tv);
    }


    /**
     * A button has no click handler until its setter is called, so a button that was never set up
     * does nothing when tapped.
     */
    public void setNegativeButton(String btnText, OnDialogClickListener cancelDialogClickListener) {
        btnCancel.setText(btnText);
        btnCancel.setOnClickListener(this);
        this.cancelDialogClickListener = cancelDialogClickListener;
    }

    public void setPositiveButton(String btnText, OnDialogClickListener sureDialogClickListener) {
        btnSure.setText(btnText);
        btnSure.setOnClickListener(this);
        this.sureDialogClickListener = sureDialogClickListener;
    }

    @Override
    public void onClick(View v) {
        // The id is looked up by name on each click; any view other than the cancel button,
        // including the sure button, falls to the positive branch.
        if (v.getId() == ResourceUtil.getId(mContext, "btn_env_dlg_cancel")) {
            if (cancelDialogClickListener != null) {
                cancelDialogClickListener.onClick(this);
            }
        } else {
            if (sureDialogClickListener != null) {
                sureDialogClickListener.onClick(this);
            }
        }
        // Dismissal comes after the callback, so a listener still sees the window open, and a null
        // listener just closes it.
        dismiss();
    }
}
