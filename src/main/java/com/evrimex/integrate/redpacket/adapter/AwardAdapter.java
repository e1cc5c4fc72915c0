/*
 * Builds the pages of a ViewPager from a list of award groups. Each AwardConfigBean becomes one
 * vertical page, with one inflated row per red packet in that group. A row's title, tip, image,
 * countdown text and button state come from that packet's status. Each button carries the packet
 * id as its tag, so the one shared click listener can pass the pressed button to the
 * OnItemClickListener. Because getItemPosition returns POSITION_NONE, the pager drops and rebuilds
 * every page on notifyDataSetChanged after setAwardConfigBeans.
 */
package com.evrimex.integrate.redpacket.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrimex.integrate.redpacket.bean.AwardConfigBean;
import com.evrimex.integrate.redpacket.bean.RedPacketConfig;
import com.evrimex.integrate.redpacket.common.RedPaketUtils;
import com.evrimex.integrate.util.ResourceUtil;

import java.util.ArrayList;

public class AwardAdapter extends PagerAdapter {

    private Context mContext;
    private OnItemClickListener mClickListener;
    private ArrayList<AwardConfigBean> awardConfigBeans;

    public AwardAdapter(Context context, ArrayList<AwardConfigBean> mList, OnItemClickListener mClickListener) {
        this.mContext = context;
        this.awardConfigBeans = mList;
        this.mClickListener = mClickListener;
    }

    @Override
    public int getCount() {
        return awardConfigBeans.size();
    }

    /**
     * Shared by every row button; the receiver reads the red packet id from the button's tag. With
     * a null listener, clicks do nothing.
     */
    private View.OnClickListener onClickListener = v -> {
        if (mClickListener != null) {
            mClickListener.onItemClick((Button) v);
        }
    };

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        LinearLayout layout = new LinearLayout(mContext);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        // getRedPacketConfigs returns a new list with received packets moved to the end, so rows
        // that are still claimable or pending come first.
        AwardConfigBean awardConfigBean = awardConfigBeans.get(position);
        ArrayList<RedPacketConfig> awardList = awardConfigBean.getRedPacketConfigs();

        for (RedPacketConfig bean : awardList) {
            View itemView = View.inflate(mContext, ResourceUtil.getLayoutId(mContext, "blgm_redpacket_award_item"), null);
            ImageView imageView = itemView.findViewById(ResourceUtil.getId(mContext, "img_award"));
            TextView tvTitle = itemView.findViewById(ResourceUtil.getId(mContext, "tv_bonus"));
            tvTitle.setText(bean.getTitle());
            TextView tvMessage = itemView.findViewById(ResourceUtil.getId(mContext, "tv_bonus_msg"));
            tvMessage.setText(bean.getTip());
            TextView tvTime = itemView.findViewById(ResourceUtil.getId(mContext, "tv_remain_time_award"));
            long countDown = bean.getCountDown();
            // Remaining time is shown only for a claimable packet with a positive countdown. For
            // example, a countdown of 0, or status STATUS_GOT with any countdown, leaves the text
            // empty.
            if (countDown <= 0 || bean.getStatus() != RedPacketConfig.STATUS_CAN) {
                tvTime.setText("");
            } else {
                tvTime.setText(RedPaketUtils.calculateRemainTime(countDown));
            }
            Button button = itemView.findViewById(ResourceUtil.getId(mContext, "btn_receive_now"));
            button.setTag(bean.getRed_packet_id());
            button.setOnClickListener(onClickListener);
            // Rows are inflated fresh for each page, so only the non-claimable cases need to
            // disable the button. A status outside the four constants keeps the layout's default
            // label and image, with the button enabled.
            switch (bean.getStatus()) {
                case RedPacketConfig.STATUS_CAN: // 可领
                    button.setText("立刻领取");
                    imageView.setImageResource(ResourceUtil.getDrawableId(mContext, "blgm_redpacket_ic_receive"));
                    break;
                case RedPacketConfig.STATUS_CAN_NOT: // 未完成
                    button.setText("待完成");
                    button.setEnabled(false);
                    imageView.setImageResource(ResourceUtil.getDrawableId(mContext, "blgm_redpacket_ic_receive"));
                    break;
                case RedPacketConfig.STATUS_GOT: // 已领取
                    button.setText("红包已领取");
                    button.setEnabled(false);
                    imageView.setImageResource(ResourceUtil.getDrawableId(mContext, "blgm_ic_received"));
                    break;
                case RedPacketConfig.STATUS_FINISH: // 已结束
                    button.setText("已结束");
                    button.setEnabled(false);
                    imageView.setImageResource(ResourceUtil.getDrawableId(mContext, "blgm_ic_received"));
                    break;
            }
            layout.addView(itemView);
        }
        container.addView(layout);
        return layout;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }


    /**
     * Only swaps the list; call notifyDataSetChanged afterwards so that getCount and the pages
     * follow the new data.
     */
    public void setAwardConfigBeans(ArrayList<AwardConfigBean> awardConfigBeans) {
        this.awardConfigBeans = awardConfigBeans;
    }

    @Override
    public int getItemPosition(Object object) {
        // Pages hold no identity that can be matched to items, so every existing page is destroyed
        // and rebuilt on each data change.
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }


    public interface OnItemClickListener {
        void onItemClick(Button button);
    }
}
