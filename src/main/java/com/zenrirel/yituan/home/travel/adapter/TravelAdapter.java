/*
 * Supplies the two pages of a pager. Position 0 builds a new OneWayFragment, and every other
 * position builds a new BackFragment.
 */
package com.zenrirel.yituan.home.travel.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.zenrirel.yituan.home.backforth.BackFragment;
import com.zenrirel.yituan.home.oneway.OneWayFragment;

/**
 * 单程 / 往返 页面适配器
 */
public class TravelAdapter extends FragmentPagerAdapter {
    public TravelAdapter(FragmentManager fm) {
        super(fm);

    }

    /**
     * FragmentPagerAdapter calls this only when the fragment manager does not already hold the
     * page, so each call builds a fresh instance.
     */
    @Override
    public Fragment getItem(int position) {
        if (position == 0) {
            return new OneWayFragment();
        } else {
            return new BackFragment();
        }
    }

    @Override
    public int getCount() {
        return 2;
    }
}
