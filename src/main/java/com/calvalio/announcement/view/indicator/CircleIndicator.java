/*
 * Draws a row of dots centred in the view, one for each adapter page, taking the count once in
 * setViewPager. A page-change listener moves the white dot to the selected page and redraws.
 */
package com.calvalio.announcement.view.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import com.calvalio.announcement.view.viewpager.AnnouncementViewPager;

/**
 * One dot a page of the pager, the current page's filled.
 */
public class CircleIndicator extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * The radius is 4 density-independent pixels turned into pixels by the screen density.
     */
    private final float radius = 4 * getResources().getDisplayMetrics().density;
    private int count;
    private int current;

    public CircleIndicator(Context context) {
        super(context);
    }

    public CircleIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewPager(AnnouncementViewPager viewPager) {
        // With no adapter there are zero dots, and onDraw draws nothing.
        count = viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
        current = viewPager.getCurrentItem();
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                current = position;
                invalidate();
            }
        });
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Dot centres sit three radii apart and the row is centred. With width 100, radius 4 and 3
        // dots, the step is 12 and x is (100 − 24) / 2 = 38, which gives centres at 38, 50 and 62.
        float step = radius * 3;
        float x = (getWidth() - step * (count - 1)) / 2;
        for (int i = 0; i < count; i++) {
            paint.setColor(i == current ? Color.WHITE : Color.GRAY);
            canvas.drawCircle(x + i * step, getHeight() / 2f, radius, paint);
        }
    }
}
