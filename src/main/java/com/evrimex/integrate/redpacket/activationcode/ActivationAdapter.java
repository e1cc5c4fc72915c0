/*
 * Shows the user's redeemed activation codes, one row per ActivationCodeBean, each with the code,
 * a brief award text, a "more" link and a copy button. The adapter is the click listener for both
 * controls. It passes each click to the OnActivationClick set through setOnClick and also updates
 * the row in place. A "more" click replaces the brief text with the full description, and a copy
 * click disables the button and changes its label. Tags set during binding carry the position, and
 * for "more" the award TextView, into onClick.
 */
package com.evrimex.integrate.redpacket.activationcode;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.evrimex.integrate.redpacket.bean.ActivationCodeBean;
import com.evrimex.integrate.util.ResourceUtil;

import java.util.List;

public class ActivationAdapter extends RecyclerView.Adapter<ActivationAdapter.MyViewHolder>
        implements View.OnClickListener {

    /**
     * The list passed to the constructor is stored as given; item count and position lookups both
     * read from it.
     */
    private List<ActivationCodeBean> activationCodeBeanList;
    private Context mContext;
    /**
     * Stays null until setOnClick is called, and onClick ignores both kinds of click while it is
     * null.
     */
    private OnActivationClick onActivationClick;

    public ActivationAdapter(Context context, List<ActivationCodeBean> beans) {
        this.mContext = context;
        this.activationCodeBeanList = beans;
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView tvActivationCode;
        public TextView tvState;
        public TextView tvAward;
        public TextView tvMore;
        public Button btnCopy;

        public MyViewHolder(View itemView, Context context) {
            super(itemView);
            // Each view id is looked up by its resource name through ResourceUtil, using the
            // context passed in from onCreateViewHolder.
            tvActivationCode = (TextView) itemView.findViewById(ResourceUtil.getId(context, "blgm_tv_activation_code"));
            tvState = (TextView) itemView.findViewById(ResourceUtil.getId(context, "blgm_activation_state"));
            tvAward = (TextView) itemView.findViewById(ResourceUtil.getId(context, "blgm_tv_activation_award"));
            tvMore = (TextView) itemView.findViewById(ResourceUtil.getId(context, "blgm_tv_activation_more"));
            btnCopy = (Button) itemView.findViewById(ResourceUtil.getId(context, "blgm_activation_btn_copy"));
        }
    }

    public void setOnClick(OnActivationClick mOnActivationClick) {
        this.onActivationClick = mOnActivationClick;
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(ResourceUtil.getLayoutId(parent.getContext(), "blgm_activation_code_item"), parent, false);
        return new MyViewHolder(view, parent.getContext());
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        ActivationCodeBean codeBean = activationCodeBeanList.get(position);
        // Holders are recycled, so every field is set again on each bind rather than left from an
        // earlier row.
        holder.tvState.setText("");
        holder.tvActivationCode.setText(codeBean.getCode());
        String awardTxt = codeBean.getBriefDescription();
        holder.tvMore.setOnClickListener(this);
        // The tag pairs this row's award TextView with its position, so onClick can expand the
        // right row without holding the holder.
        AdapterTag tag = new AdapterTag(holder.tvAward, position);
        holder.tvMore.setTag(tag);
        // The "more" link shows only when the brief text contains "...". For example, "Gold
        // x100..." shows it and "Gold x100" hides it. Both branches set visibility, which undoes a
        // GONE left by an earlier expansion.
        if (!codeBean.getBriefDescription().contains("...")) {
            holder.tvMore.setVisibility(View.GONE);
        } else {
            holder.tvMore.setVisibility(View.VISIBLE);
        }

        // Resetting to the brief text means a recycled row that was expanded goes back to the
        // short form.
        holder.tvAward.setText(awardTxt);

        holder.btnCopy.setOnClickListener(this);

        holder.btnCopy.setTag(position);
        // The label is reset to "复制" first, so triggerEnable re-enables a recycled button that
        // showed "已复制".
        holder.btnCopy.setText("复制");
        triggerEnable(holder.btnCopy);
    }

    @Override
    public int getItemCount() {
        return activationCodeBeanList.size();
    }

    @Override
    public void onClick(View v) {
        // The two id checks are independent ifs, and each is compared with the id resolved by name
        // at click time.
        if (v.getId() == ResourceUtil.getId(mContext, "blgm_tv_activation_more")) {
            if (onActivationClick != null) {
                AdapterTag tag = (AdapterTag) v.getTag();
                // The listener is told first; only then is the full description written into the
                // tagged TextView and the link hidden.
                onActivationClick.onClick(ActivationClickType.TYPE_MORE, tag.getPosition());
                ActivationCodeBean codeBean = activationCodeBeanList.get(tag.getPosition());
                String content = codeBean.getDescription();
                TextView tv = tag.getTextView();
                tv.setText(content);
                v.setVisibility(View.GONE);
            }
        }
        if (v.getId() == ResourceUtil.getId(mContext, "blgm_activation_btn_copy")) {
            if (onActivationClick != null) {
                onActivationClick.onClick(ActivationClickType.TYPE_COPY, (Integer) v.getTag());
                // After relabeling to "已复制", triggerEnable keeps the button disabled because its
                // label no longer equals "复制".
                v.setEnabled(false);
                Button btn = (Button) v;
                btn.setText("已复制");
                triggerEnable(btn);
            }
        }
    }

    /**
     * The enabled state follows the label: the button is enabled only when its text is exactly
     * "复制". A null button is ignored.
     */
    private void triggerEnable(Button button) {
        if (button != null) {
            button.setEnabled(TextUtils.equals("复制", button.getText().toString()));
        }
    }
}
