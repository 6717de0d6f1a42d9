/*
 * Feeds a ViewPager from a replaceable list of fragments, and only the current page is moved to
 * the resumed state.
 */
package com.nortenix.jxypsj.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.List;

public class FragmentListAdapter extends FragmentStatePagerAdapter {

    private List<Fragment> fragments;

    public FragmentListAdapter(FragmentManager fm) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    @Override
    public int getCount() {
        // Before setFragments is called the list is null, so the pager sees zero pages.
        return fragments == null ? 0 : fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    public void setFragments(List<Fragment> fragments) {
        // The list is kept by reference; later changes to it need another notifyDataSetChanged
        // call.
        this.fragments = fragments;
        notifyDataSetChanged();
    }

}
