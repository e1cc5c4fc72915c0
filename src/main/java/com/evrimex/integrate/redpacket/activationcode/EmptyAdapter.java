/*
 * Adapter that always has exactly one row: a centered TextView telling the user that no activation
 * code has been redeemed yet. ActivationCodeView uses it when the redeemed list is empty.
 */
package com.evrimex.integrate.redpacket.activationcode;

import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * No records label
 */

public class EmptyAdapter extends RecyclerView.Adapter<EmptyAdapter.EmptyViewHolder> {

    public EmptyAdapter() {
    }

    @Override
    public EmptyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView textView = new TextView(parent.getContext());
        return new EmptyViewHolder(textView);
    }

    @Override
    public void onBindViewHolder(EmptyViewHolder holder, int position) {
        // MATCH_PARENT in both directions lets the single row fill the RecyclerView, so the
        // gravity setting centers the text in the whole area.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        holder.textView.setLayoutParams(params);
        holder.textView.setGravity(Gravity.CENTER);
        holder.textView.setText("您还没有兑换过激活码");
        // setTextSize with a plain float takes the value in scaled pixels (sp).
        holder.textView.setTextSize(20);
    }

    @Override
    public int getItemCount() {
        // The count is fixed at 1 and does not depend on any data.
        return 1;
    }

    public static class EmptyViewHolder extends RecyclerView.ViewHolder {
        public TextView textView;

        public EmptyViewHolder(View view) {
            super(view);
            textView = (TextView) view;
        }
    }
}
