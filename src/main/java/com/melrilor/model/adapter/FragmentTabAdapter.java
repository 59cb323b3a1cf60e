/*
 * Feeds a ViewPager with NewsFragment pages and their tab titles, both copied at construction from
 * the caller's lists into the adapter's own lists so they share indexes. Because getItemPosition
 * always answers POSITION_NONE, every notifyDataSetChanged makes the pager drop and rebuild all
 * pages, so callers can edit the public fragments list and then notify.
 */
package com.melrilor.model.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.melrilor.ui.view.NewsFragment;

import java.util.ArrayList;
import java.util.List;

public final class FragmentTabAdapter extends FragmentStatePagerAdapter {
    /**
     * Public and read by getCount and getItem, so it sets the page count; titles needs an entry at
     * every index used here, or getPageTitle throws IndexOutOfBoundsException.
     */
    public List<NewsFragment> fragments = new ArrayList<NewsFragment>();
    private List<String> titles = new ArrayList<String>();

    public FragmentTabAdapter(final FragmentManager fm, final List<NewsFragment> fs,
                              final List<String> _titles) {
        super(fm);
        fragments.clear();
        fragments.addAll(fs);
        titles.clear();
        titles.addAll(_titles);
    }

    @Override
    public final int getItemPosition(final Object object) {
        return POSITION_NONE;
    }

    @Override
    public final Fragment getItem(final int position) {
        return fragments.get(position);
    }

    @Override
    public final int getCount() {
        return fragments.size();
    }

    @Override
    public final Object instantiateItem(final ViewGroup container, final int position) {
        return super.instantiateItem(container, position);
    }
    @Override
    public final void destroyItem(final ViewGroup container, final int position, final Object object) {
        super.destroyItem(container, position, object);
    }

    @Override
    public final CharSequence getPageTitle(final int position) {
        return titles.get(position);
    }
}
