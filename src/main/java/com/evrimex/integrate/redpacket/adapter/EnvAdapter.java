/*
 * Pager adapter over a list of prebuilt views: each position shows the view at that index. The
 * view is added to the pager when needed and removed when the pager discards it. A view must have
 * no other parent when it is added, or addView throws.
 */
package com.evrimex.integrate.redpacket.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/***
 * ViewPager 适配器
 */
public class EnvAdapter extends PagerAdapter {
    private List<View> mViews;

    public EnvAdapter(Context context, List<View> mAdData) {
        this.mViews = mAdData;
    }

    @Override
    public int getCount() {
        return mViews.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = mViews.get(position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
