/*
 * Builds the flight search screen: a banner of remote images that pages on its own sits above a
 * two-tab pager, with the one-way search fragment in the first tab and the round-trip fragment in
 * the second. initView wires the pager and tabs, initData fills the banner through BannerDate, and
 * the back button closes the screen. The activity adds itself to AppManager in beforeInitView and
 * asks AppManager to finish it in onDestroy.
 */
package com.zenrirel.yituan.home.flightcustom;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.zenrirel.yituan.R;
import com.zenrirel.yituan.base.AppManager;
import com.zenrirel.yituan.base.BaseActivity;
import com.zenrirel.yituan.home.adapter.HomeFragmentAdapter;
import com.zenrirel.yituan.home.hot.adapter.HotBannerView;
import com.zenrirel.yituan.home.oneway.bean.OrderBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 机票搜索页
 *
 */
public class AirSearchActivity extends BaseActivity {


    private TabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * The order of fragments in this list sets the order of the tabs, and the tab titles set in
     * initView rely on it.
     */
    private List<Fragment> list;
    private HomeFragmentAdapter adapter;
    private List<OrderBean> orderBeanList;
    private ConvenientBanner convenientBanner;
    private RelativeLayout air_search_back;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_air_search;
    }

    @Override
    public void beforeInitView() {
        AppManager.getAppManager().addActivity(this);
    }

    @Override
    public void initView() {
        tabLayout = findViewByIdNoCast(R.id.air_search_TabLayout);
        viewPager = findViewByIdNoCast(R.id.air_search_ViewPager);
        convenientBanner = findViewByIdNoCast(R.id.air_search_convenientBanner);
        air_search_back = findViewByIdNoCast(R.id.air_search_back);
        setOnClick(air_search_back);
        list = new ArrayList<>();
        list.add(new SearchFragmentOne());
        list.add(new SearchFragmentTwo());
        // The adapter serves the fragments from the list in order, one page each, so the pager has
        // exactly two pages.
        adapter = new HomeFragmentAdapter(getSupportFragmentManager(), list);
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
        // getTabAt only returns tabs after setupWithViewPager has made one per adapter page, so
        // these two indexes match the two fragments added above; adding or removing a fragment
        // means changing these lines too.
        tabLayout.getTabAt(0).setText("单程");
        tabLayout.getTabAt(1).setText("往返");


    }

    @Override
    public void initData() {
        // Each OrderBean here holds one image address, so the banner gets three pages, one per
        // item, in this order.
        orderBeanList = new ArrayList<>();
        orderBeanList.add(new OrderBean("http://y1.ifengimg.com/cmpp/2015/11/24/09/824658a4-60f5-4f7b-97d4-7d1abe4a1d8b_size36_w600_h372.jpg"));

        orderBeanList.add(new OrderBean("http://photo.enterdesk.com/2011-10-6/enterdesk.com-CB7FB18326F10E2775CD17AB8F53C574.jpg"));
        orderBeanList.add(new OrderBean("http://www.neeu.com/uploads/images/2011/2/21/1298219339982.jpg"));
        BannerDate(convenientBanner, orderBeanList);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.air_search_back:
                finish();

                break;
        }
    }

    /**
     * Hands the items to Banner and then calls notifyDataSetChanged so the banner redraws with the
     * new list.
     */
    private void BannerDate(ConvenientBanner convenientBanner, List<OrderBean> bannerItems) {
        Banner(convenientBanner, bannerItems);
        convenientBanner.notifyDataSetChanged();
    }

    /**
     * 初始化banner
     */
    public void Banner(ConvenientBanner convenientBanner, List list) {
        // Every page is drawn by a new HotBannerView. The banner shows page dots with the two
        // drawables, centers them horizontally, turns pages every 5000 ms and still lets the user
        // swipe.
        convenientBanner.setPages(new CBViewHolderCreator() {
            @Override
            public Object createHolder() {
                return new HotBannerView();
            }
        }, list)
                .setPointViewVisible(true)
                .setPageIndicator(new int[]{R.drawable.enablefalse, R.drawable.enabletrue})
                .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL)
                .startTurning(5000)
                .setManualPageable(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after the base teardown and removes this screen from AppManager's tracking.
        AppManager.getAppManager().finishActivity(this);
    }
}
