/*
 * Adapter for a grid of activation codes that can be redeemed, followed by one footer row that
 * holds the rule text. Positions 0 to n-1 map to list entries, and position n is the footer while
 * mBottomCount is 1. Each content row shows the price in yuan, a brief award text, a "more" link
 * and a redeem button. The redeem button is enabled only when the user's balance covers the code's
 * price. Clicks go to OnActivationClick, and "more" also expands the text in place, as
 * ActivationAdapter does.
 */
package com.evrimex.integrate.redpacket.activationcode;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.evrimex.integrate.redpacket.bean.ActivationCodeBean;
import com.evrimex.integrate.util.ResourceUtil;

import java.util.List;
import java.util.Locale;

public class ReceiveCodeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
    /**
     * Number of bottom views
     */
    private int mBottomCount = 1;
    /**
     * View type of a content item
     */
    public static final int ITEM_TYPE_CONTENT = 1;
    /**
     * View type of the bottom view
     */
    public static final int ITEM_TYPE_BOTTOM = 2;

    private List<ActivationCodeBean> activationCodeBeanList;
    /**
     * The balance at construction time, compared with each code's getMoney. A later balance change
     * shows only once a new adapter is built.
     */
    private int userMoney;
    private String strRule;
    private Context mContext;
    private OnActivationClick onActivationClick;

    public ReceiveCodeAdapter(Context context, List<ActivationCodeBean> activationCodeBeanList, int userMoney, String rule) {
        this.mContext = context;
        this.activationCodeBeanList = activationCodeBeanList;
        this.userMoney = userMoney;
        this.strRule = rule;
    }

    public void setOnActivationClick(OnActivationClick onActivationClick) {
        this.onActivationClick = onActivationClick;
    }

    /**
     * Get number of content entries
     *
     * @return number of content entries
     */
    public int getContentItemCount() {
        return activationCodeBeanList.size();
    }

    /**
     * Whether the given position is the bottom view
     *
     * @param position adapter position
     * @return true if it is the bottom view
     */
    public boolean isBottomView(int position) {
        // With 3 codes, positions 0 to 2 return false and position 3 returns true.
        // ReceiveCodeView's span lookup uses this to stretch the footer.
        return mBottomCount != 0 && position >= getContentItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        //返回不同类型
        int itemCount = getContentItemCount();
        //If there is a bottom view and the current position is greater than or equal to the number of items,
        // then the current data type is the bottom type
        if (mBottomCount != 0 && position >= itemCount) {
            //内容底部
            return ITEM_TYPE_BOTTOM;
        } else {
            //内容
            return ITEM_TYPE_CONTENT;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // Any type other than content inflates the rule layout, and its root is cast directly to
        // TextView, so that layout's root must be a TextView.
        if (viewType == ITEM_TYPE_CONTENT) {
            int activation_code_receive_item_id = ResourceUtil.getLayoutId(parent.getContext(), "blgm_activation_code_receive_item");
            View view = LayoutInflater.from(parent.getContext()).inflate(activation_code_receive_item_id, parent, false);
            holder = new ContentViewHolder(view, parent.getContext());
        } else {

            int activation_code_rule_id = ResourceUtil.getLayoutId(parent.getContext(), "blgm_activation_code_rule");
            TextView textView = (TextView) LayoutInflater.from(parent.getContext()).inflate(activation_code_rule_id, parent, false);
            holder = new BottomViewHolder(textView);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Binding dispatches on the holder's class, which matches the view type chosen in
        // onCreateViewHolder.
        if (holder instanceof ContentViewHolder) {
            ActivationCodeBean codeBean = activationCodeBeanList.get(position);
            // The price is formatted with Locale.CHINA and a "元" suffix. For example, a yuan value
            // of 6 gives "6元".
            String cost = String.format(Locale.CHINA, "%s元", codeBean.getMoneyYuan());
            ContentViewHolder contentViewHolder = (ContentViewHolder) holder;
            contentViewHolder.tvCost.setText(cost);
            String content = codeBean.getBriefDescription();
            contentViewHolder.tvAward.setText(content);
            contentViewHolder.tvMore.setOnClickListener(this);
            // Same tag scheme as ActivationAdapter: the award TextView plus the position, read
            // back in onClick to expand the row.
            AdapterTag tag = new AdapterTag(contentViewHolder.tvAward, position);
            contentViewHolder.tvMore.setTag(tag);
            // The "more" link shows only when the brief text contains "...". Setting both branches
            // resets recycled rows.
            if (!codeBean.getBriefDescription().contains("...")) {
                contentViewHolder.tvMore.setVisibility(View.GONE);
            } else {
                contentViewHolder.tvMore.setVisibility(View.VISIBLE);
            }

            contentViewHolder.btnReceive.setOnClickListener(this);
            contentViewHolder.btnReceive.setText("兑换");
            // The position is kept on the button so onClick can report which code was chosen.
            contentViewHolder.btnReceive.setTag(position);

            // For example, a balance of 500 with a price of 600 disables the button, while an
            // equal balance of 600 enables it.
            if (userMoney < codeBean.getMoney()) {
                contentViewHolder.btnReceive.setEnabled(false);
            } else {
                contentViewHolder.btnReceive.setEnabled(true);
            }
        } else {
            BottomViewHolder bottomViewHolder = (BottomViewHolder) holder;
            // The footer shows the rule string given to the constructor.
            bottomViewHolder.textView.setText(strRule);
        }
    }

    @Override
    public int getItemCount() {
        // Counts content rows plus the footer, so an empty code list still produces one row: the
        // rule text.
        return activationCodeBeanList.size() + mBottomCount;
    }

    @Override
    public void onClick(View v) {
        // Expands the tapped row in place after notifying the listener; nothing happens without a
        // listener.
        if (v.getId() == ResourceUtil.getId(mContext, "blgm_tv_activation_more")) {
            if (onActivationClick != null) {
                AdapterTag tag = (AdapterTag) v.getTag();
                onActivationClick.onClick(ActivationClickType.TYPE_MORE, tag.getPosition());
                ActivationCodeBean codeBean = activationCodeBeanList.get(tag.getPosition());
                String content = codeBean.getDescription();
                TextView tv = tag.getTextView();
                tv.setText(content);
                v.setVisibility(View.GONE);
            }
        }
        if (v.getId() == ResourceUtil.getId(mContext, "blgm_activation_btn_receive")) {
            if (onActivationClick != null) {
                // Only the position is reported; the confirmation and the request are left to the
                // listener.
                onActivationClick.onClick(ActivationClickType.TYPE_RECEIVE, (Integer) v.getTag());
            }
        }
    }

    /**
     * Holder for an activation code item
     */
    public static class ContentViewHolder extends RecyclerView.ViewHolder {
        public TextView tvCost;
        public TextView tvAward;
        public TextView tvMore;
        public Button btnReceive;

        public ContentViewHolder(View itemView, Context context) {
            super(itemView);
            tvCost = (TextView) itemView.findViewById(ResourceUtil.getId(context, "blgm_tv_activation_cost"));
            tvAward = (TextView) itemView.findViewById(ResourceUtil.getId(context, "blgm_tv_activation_award"));
            tvMore = (TextView) itemView.findViewById(ResourceUtil.getId(context, "blgm_tv_activation_more"));
            btnReceive = (Button) itemView.findViewById(ResourceUtil.getId(context, "blgm_activation_btn_receive"));
        }
    }

    /**
     * Holder for the rule text shown at the bottom
     */
    public static class BottomViewHolder extends RecyclerView.ViewHolder {
        public TextView textView;

        public BottomViewHolder(TextView itemView) {
            super(itemView);
            textView = itemView;
        }
    }
}
