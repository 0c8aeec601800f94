/*
 * Pager adapter over a fixed list of fragments, one page each in list order, with optional page
 * titles.
 */
package com.peldaro.ifensiapp.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * ViewPager 中的 fragment 页面，titles 为各页标题（可为空）
 */
public class ViewPagerAdapter extends FragmentPagerAdapter {

    private final List<Fragment> fragments;
    private final String[] titles;

    public ViewPagerAdapter(FragmentManager manager, List<Fragment> fragments, String[] titles) {
        super(manager);
        this.fragments = fragments;
        this.titles = titles;
    }

    public ViewPagerAdapter(FragmentManager manager, List<Fragment> fragments) {
        this(manager, fragments, null);
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // A page without a title gets null: with three fragments and titles {"A", "B"}, page 2 has
        // none, as does every page when titles is null.
        return titles != null && position < titles.length ? titles[position] : null;
    }
}
