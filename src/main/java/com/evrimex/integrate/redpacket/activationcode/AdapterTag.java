/*
 * Immutable pair, fixed at construction, of a TextView and the list position it belongs to, so one
 * tag object carries both.
 */
package com.evrimex.integrate.redpacket.activationcode;

import android.widget.TextView;

/**
 * 列表项“更多”按钮的标记：要展开的文字与其位置
 */
public class AdapterTag {

    private final TextView textView;
    private final int position;

    public AdapterTag(TextView textView, int position) {
        this.textView = textView;
        this.position = position;
    }

    public TextView getTextView() {
        return textView;
    }

    public int getPosition() {
        return position;
    }
}
