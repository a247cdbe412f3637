/*
 * Feeds a ViewPager nested inside a fragment with three fixed child fragments and their page
 * titles. The fragments are created once in the constructor, and getItem returns those same
 * instances by index. Titles come from the arr_home string array of the host fragment's activity.
 * getCount uses the title count, so arr_home needs exactly three entries to match the fragment
 * array.
 */
package com.zenbetra.currencyknowledge.adapter;

import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.zenbetra.currencyknowledge.R;
import com.zenbetra.currencyknowledge.base.BaseFragment;
import com.zenbetra.currencyknowledge.fragment.BlockChainFragment;
import com.zenbetra.currencyknowledge.fragment.HeadLineFragment;
import com.zenbetra.currencyknowledge.fragment.NewFlashFragment;

import java.util.ArrayList;

public class HomePagerAdapter extends FragmentStatePagerAdapter {
    private final String[] titles;
    private final Fragment[] fragments;

    public HomePagerAdapter(BaseFragment fragment) {
        // The child fragment manager is used because these pages live inside another fragment
        // rather than directly in an activity.
        super(fragment.getChildFragmentManager());
        titles = fragment.getActivity().getResources().getStringArray(R.array.arr_home);
        fragments = new Fragment[]{
                HeadLineFragment.newInstance(),
                NewFlashFragment.newInstance(),
                BlockChainFragment.newInstance()
        };
    }

    /**
     * Builds a new list on each call, so a caller that changes the returned list does not change
     * the pages the adapter serves.
     */
    public ArrayList<Fragment> getFragmentList() {
        ArrayList<Fragment> result = new ArrayList<>();
        for (Fragment fragment : fragments) {
            result.add(fragment);
        }
        return result;
    }


    public String[] getTitles() {
        return titles;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments[position];
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }

    @Override
    public int getCount() {
        return titles.length;
    }
}
