/*
 * Makes a ViewPager as tall as its current page. onMeasure builds the current item into a
 * throwaway FrameLayout, measures it with the pager's width and no height limit, and passes that
 * height on as an exact spec.
 */
package com.evrimex.integrate.redpacket.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.util.Objects;

/**
 * 自定义ViewPager<br>
 * 根据不同View高度不一致的情况，自动调整高度
 */

public class MoneyViewPager extends ViewPager {
    public MoneyViewPager(Context context) {
        super(context);
    }

    public MoneyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        View view = null;
        int index = getCurrentItem();
        // An adapter must be set, or requireNonNull throws, and its items must be LinearLayouts; a
        // null item leaves the height at 0.
        LinearLayout tmpLayout = (LinearLayout) Objects.requireNonNull(getAdapter()).instantiateItem(new FrameLayout(getContext()), index);
        if (tmpLayout != null) {
            tmpLayout.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            view = tmpLayout;
        }

        int height = 0;
        if (view != null) {
            height = view.getMeasuredHeight();
        }

        heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
