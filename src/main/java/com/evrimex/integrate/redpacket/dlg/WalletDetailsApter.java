/*
 * Shows a list of red-packet log records as rows of title, time, money and status, with a divider
 * under every row but the last. The adapter holds the list by reference, and setRedPacketLogList
 * swaps it and redraws every row. Layout and view ids are looked up by name through ResourceUtil
 * with the stored context, so the holder class reads the adapter's context.
 */
package com.evrimex.integrate.redpacket.dlg;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrimex.integrate.redpacket.bean.RedPacketLog;
import com.evrimex.integrate.util.ResourceUtil;

import java.util.List;

/**
 * @Description: 钱包明细适配器
 */
public class WalletDetailsApter extends RecyclerView.Adapter<WalletDetailsApter.MyViewHolder> {
    private Context mContext;
    /**
     * Read directly by getItemCount and onBindViewHolder, so it must not be null once the adapter
     * is attached.
     */
    private List<RedPacketLog> mRedPacketLogList;

    public WalletDetailsApter(List<RedPacketLog> logList, Context context) {
        this.mRedPacketLogList = logList;
        this.mContext = context;
    }

    /**
     * Replaces the reference rather than copying, then forces a full rebind because no per-item
     * change is known.
     */
    public void setRedPacketLogList(List<RedPacketLog> redPacketLogList) {
        this.mRedPacketLogList = redPacketLogList;
        notifyDataSetChanged();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false gives the row the parent's layout params
        // while leaving attachment to RecyclerView.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(ResourceUtil.getLayoutId(mContext,
                        "blgm_redpacket_wallet_details_item"), parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        holder.tvTitle.setText(mRedPacketLogList.get(position).getTitle());
        holder.tvDateTime.setText(mRedPacketLogList.get(position).getCreate_time());
        holder.tvMoney.setText(mRedPacketLogList.get(position).getMoney());
        holder.tvStatus.setText(mRedPacketLogList.get(position).getStatus());
        // The else branch matters because holders are recycled: a holder that once showed the last
        // row, with its divider hidden, can be reused mid-list. With 3 records, only position 2
        // hides it, and INVISIBLE keeps the row height unchanged.
        if (position == mRedPacketLogList.size() - 1) {
            holder.imgDivider.setVisibility(View.INVISIBLE);
        } else {
            holder.imgDivider.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return mRedPacketLogList.size();
    }

    /**
     * Non-static inner class so it can use the adapter's mContext for id lookups.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tvTitle;
        TextView tvDateTime;
        TextView tvMoney;
        TextView tvStatus;
        ImageView imgDivider;

        MyViewHolder(View view) {
            super(view);

            tvTitle = (TextView) view.findViewById(ResourceUtil.getId(mContext, "tv_wallet_details_title"));
            tvDateTime = (TextView) view.findViewById(ResourceUtil.getId(mContext, "tv_wallet_details_date_time"));
            tvMoney = (TextView) view.findViewById(ResourceUtil.getId(mContext, "tv_wallet_details_money"));
            tvStatus = (TextView) view.findViewById(ResourceUtil.getId(mContext, "tv_wallet_details_status"));
            imgDivider = (ImageView) view.findViewById(ResourceUtil.getId(mContext, "wallet_divider"));
        }
    }
}
