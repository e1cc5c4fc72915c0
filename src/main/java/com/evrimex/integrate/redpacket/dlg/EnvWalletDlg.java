/*
 * Lists the red-packet history in a RecyclerView, taking the log list from the shared config bean
 * each time the dialog is shown. setChildView sets up the list with a LinearLayoutManager. Both
 * show methods create the adapter on the first show and afterwards hand the current list to the
 * existing adapter, then attach it.
 */
package com.evrimex.integrate.redpacket.dlg;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;

import com.evrimex.integrate.redpacket.bean.EnvelopesRoleBean;
import com.evrimex.integrate.redpacket.bean.RedPacketLog;
import com.evrimex.integrate.redpacket.common.dlg.EnvBaseDlg;
import com.evrimex.integrate.redpacket.common.rect.DlgRect;
import com.evrimex.integrate.util.ResourceUtil;

import java.util.List;

public class EnvWalletDlg extends EnvBaseDlg implements View.OnClickListener {
    /**
     * Created on the first show and reused afterwards, so later shows only swap its list.
     */
    private WalletDetailsApter adapter;
    private RecyclerView recyclerView;

    public EnvWalletDlg(Context context, DlgRect rect) {
        super(context, rect);
    }

    @Override
    public void setChildView() {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View view = inflater.inflate(ResourceUtil.getLayoutId(mContext, "blgm_redpacket_wallet_detail_dlg"), null, false);

        ImageButton btnClose = view.findViewById(ResourceUtil.getId(mContext, "img_env_close"));
        btnClose.setOnClickListener(this);


        recyclerView = view.findViewById(ResourceUtil.getId(mContext, "blgm_env_recycler_view"));
        // Tells the RecyclerView that its size does not depend on the adapter contents, so item
        // changes need not re-measure it.
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        recyclerView.setLayoutManager(layoutManager);
        setContentView(view);
    }

    @Override
    public void showAsDropDown(View anchor) {
        super.showAsDropDown(anchor);
        List<RedPacketLog> redPacketLogList = EnvelopesRoleBean.getInstance().getEnvConfigBean().getRed_packet_log();

        if (adapter == null) {
            adapter = new WalletDetailsApter(redPacketLogList, mContext);
        } else {
            adapter.setRedPacketLogList(redPacketLogList);
        }

        // Setting the adapter on every show makes the RecyclerView bind again from the current
        // list.
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        List<RedPacketLog> redPacketLogList = EnvelopesRoleBean.getInstance().getEnvConfigBean().getRed_packet_log();

        if (adapter == null) {
            adapter = new WalletDetailsApter(redPacketLogList, mContext);
        } else {
            adapter.setRedPacketLogList(redPacketLogList);
        }

        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onClick(View view) {

        // Only the close icon registers this listener, so any click dismisses.
        this.dismiss();
    }
}
