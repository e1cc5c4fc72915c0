/*
 * A plain ViewPager subclass with the two standard view constructors, one for code and one for
 * layout inflation; CircleIndicator takes this type.
 */
package com.calvalio.announcement.view.viewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The pager the notices are swiped through.
 */
public class AnnouncementViewPager extends ViewPager {

    public AnnouncementViewPager(Context context) {
        super(context);
    }

    public AnnouncementViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
