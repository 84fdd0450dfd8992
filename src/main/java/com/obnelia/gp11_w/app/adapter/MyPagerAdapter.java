/*
 * Adapts a fixed list of BasePager objects to a ViewPager, using each one's rootView both as the
 * page and as the key object.
 */
package com.obnelia.gp11_w.app.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.obnelia.gp11_w.app.pager.BasePager;

import java.util.ArrayList;

/**
 * Shows each pager's root view as one page.
 */
public class MyPagerAdapter extends PagerAdapter {
    private final ArrayList<BasePager> pagers;

    public MyPagerAdapter(ArrayList<BasePager> pagers) {
        this.pagers = pagers;
    }

    @Override
    public int getCount() {
        return pagers.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // This works because instantiateItem returns the view itself as the key.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = pagers.get(position).rootView;
        // A view can have only one parent, and destroyItem removes it so that the same rootView
        // can be added again later.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
