/*
 * Bundles a list of tab titles with the list of fragments shown under them.
 */
package com.nortenix.jxypsj.entity;

import androidx.fragment.app.Fragment;

import java.util.List;

/**
 * 封装了标题和页面集合
 */
public class TitlesAndFragments {
    public List<String> titles;
    public List<Fragment> fragments;

    /**
     * Keeps the passed lists themselves rather than copies, so later changes made by the caller
     * show through.
     */
    public TitlesAndFragments(List<String> titles, List<Fragment> fragments) {
        this.titles = titles;
        this.fragments = fragments;
    }
}
