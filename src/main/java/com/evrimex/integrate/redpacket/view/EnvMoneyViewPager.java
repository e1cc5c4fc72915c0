/*
 * A ViewPager whose height follows the current page: each measure pass measures that page with
 * unbounded height and then measures itself at exactly that height.
 */
package com.evrimex.integrate.redpacket.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.Objects;

/**
 * @Description: 重测ViewPager的高度问题
 */
public class EnvMoneyViewPager extends ViewPager {
    public EnvMoneyViewPager(Context context) {
        super(context);
    }

    public EnvMoneyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Stays 0 if no page view is returned, collapsing the pager.
        int height = 0;
        //current view
        View view = ((LinearLayout)
                Objects.requireNonNull(getAdapter()).instantiateItem(this, getCurrentItem()));
        // The cast above requires every adapter page to be a LinearLayout, and requireNonNull
        // throws if no adapter is set yet.
        if (null != view) {
            //measure with unspecified height
            view.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(
                    0, MeasureSpec.UNSPECIFIED));
            // For example, a page whose content needs 300 px makes the pager exactly 300 px tall,
            // whatever height its parent offered.
            height = view.getMeasuredHeight();
        }
        //make mode exactly
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(
                height, MeasureSpec.EXACTLY));
    }
}
