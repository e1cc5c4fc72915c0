/*
 * Shows the activity rules text from the shared config bean in a scrollable text view, with a
 * close icon that dismisses the dialog.
 */
package com.evrimex.integrate.redpacket.dlg;

import android.content.Context;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.evrimex.integrate.redpacket.bean.EnvelopesRoleBean;
import com.evrimex.integrate.redpacket.common.dlg.EnvBaseDlg;
import com.evrimex.integrate.redpacket.common.rect.DlgRect;
import com.evrimex.integrate.util.ResourceUtil;

public class EnvRoleDlg extends EnvBaseDlg implements View.OnClickListener {
    public EnvRoleDlg(Context context, DlgRect dlgRect) {
        super(context, dlgRect);
    }

    @Override
    public void setChildView() {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View view = inflater.inflate(ResourceUtil.getLayoutId(mContext, "blgm_redpacket_activity_rule_dlg"), null, false);
        ImageButton btnClose = view.findViewById(ResourceUtil.getId(mContext, "img_env_close"));
        btnClose.setOnClickListener(this);
        TextView tvRoleDetail = view.findViewById(ResourceUtil.getId(mContext, "tv_activity_rule"));

        // Lets the TextView scroll its own text, since the rules can be longer than the view. The
        // text is read once, when the content view is built.
        tvRoleDetail.setMovementMethod(ScrollingMovementMethod.getInstance());
        tvRoleDetail.setText(EnvelopesRoleBean.getInstance().getEnvConfigBean().getRule());
        setContentView(view);
    }


    /**
     * Only the close icon registers this listener, so any click dismisses.
     */
    @Override
    public void onClick(View view) {
        this.dismiss();
    }
}
