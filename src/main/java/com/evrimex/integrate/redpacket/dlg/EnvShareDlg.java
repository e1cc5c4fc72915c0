/*
 * Shows the share QR code and link taken from the shared config bean, and copies the link to the
 * clipboard. After a tap the copy button turns into a disabled "已复制" state. Either show method
 * restores it to "复制", so each showing allows a new copy.
 */
package com.evrimex.integrate.redpacket.dlg;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrimex.integrate.redpacket.bean.EnvelopesRoleBean;
import com.evrimex.integrate.redpacket.common.RedPaketUtils;
import com.evrimex.integrate.redpacket.common.dlg.EnvBaseDlg;
import com.evrimex.integrate.redpacket.common.rect.DlgRect;
import com.evrimex.integrate.util.ResourceUtil;
import com.bumptech.glide.Glide;

public class EnvShareDlg extends EnvBaseDlg implements View.OnClickListener {
    /**
     * Kept as a field so the show methods can reset its label and enabled state.
     */
    private Button btnClickCopy;

    public EnvShareDlg(Context context, DlgRect rect) {
        super(context, rect);
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceUtil.getId(mContext, "img_env_close")) {
            this.dismiss();
        }

        // After copying, the button stays disabled and relabelled until the dialog is shown again.
        if (v.getId() == ResourceUtil.getId(mContext, "btn_click_copy")) {
            copyToClip();
            btnClickCopy.setEnabled(false);
            btnClickCopy.setText("已复制");
        }
    }


    private void copyToClip() {
        String share_url = EnvelopesRoleBean.getInstance().getEnvConfigBean().getShare_url();

        // The link goes to the clipboard as a Uri parsed from the configured share URL.
        RedPaketUtils.copyToClip(mContext, Uri.parse(share_url));
    }

    @Override
    public void showAsDropDown(View anchor) {
        super.showAsDropDown(anchor);
        // Skipped while the field is still null. The reset only runs when a previous copy has
        // disabled the button.
        if (btnClickCopy != null && !btnClickCopy.isEnabled()) {
            btnClickCopy.setEnabled(true);
            btnClickCopy.setText("复制");
        }
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        if (btnClickCopy != null && !btnClickCopy.isEnabled()) {
            btnClickCopy.setEnabled(true);
            btnClickCopy.setText("复制");
        }
    }

    @Override
    public void setChildView() {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View view = inflater.inflate(ResourceUtil.getLayoutId(mContext, "blgm_redpacket_share_dlg"), null, false);
        ImageButton btnClose = view.findViewById(ResourceUtil.getId(mContext, "img_env_close"));
        btnClose.setOnClickListener(this);

        ImageView imgQrCOde = view.findViewById(ResourceUtil.getId(mContext, "img_qr_code"));

        // Glide loads the configured QR code source into the image view asynchronously.
        Glide.with(mContext)
                .load(EnvelopesRoleBean.getInstance().getEnvConfigBean().getShare_qr_code())
                .into(imgQrCOde);

        TextView tvLink = view.findViewById(ResourceUtil.getId(mContext, "tv_link"));
        tvLink.setText(EnvelopesRoleBean.getInstance().getEnvConfigBean().getShare_url());
        btnClickCopy = view.findViewById(ResourceUtil.getId(mContext, "btn_click_copy"));
        btnClickCopy.setOnClickListener(this);
        setContentView(view);
    }
}
