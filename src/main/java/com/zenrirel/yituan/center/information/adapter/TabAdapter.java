/*
 * Pager adapter for the common-information tabs. All paging behaviour over its fixed fragment list
 * comes unchanged from HomeFragmentAdapter.
 */
package com.zenrirel.yituan.center.information.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.zenrirel.yituan.home.adapter.HomeFragmentAdapter;

import java.util.List;

/**
 * 常用信息的三个标签页（常旅客、地址、联系人）
 */
public class TabAdapter extends HomeFragmentAdapter {

    public TabAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm, fragments);
    }
}
