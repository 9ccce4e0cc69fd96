/*
 * Hosts three saved-information tabs (frequent travellers, addresses, contacts) in a ViewPager
 * linked to a TabLayout. initData builds the fragments in a fixed order, hands them to TabAdapter
 * and then labels tabs 0 to 2, so the labels must follow the list order. The activity registers
 * itself with AppManager at start and asks AppManager to finish it on back press and on destroy.
 */
package com.zenrirel.yituan.center.information;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.apkfuns.logutils.LogUtils;
import com.zenrirel.yituan.R;
import com.zenrirel.yituan.base.AppManager;
import com.zenrirel.yituan.base.BaseActivity;
import com.zenrirel.yituan.center.information.adapter.TabAdapter;

import java.util.ArrayList;
import java.util.List;

public class InforActivity extends BaseActivity {

    private TabLayout informTabLayout;
    private ViewPager informViewPager;
    private FragmentPagerAdapter fAdapter;

    private List<Fragment> listFragment;
    private List<String> listTitle;
    private TabFragmentOne tabOne;
    private TabFragmentTwo tabTwo;
    private TabFragmentThree tabThree;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_infor;
    }

    @Override
    public void beforeInitView() {
        // Registers with AppManager before the views are set up; it is removed again in
        // onBackPressed and onDestroy.
        AppManager.getAppManager().addActivity(this);
        getToolbarTitle().setText("常用信息");
        isShowBacking();
    }

    @Override
    public void initView() {
        informTabLayout = (TabLayout)findViewById(R.id.tl);
        informViewPager = (ViewPager)findViewById(R.id.viewpager);
    }

    @Override
    public void initData() {
        tabOne = new TabFragmentOne();
        tabTwo = new TabFragmentTwo();
        tabThree = new TabFragmentThree();

        // The list order sets the page order: index 0 is travellers, 1 addresses, 2 contacts,
        // which matches the labels set below.
        listFragment = new ArrayList<>();
        listFragment.add(tabOne);
        listFragment.add(tabTwo);
        listFragment.add(tabThree);

        informTabLayout.setTabMode(TabLayout.MODE_FIXED);
        fAdapter = new TabAdapter(getSupportFragmentManager(), listFragment);
        // Keeps one page on each side alive, so with three tabs the neighbour of the current tab
        // keeps its state while swiping.
        informViewPager.setOffscreenPageLimit(1);
        informViewPager.setAdapter(fAdapter);
        // setupWithViewPager rebuilds the tabs from the adapter, so the labels must be set
        // afterwards; getTabAt would return null if the adapter had fewer than three pages.
        informTabLayout.setupWithViewPager(informViewPager);
        informTabLayout.getTabAt(0).setText("常旅客");
        informTabLayout.getTabAt(1).setText("地址");
        informTabLayout.getTabAt(2).setText("联系人");

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        LogUtils.e("asdddddddddddddddddddddddddddddddddddddddd");
        // Drops this activity from AppManager on back; onDestroy repeats the call, so either exit
        // path removes it.
        AppManager.getAppManager().finishActivity(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtils.e("asdddddddddddddddddddddddddddddddddddddddd");
        AppManager.getAppManager().finishActivity(this);
    }
}
