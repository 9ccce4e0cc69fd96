/*
 * Hosts a two-tab pager of NewFragment and OldFragment. initView looks up the TabLayout and
 * ViewPager, and initData then builds the page list, attaches a HomeFragmentAdapter and links the
 * tabs to the pager. initData therefore relies on initView having run first. Tab titles are
 * written last because linking rebuilds the tabs from the adapter.
 */
package com.zenrirel.yituan.journey;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.zenrirel.yituan.R;
import com.zenrirel.yituan.base.BaseFragment;
import com.zenrirel.yituan.home.adapter.HomeFragmentAdapter;
import com.zenrirel.yituan.journey.newjourney.NewFragment;
import com.zenrirel.yituan.journey.oldjourney.OldFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 行程 Fragment
 */
public class JourneyFragment extends BaseFragment {

    /**
     * tableLayout
     */
    private TabLayout tabLayout;
    /**
     * viewPager
     */
    private ViewPager viewPager;
    /**
     * 装fragment
     */
    private List<Fragment> fragmentList;
    /**
     * 适配器
     */
    private HomeFragmentAdapter adapter;


    /**
     * 获取主页面
     *
     * @return 布局 id
     */
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_journey;
    }

    @Override
    protected void beforeInitView() {

    }

    @Override
    protected void initView(View rootView) {
        tabLayout = findViewByIdNoCast(R.id.journey_fragment_TabLayout);
        viewPager = findViewByIdNoCast(R.id.journey_fragment_ViewPager);
    }

    @Override
    protected void initData() {

        // The order of additions fixes the page order, and that order is what tab indices 0 and 1
        // refer to below.
        fragmentList = new ArrayList<>();
        fragmentList.add(new NewFragment());
        fragmentList.add(new OldFragment());
        // The pages belong to this fragment's child manager, so they go and come back with its view.
        adapter = new HomeFragmentAdapter(getChildFragmentManager(), fragmentList);
        viewPager.setAdapter(adapter);
        // setupWithViewPager removes and recreates the tabs from the adapter, so any titles set
        // before this call would be lost.
        tabLayout.setupWithViewPager(viewPager);
        // getTabAt returns null for a missing index, so these two lines need the adapter to report
        // at least two pages.
        tabLayout.getTabAt(0).setText("新旅程");
        tabLayout.getTabAt(1).setText("历史旅程");

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }

}
