/*
 * Shows a list of hot flights fetched from Site.HOTCITY, with an auto-turning image banner above
 * it. initData wires the adapter to the shared list field, then DataCityList posts the chosen
 * departure and arrival airport codes and refills that list from the response. Pull-to-refresh, a
 * city change and the cuowu_anniu button all call DataCityList again. The discount and date
 * headers sort the same list in place, so the adapter shows the new order after
 * notifyDataSetChanged.
 */
package com.zenrirel.yituan.home.hot;

import android.content.Intent;
import android.graphics.Color;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.apkfuns.logutils.LogUtils;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.zenrirel.yituan.R;
import com.zenrirel.yituan.base.AppManager;
import com.zenrirel.yituan.base.BaseActivity;
import com.zenrirel.yituan.base.Site;
import com.zenrirel.yituan.base.okgo.AppResult;
import com.zenrirel.yituan.base.okgo.StringCallback;
import com.zenrirel.yituan.home.hot.adapter.HotAdapter;
import com.zenrirel.yituan.home.hot.adapter.HotBannerView;
import com.zenrirel.yituan.home.hot.bean.HotCityBean;
import com.zenrirel.yituan.home.hot.bean.HoteCityData;
import com.zenrirel.yituan.home.hot.pop.HotChoseTimePop;
import com.zenrirel.yituan.home.oneway.bean.OrderBean;
import com.zenrirel.yituan.tool.CustomLinearLayoutManager;
import com.zenrirel.yituan.tool.ToasUtils;
import com.zenrirel.yituan.tool.cityList.CityClass;
import com.zenrirel.yituan.tool.cityList.CityPickerActivity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.request.PostRequest;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * 热门航班列表界面
 */

public class HotActivity extends BaseActivity {
    private ConvenientBanner convenientBanner;
    private SwipeRefreshLayout swipeRefreshLayout;
    private ScrollView scrollView;
    /**
     * Shared with HotAdapter and the row click handler; it is cleared and refilled, never
     * replaced, so the adapter keeps seeing the same object.
     */
    private List<HotCityBean> list;
    private RecyclerView hot_RecyclerView;
    private LinearLayout hot_back, hot_city_layout, hot_city_layout2;
    private TextView hot_city_Go, hot_city_To, hot_discount, hot_date;
    private List<OrderBean> orderBeanList;
    private Intent intent;
    /**
     * Airport codes sent in each request; both start empty and change only in onActivityResult.
     */
    private String FromCityCode = "", ToCityCode = "";
    private HotAdapter adapter;
    private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * True when the next load should show the blocking dialog. The first load clears it and the
     * cuowu_anniu button sets it again, so pull-to-refresh loads show only the refresh spinner.
     */
    private boolean isFirst = true;

    /**
     * @return 布局文件Id
     */
    @Override
    protected int getLayoutId() {
        return R.layout.activity_hot;
    }

    /**
     * 初始化View操作前调用
     */
    @Override
    public void beforeInitView() {
        // Paired with the finishActivity call in onDestroy.
        AppManager.getAppManager().addActivity(this);
    }

    /**
     * 初始化View
     */
    @Override
    public void initView() {
        hot_RecyclerView = findViewByIdNoCast(R.id.hot_RecyclerView);
        swipeRefreshLayout = findViewByIdNoCast(R.id.hot_SwipeRefreshLayout);
        scrollView = findViewByIdNoCast(R.id.hot_scrollView);
        hot_back = findViewByIdNoCast(R.id.hot_back);
        hot_city_layout = findViewByIdNoCast(R.id.hot_city_layout);
        hot_city_Go = findViewByIdNoCast(R.id.hot_city_Go);
        hot_city_To = findViewByIdNoCast(R.id.hot_city_To);
        hot_discount = findViewByIdNoCast(R.id.hot_discount);
        hot_date = findViewByIdNoCast(R.id.hot_date);
        hot_city_layout2 = findViewByIdNoCast(R.id.hot_city_layout2);
        convenientBanner = (ConvenientBanner) findViewById(R.id.hot_convenientBanner);
        setOnClick(hot_back, hot_discount, hot_date, hot_city_layout, hot_city_layout2);
    }

    /**
     * 初始化数据
     */
    @Override
    public void initData() {
        list = new ArrayList<>();
        adapter = new HotAdapter(R.layout.item_hot, list);
        hot_RecyclerView.setLayoutManager(new CustomLinearLayoutManager(this, 2));

        hot_RecyclerView.setAdapter(adapter);
        // Nested scrolling is off so the surrounding ScrollView scrolls the page together with the
        // banner.
        hot_RecyclerView.setNestedScrollingEnabled(false);
        scrollView.smoothScrollTo(0, 0);

        orderBeanList = new ArrayList<>();
        // Fixed banner images; this list is handed to the banner once and not reloaded.
        orderBeanList.add(new OrderBean("http://y1.ifengimg.com/cmpp/2015/11/24/09/824658a4-60f5-4f7b-97d4-7d1abe4a1d8b_size36_w600_h372.jpg"));
        orderBeanList.add(new OrderBean("http://photo.enterdesk.com/2011-10-6/enterdesk.com-CB7FB18326F10E2775CD17AB8F53C574.jpg"));
        orderBeanList.add(new OrderBean("http://www.neeu.com/uploads/images/2011/2/21/1298219339982.jpg"));

        BannerDate(convenientBanner, orderBeanList);
        setClick();
        DataCityList();
    }

    //点击

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.hot_discount:
                hot_discount.setTextColor(Color.parseColor("#FF9B14"));
                hot_date.setTextColor(Color.parseColor("#999999"));
                // Sorts the shared list in place, lowest Discount first; the highlighted header
                // marks the active order.
                Collections.sort(list, new ComparatorImpDiscount());
                adapter.notifyDataSetChanged();
                break;
            case R.id.hot_date:
                hot_discount.setTextColor(Color.parseColor("#999999"));
                hot_date.setTextColor(Color.parseColor("#FF9B14"));
                // Same in-place sort, earliest DepartureTime first.
                Collections.sort(list, new ComparatorImpTime());
                adapter.notifyDataSetChanged();
                break;
            case R.id.hot_back:
                finish();
                break;
            case R.id.hot_city_layout:
                // Both pickers use request code 4. onActivityResult reads the result code instead,
                // 9 for departure and 10 for arrival, the same values sent here as chose.
                intent = new Intent(HotActivity.this, CityPickerActivity.class);
                intent.putExtra("chose", "9");
                startActivityForResult(intent, 4);
                break;
            case R.id.hot_city_layout2:
                intent = new Intent(HotActivity.this, CityPickerActivity.class);
                intent.putExtra("chose", "10");
                startActivityForResult(intent, 4);
                break;
            case R.id.cuowu_anniu:
                // Resetting isFirst makes this reload show the dialog again.
                isFirst = true;
                DataCityList();
                break;
        }
    }

    private void setClick() {
        hot_RecyclerView.addOnItemTouchListener(new OnItemChildClickListener() {
            @Override
            public void onSimpleItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // position indexes the shared list, so it matches whatever order the headers last
                // sorted it into.
                HotChoseTimePop pop = new HotChoseTimePop(HotActivity.this, list.get(position));
                pop.showPopupWindow();
            }
        });
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light, android.R.color.holo_orange_light, android.R.color.holo_green_light);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Reloads with the current city codes; both request callbacks stop the spinner.
                DataCityList();
            }
        });
    }

    /**
     * 请求热门航班列表
     */
    private void DataCityList() {
        if (isFirst) {
            showDialog();
            isFirst = false;
        }
        Map<String, Object> body = new HashMap<>();
        Map<String, Object> searchHotCity = new HashMap<>();

        searchHotCity.put("DepartureAirportCode", FromCityCode);
        searchHotCity.put("ArrivalAirportCode", ToCityCode);
        searchHotCity.put("Sort", 0);

        // Example body:
        // {"Sign":"123","RequestID":<time>,"SearchHotCity":{"DepartureAirportCode":FromCityCode,"ArrivalAirportCode":ToCityCode,"Sort":0}}.
        // Sort is always 0 here; any reordering is done on the device by the header clicks.
        body.put("Sign", "123");
        body.put("RequestID", Site.getTime());
        body.put("SearchHotCity", searchHotCity);


        JSONObject object = new JSONObject(body);
        // tag(this) ties the request to this activity, and caching is off, so every call goes to
        // the network.
        PostRequest postRequest = OkGo.post(Site.HOTCITY)
                .tag(this)
                .upJson(object.toString())
                .cacheTime(0)
                .cacheMode(CacheMode.NO_CACHE);

        postRequest.execute(new StringCallback<AppResult<HoteCityData>>() {
            @Override
            public void onSuccess(AppResult<HoteCityData> appResult, Call call, Response response) {
                LogUtils.e(appResult);
                dismissDialog();
                swipeRefreshLayout.setRefreshing(false);
                // Cleared before the result is checked, so a failed or empty answer never leaves
                // old rows on screen.
                list.clear();
                if (appResult.Result) {
                    // An empty list shows the empty view with its message and returns early; its
                    // own notify call stands in for the one at the end.
                    if (appResult.Data.HotCityList == null || appResult.Data.HotCityList.size() == 0) {
                        adapter.setEmptyView(getEmptyView("没有查询到航班信息", null));
                        adapter.notifyDataSetChanged();
                        return;
                    } else {
                        list.addAll(appResult.Data.HotCityList);
                    }
                } else {
                    // A false Result shows the server Message and leaves the list empty.
                    ToasUtils.newInstance(appResult.Message).tosasCenterShort();
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                swipeRefreshLayout.setRefreshing(false);
                dismissDialog();
                list.clear();
                // On a network or parse error, the list is emptied and the fail view is shown.
                adapter.setEmptyView(getFailView(null));
                adapter.notifyDataSetChanged();
                LogUtils.e(e.getMessage());
            }
        });
    }

    /**
     * 轮播列表数据
     *
     * @param convenientBanner
     * @param bannerItems
     */
    private void BannerDate(ConvenientBanner convenientBanner, List<OrderBean> bannerItems) {
        // Banner sets the pages and starts turning; notifyDataSetChanged then refreshes the pages.
        Banner(convenientBanner, bannerItems);
        convenientBanner.notifyDataSetChanged();
    }

    public void Banner(ConvenientBanner convenientBanner, List bannerItems) {
        // Each page gets a new HotBannerView holder. Pages turn every 5000 ms and can also be
        // swiped by hand, and the two drawables are the unselected and selected indicator dots.
        convenientBanner.setPages(
                new CBViewHolderCreator() {
                    @Override
                    public Object createHolder() {
                        return new HotBannerView();
                    }
                }, bannerItems)
                .setPointViewVisible(true)
                .setPageIndicator(new int[]{R.drawable.enablefalse, R.drawable.enabletrue})
                .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL)
                .startTurning(5000)
                .setManualPageable(true);
    }

    /*
    切换城市
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Backing out of the picker can return no data, so both the intent and the CityClass extra
        // are checked before anything changes.
        if (data != null) {
            CityClass cityClass = (CityClass) data.getSerializableExtra("CityClass");
            if (cityClass != null) {
                LogUtils.e(cityClass);
                // A departure pick returns 9, so hot_city_Go shows the city name and FromCityCode
                // takes its airport code. Any other result code updates nothing but still reloads.
                switch (resultCode) {
                    case 9://出发城市
                        hot_city_Go.setText(cityClass.CityName);
                        FromCityCode = cityClass.AirportCode;
                        break;
                    case 10://目的地城市
                        hot_city_To.setText(cityClass.CityName);
                        ToCityCode = cityClass.AirportCode;
                        break;
                }
                DataCityList();
            }
        }
    }

    /**
     * 时间排序
     */
    public class ComparatorImpTime implements Comparator<HotCityBean> { //起飞时间
        @Override
        public int compare(HotCityBean p1, HotCityBean p2) {
            // Site.dateTotime turns DepartureTime into a long, so earlier departures sort first.
            // The explicit comparisons avoid the int overflow a subtracted long could cause.
            long m = Site.dateTotime(p1.DepartureTime);
            long n = Site.dateTotime(p2.DepartureTime);
            if (m > n)
                return 1;
            else if (m == n)
                return 0;
            else
                return -1;
        }
    }
    /**
     * 折扣排序
     */
    public class ComparatorImpDiscount implements Comparator<HotCityBean> {
        @Override
        public int compare(HotCityBean p1, HotCityBean p2) {
            // Discount must parse as a double, or parseDouble throws in the middle of the sort;
            // for example, "7.5" sorts before "8.0".
            double m = Double.parseDouble(p1.Discount);
            double n = Double.parseDouble(p2.Discount);
            if (m > n) {
                return 1;
            } else if (m == n) {
                return 0;
            } else {
                return -1;
            }
        }
    }

    /**
     * 结束页面设置
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppManager.getAppManager().finishActivity(this);
    }
}
