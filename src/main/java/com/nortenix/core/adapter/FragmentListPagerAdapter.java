/*
 * Supplies a pager with pages from a fragment list handed in later through setFragments; pages not
 * in view can have their fragment destroyed with its state saved, and only the current page's
 * fragment is resumed.
 */
package com.nortenix.core.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.List;

public class FragmentListPagerAdapter extends FragmentStatePagerAdapter {

    private List<Fragment> fragments;

    public FragmentListPagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    @Override
    public int getCount() {
        // Reports zero pages while no list has been set, so the pager does not ask getItem for a
        // page yet.
        return fragments == null ? 0 : fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    /**
     * Only swaps the list; the caller must then call notifyDataSetChanged for the pager to show
     * the new pages.
     */
    public void setFragments(List<Fragment> fragments) {
        this.fragments = fragments;
    }
}
