/*
 * Keeps several fragments in one container and switches between them by hiding and showing them
 * rather than replacing them. addFragments adds the whole list at once with only the chosen index
 * visible. showFragment later changes visibility for the same list, which must already have been
 * added. Each call commits one transaction that allows state loss.
 */
package com.nortenix.frame.util;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.List;

/**
 * @description 工具-Fragment切换
 */
public class FragmentSwitcher
{
    private FragmentManager fragmentManager;
    private int containerId;

    public FragmentSwitcher(FragmentManager fragmentManager, int containerId)
    {
        this.fragmentManager = fragmentManager;
        this.containerId = containerId;
    }

    /**
     * 添加fragment
     * @param fragments fragments
     * @param index 显示项索引
     */
    public void addFragments(List<Fragment> fragments, int index)
    {
        if (fragments == null) {
            return;
        }
        if (fragments.size() == 0) {
            return;
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        for (int i = 0; i < fragments.size(); i++) {
            Fragment fragment = fragments.get(i);
            transaction.add(containerId, fragment);
            // An index outside the list hides every fragment.
            if (i != index) {
                transaction.hide(fragment);
            }
        }
        // Allowing state loss lets the switch commit even after the host's state has been saved,
        // but the change may then be lost when that state is restored.
        transaction.commitAllowingStateLoss();
    }

    /**
     * 显示指定索引处的fragment，其它隐藏
     * @param fragments fragments
     * @param index 显示项索引
     */
    public void showFragment(List<Fragment> fragments, int index)
    {
        if (fragments == null) {
            return;
        }
        if (fragments.size() == 0) {
            return;
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        for (int i = 0; i < fragments.size(); i++) {
            Fragment fragment = fragments.get(i);
            // Fragments are added only in addFragments, so showFragment changes visibility but
            // never adds anything.
            if (index == i) {
                transaction.show(fragment);
            }
            else {
                transaction.hide(fragment);
            }
        }
        transaction.commitAllowingStateLoss();
    }
}
