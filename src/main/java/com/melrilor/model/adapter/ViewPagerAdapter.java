/*
 * Pages through a fixed set of ready-built views. instantiateItem adds the view at a position to
 * the pager and returns the view itself as the page key. isViewFromObject matches that key by
 * identity, and destroyItem removes the view again. POSITION_NONE makes every notifyDataSetChanged
 * rebuild all pages from the public views list.
 */
package com.melrilor.model.adapter;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public final class ViewPagerAdapter extends PagerAdapter {
    public List<View> views = new ArrayList<View>();

    public ViewPagerAdapter(ArrayList<View> list) {
        views.clear();
        views.addAll(list);
    }

    @Override
    public final int getItemPosition(final Object object) {
        return POSITION_NONE;
    }

    @Override
    public final int getCount() {
        return views == null ? 0 : views.size();
    }

    @Override
    public final boolean isViewFromObject(final View view, final Object object) {
        return view == object;
    }

    @Override
    public final void destroyItem(final View container, final int position, final Object object) {
        ((ViewPager)container).removeView(views.get(position));
    }

    @Override
    public final Object instantiateItem(final View container, final int position) {
        ((ViewPager)container).addView(views.get(position));
        return views.get(position);
    }
}
