/*
 * Builds the home screen as a tab strip over a ViewPager with two pages, one-way first and
 * round-trip second. initView looks up the tab strip and the pager, and initData then fills the
 * pager and labels the tabs. initView therefore has to run before initData, or both fields are
 * still null there.
 */
package com.zenrirel.yituan.home;

import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.LinearLayout;

import com.zenrirel.yituan.R;
import com.zenrirel.yituan.base.BaseFragment;
import com.zenrirel.yituan.home.adapter.HomeFragmentAdapter;
import com.zenrirel.yituan.home.backforth.BackFragment;
import com.zenrirel.yituan.home.oneway.OneWayFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页fragment
 **/
public class HomeFragment extends BaseFragment {
    private LinearLayout home_pop;
    private NavigationView mNavigationView;
    private DrawerLayout mDrawerLayout;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private HomeFragmentAdapter adapter;
    private List<Fragment> list;
    private Intent intent;
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home;
    }

    @Override
    protected void beforeInitView() {
    }

    @Override
    protected void initView(View view) {
        tabLayout = findViewByIdNoCast(R.id.home_fragment_TabLayout);
        viewPager = findViewByIdNoCast(R.id.home_fragment_ViewPager);
    }

    @Override
    protected void initData() {
        list = new ArrayList<>();
        list.add(new OneWayFragment());
        list.add(new BackFragment());
        // Pages follow list order, so tab 0 is the one-way fragment and tab 1 the round-trip
        // fragment. The activity's fragment manager is used, not a child one.
        adapter = new HomeFragmentAdapter(getActivity().getSupportFragmentManager(),list);
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
        // Labels are set after setupWithViewPager because that call creates the tabs from the
        // adapter. getTabAt(1) needs at least two pages in the list.
        tabLayout.getTabAt(0).setText("单程");
        tabLayout.getTabAt(1).setText("往返");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
        }
    }
    private void setupMenu(){
    }
}
