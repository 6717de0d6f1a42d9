/*
 * Serves a fixed list of fragments, given at construction, as tabbed pages with optional titles
 * for a tab strip.
 */
package com.nortenix.core.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

public class TabPagerAdapter extends FragmentPagerAdapter {
    private List<Fragment> fragments;
    private List<String> titles;

    public TabPagerAdapter(FragmentManager fragmentManager, List<Fragment> fragments) {
        super(fragmentManager);
        this.fragments = fragments;
    }

    @Override
    public int getCount() {
        return fragments == null ? 0 : fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getItemPosition(Object object) {
        // Keeps the base behavior, which treats every fragment as staying at its position when the
        // data set changes.
        return super.getItemPosition(object);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Falls back to an empty title while titles is null; otherwise position must be a valid
        // index into titles, which has to be at least as long as fragments.
        return titles == null ? "" : titles.get(position);
    }
}
