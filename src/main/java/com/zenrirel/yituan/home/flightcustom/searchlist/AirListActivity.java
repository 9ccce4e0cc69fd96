/*
 * Shows the flights found for a one-way or round-trip search, and lets the user move the search
 * date and filter and sort the result. Route and dates are read from fields of the YTApplication
 * singleton at start-up. DataSearch posts them as JSON, and a successful reply is kept whole in
 * flightsSearches while list, which the adapter displays, holds the visible subset. Popups and the
 * calendar screen report back through EventBus events, whose handlers refilter or search again;
 * registration in beforeInitView is paired with unregistration in onDestroy. Three yyyy年MM月dd日
 * strings (previous, chosen and next day) drive the date bar, and Time and Time2 hold the
 * milliseconds of the outer two.
 */
package com.zenrirel.yituan.home.flightcustom.searchlist;

import android.content.Intent;
import android.graphics.Color;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.apkfuns.logutils.LogUtils;
import com.zenrirel.yituan.R;
import com.zenrirel.yituan.base.AppManager;
import com.zenrirel.yituan.base.BaseActivity;
import com.zenrirel.yituan.base.Site;
import com.zenrirel.yituan.base.YTApplication;
import com.zenrirel.yituan.base.okgo.AppResult;
import com.zenrirel.yituan.base.okgo.StringCallback;
import com.zenrirel.yituan.home.flightcustom.searchlist.adapter.AirAdapter;
import com.zenrirel.yituan.home.flightcustom.searchlist.bean.AirData;
import com.zenrirel.yituan.home.flightcustom.searchlist.bean.FlightsSearch;
import com.zenrirel.yituan.home.flightcustom.searchlist.details.AirDetailsActivity;
import com.zenrirel.yituan.home.flightcustom.searchlist.pop.AirFilterPopup;
import com.zenrirel.yituan.home.flightcustom.searchlist.pop.AirSortPopup;
import com.zenrirel.yituan.home.flightcustom.searchlist.pop.EventAir;
import com.zenrirel.yituan.home.flightcustom.searchlist.pop.EventSortBean;
import com.zenrirel.yituan.tool.ACache;
import com.zenrirel.yituan.tool.DateUtils;
import com.zenrirel.yituan.tool.calendar.MyCalendarActivity;
import com.zenrirel.yituan.tool.calendar.bean.caendarevent.CaendarEvent;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class AirListActivity extends BaseActivity {


    /**
     * Built in initData over the same list instance, so changes to list show once
     * notifyDataSetChanged runs.
     */
    private AirAdapter adapter;
    /**
     * Flights currently shown: a filtered and possibly sorted subset of flightsSearches. Item
     * clicks index into it.
     */
    private List<FlightsSearch> list = new ArrayList<FlightsSearch>();
    private Intent intent;
    private TextView timeOneTv;
    private TextView timeTwoTv;
    private TextView timeThreeTv;
    /**
     * Outbound search date. setTime overwrites it with dateTwo, so after that it is in the
     * yyyy年MM月dd日 form that DataSearch rewrites.
     */
    private String timeOne;
    /**
     * Return date, set only in the round-trip branch. DataSearch reads it only when VoyageType is
     * "2".
     */
    private String timeTwo;
    private String cityGo;
    private String cityTo;

    // 新建一个  "年月日" 的时间格式，用于显示时间
    private SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日");
    /**
     * Milliseconds of the day in dateThree. getTimeAdd and getTimeReduce move it by one day
     * together with Time2.
     */
    private long Time;
    /**
     * dateOne, dateTwo and dateThree are the day before, the chosen day and the day after, shown
     * on the three date views; dateTwo is the day searched.
     */
    private String dateOne;
    private String dateTwo;
    private String dateThree;
    private LinearLayout air_shaixuan;
    private LinearLayout air_time;
    private LinearLayout air_price;
    private RelativeLayout air_back;
    private TextView air_title;
    /**
     * "1" selects the one-way singleton fields and "2" adds a return segment to the request. The
     * intent must carry this extra, since equals is called on it directly.
     */
    private String VoyageType;
    /**
     * Milliseconds of the day in dateOne, kept in step with Time.
     */
    private long Time2;
    private TextView airTV;
    private TextView timeTV;
    private TextView priceTV;
    private ImageView airIV;
    private ImageView timeIV;
    private ImageView priceIV;
    private String codeGo;
    private String codeTo;
    private RecyclerView air_RecyclerView;
    private SwipeRefreshLayout air_SwipeRefreshLayout;
    /**
     * Cleared on every date change, after each successful search and in onDestroy.
     */
    private ACache aCache;
    /**
     * False while the middle date's month and day match those taken from Site.getTime2(). In that
     * state the previous-day view turns red and its click does nothing.
     */
    private boolean isCheckEnble = true;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_air;
    }

    @Override
    public void beforeInitView() {

        AppManager.getAppManager().addActivity(this);
        EventBus.getDefault().register(this);
        aCache = ACache.get(this);
        intent = getIntent();
        VoyageType = intent.getStringExtra("VoyageType");

        // These values come from the current time and are replaced in initView once timeOne is
        // parsed.
        dateOne = getTimeOne(System.currentTimeMillis());
        dateTwo = format.format(new Date());
        dateThree = getTimeThree(System.currentTimeMillis());

        // Any value other than "1" takes the round-trip fields, including the return date.
        if (VoyageType.equals("1")) {
            cityGo = YTApplication.newInstance().SearchOneWaycity1.CityName;
            cityTo = YTApplication.newInstance().SearchOneWaycity2.CityName;
            codeGo = YTApplication.newInstance().SearchOneWaycity1.AirportCode;
            codeTo = YTApplication.newInstance().SearchOneWaycity2.AirportCode;
            timeOne = YTApplication.newInstance().SearchOneWaytimeOne;
        } else {
            cityGo = YTApplication.newInstance().SearchbackWaycity1.CityName;
            cityTo = YTApplication.newInstance().SearchbackWaycity2.CityName;
            codeGo = YTApplication.newInstance().SearchbackWaycity1.AirportCode;
            codeTo = YTApplication.newInstance().SearchbackWaycity2.AirportCode;
            timeOne = YTApplication.newInstance().SearchbackWaytimeOne;
            timeTwo = YTApplication.newInstance().SearchbackWaytimeTwo;
        }

    }

    @Override
    public void initView() {
        air_RecyclerView = findViewByIdNoCast(R.id.air_RecyclerView);
        air_SwipeRefreshLayout = findViewByIdNoCast(R.id.air_SwipeRefreshLayout);

        timeOneTv = findViewByIdNoCast(R.id.air_timeOne);
        timeTwoTv = findViewByIdNoCast(R.id.air_timeTwo);
        timeThreeTv = findViewByIdNoCast(R.id.air_timeThree);


        air_shaixuan = findViewByIdNoCast(R.id.air_shaixuan);
        air_time = findViewByIdNoCast(R.id.air_time);
        air_price = findViewByIdNoCast(R.id.air_price);
        air_back = findViewByIdNoCast(R.id.air_back);
        air_title = findViewByIdNoCast(R.id.air_title);
        air_title.setText(cityGo + "—" + cityTo);
        airTV = findViewByIdNoCast(R.id.air_shaixuanTV);
        timeTV = findViewByIdNoCast(R.id.air_timeTV);
        priceTV = findViewByIdNoCast(R.id.air_priceTV);
        airIV = findViewByIdNoCast(R.id.air_shaixuanIV);
        timeIV = findViewByIdNoCast(R.id.air_timeIV);
        priceIV = findViewByIdNoCast(R.id.air_priceIV);

        setOnClick(timeOneTv, timeTwoTv, timeThreeTv, air_shaixuan, air_back, air_time, air_price);


        // timeOne is parsed as yyyy-MM-dd. getTimeOne and getTimeThree also seed Time2 and Time,
        // which the arrow clicks later move. If parsing fails, dateTotime returns the current time
        // and the bar centres on that day.
        long dayMillis = dateTotime(timeOne);
        dateOne = getTimeOne(dayMillis);
        dateTwo = format.format(dayMillis);
        dateThree = getTimeThree(dayMillis);


        air_SwipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light, android.R.color.holo_orange_light, android.R.color.holo_green_light);
        // A pull to refresh searches again without the loading dialog, because isFirst stays
        // false. Both callbacks stop the spinner.
        air_SwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                DataSearch();
            }
        });

    }

    @Override
    public void initData() {
        air_RecyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new AirAdapter(R.layout.item_air, list);
        adapter.isFirstOnly(false);
        adapter.openLoadAnimation(BaseQuickAdapter.SCALEIN);
        air_RecyclerView.setAdapter(adapter);
        // setTime must run before DataSearch: it sets timeOne to dateTwo in the 年月日 form that the
        // request builder rewrites to yyyy-MM-dd 00:00:00.
        setTime();
        setClick();
        DataSearch();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.air_back:

                if (VoyageType.equals("1")) {
                    // The result code differs by trip type: -11 for one-way, 2 otherwise.
                    setResult(-11);
                } else {
                    setResult(2);
                }
                finish();
                break;
            case R.id.air_timeOne:
                // Example: with days D−1, D, D+1 shown, the shift gives D−2, D−1, D. getTimeReduce
                // moves Time2 to D−2, the new first day, and Time to D, the new last day.
                if (isCheckEnble) {
                    dateThree = dateTwo;
                    dateTwo = dateOne;
                    dateOne = getTimeReduce();
                    setTime();
                    // isFirst brings the loading dialog back, and clearing the cache drops the
                    // filter state built for the old day's flights.
                    isFirst = true;
                    aCache.clear();
                    DataSearch();
                }
                break;
            case R.id.air_timeTwo:

                //日历控件
                intent = new Intent(this, MyCalendarActivity.class);
                intent.putExtra("isLonely", true);
                intent.putExtra("type", "0");
                startActivity(intent);

                break;
            // Unlike air_timeOne, moving forward has no isCheckEnble check. Time goes from D+1 to
            // D+2 and Time2 from D−1 to D.
            case R.id.air_timeThree:
                dateOne = dateTwo;
                dateTwo = dateThree;
                dateThree = getTimeAdd();
                setTime();
                isFirst = true;
                aCache.clear();
                DataSearch();
                break;
            case R.id.air_shaixuan:
                //飞机筛选
                AirFilterPopup popup = new AirFilterPopup(this, list);
                popup.showPopupWindow(v);

                break;
            case R.id.air_time:
                // Type 1 asks for a time order and type 2 for a price order. The choice returns as
                // an EventSortBean.
                AirSortPopup timePop = new AirSortPopup(this, 1);
                timePop.showPopupWindow(v);
                break;
            case R.id.air_price:
                AirSortPopup pricePop = new AirSortPopup(this, 2);
                pricePop.showPopupWindow(v);

                break;

            // Retries the search with the loading dialog. This id is not among the views passed to
            // setOnClick in initView.
            case R.id.cuowu_anniu:
                isFirst = true;
                DataSearch();

                break;
            default:
                break;
        }
    }

    private void setClick() {
        // Any child click in a row opens the details screen for that row. position indexes list,
        // the adapter's own data, so it matches the row shown.
        air_RecyclerView.addOnItemTouchListener(new OnItemChildClickListener() {
            @Override
            public void onSimpleItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                intent = new Intent(AirListActivity.this, AirDetailsActivity.class);
                intent.putExtra("FlightsSearch", list.get(position));
                startActivity(intent);

            }
        });
    }

    private boolean isFirst = true;

    /**
     * Posts a search for timeOne (a round trip also for timeTwo back). The loading dialog appears
     * only while isFirst is set, and the call clears it.
     */
    private void DataSearch() {
        if (isFirst) {
            showDialog();
            isFirst = false;
        }
        // Request shape: {SearchFlight: {VoyageType, Segment: [...]}, Sign, RequestID}. JSONObject
        // turns the nested maps and the list into JSON objects and an array.
        Map<String, Object> map = new HashMap<>();
        Map<String, Object> searchFlight = new HashMap<>();
        List<Map<String, Object>> segment = new ArrayList<Map<String, Object>>();
        Map<String, Object> map1 = new HashMap<>();
        Map<String, Object> map2 = new HashMap<>();
        // "yyyy年MM月dd日" becomes "yyyy-MM-dd 00:00:00". A string already in yyyy-MM-dd form passes
        // through unchanged, without the time part.
        map1.put("DepartureDate", timeOne.replace("年", "-").replace("月", "-").replace("日", " 00:00:00"));
        map1.put("SegmentNo", 1);
        map1.put("DepartureAirportCode", codeGo);
        map1.put("ArrivalAirportCode", codeTo);
        segment.add(map1);

        if (VoyageType.equals("2")) {
            map2.put("DepartureDate", timeTwo.replace("年", "-").replace("月", "-").replace("日", " 00:00:00"));
            map2.put("SegmentNo", 2);
            // The return leg swaps the two airport codes and is numbered segment 2.
            map2.put("DepartureAirportCode", codeTo);
            map2.put("ArrivalAirportCode", codeGo);
            segment.add(map2);
        }

        searchFlight.put("VoyageType", VoyageType);
        searchFlight.put("Segment", segment);
        map.put("SearchFlight", searchFlight);
        map.put("Sign", "123");
        map.put("RequestID", Site.getTime());
        JSONObject jsonObject = new JSONObject(map);

        // The request is tagged with this activity. NO_CACHE with cacheTime 0 sends every search
        // to the server.
        OkGo.<AppResult<AirData>>post(Site.FLIGHT_SEARCH)
                .tag(this)
                .upJson(jsonObject.toString())
                .cacheTime(0)
                .cacheMode(CacheMode.NO_CACHE)
                .execute(new StringCallback<AppResult<AirData>>() {
                    @Override
                    public void onSuccess(AppResult<AirData> airDataAppResult, Call call, Response response) {
                        LogUtils.e(airDataAppResult);

                        air_SwipeRefreshLayout.setRefreshing(false);
                        dismissDialog();
                        // The list and the kept result are cleared before Result is checked, so
                        // an empty or failed result leaves nothing for a later filter or sort.
                        list.clear();
                        flightsSearches = null;
                        // A true Result with a null or empty FlightList ends the same way as a
                        // false Result: the empty view is shown and no flights are kept.
                        if (airDataAppResult.Result) {
                            if (airDataAppResult.Data.FlightList == null || airDataAppResult.Data.FlightList.size() == 0) {
                                adapter.setEmptyView(getEmptyView("没有搜索到相应航班", null));
                            } else {
                                flightsSearches = airDataAppResult.Data.FlightList;
                                list.addAll(flightsSearches);
                            }

                        } else {
                            adapter.setEmptyView(getEmptyView("没有搜索到相应航班", null));

                        }
                        adapter.notifyDataSetChanged();
                        // The filter popup's ticks (the cache) and the filter strings start over.
                        aCache.clear();
                        AitTime = Gongsi = Cangwei = AirGo = AirTo = "";

                        // Only the labels are reset. sortTime, sortPrice, isPrice and isFirst2
                        // keep their values, so a later Sort still applies the last chosen order.
                        priceTV.setText("票价");
                        priceTV.setTextColor(Color.parseColor("#333333"));
                        timeTV.setText("时间");
                        timeTV.setTextColor(Color.parseColor("#333333"));

                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        // Unlike onSuccess, the filter strings, labels and cache are left as they
                        // were. The fail view is set after notifyDataSetChanged.
                        super.onError(call, response, e);
                        LogUtils.e(e.getMessage());
                        air_SwipeRefreshLayout.setRefreshing(false);
                        dismissDialog();
                        list.clear();
                        flightsSearches = null;
                        adapter.notifyDataSetChanged();
                        adapter.setEmptyView(getFailView(null));

                    }
                });


    }

    /**
     * 得到日期
     */
    public String getTimeAdd() {
        // Both counters advance one day (86,400,000 ms), so Time stays on dateThree and Time2 on
        // dateOne after air_timeThree shifts the dates. Only Time is formatted and returned.
        Time += ((long) 24 * 60 * 60 * 1000);
        Date date = new Date(Time);

        Time2 += ((long) 24 * 60 * 60 * 1000);

        return format.format(date);
    }

    public String getTimeReduce() {
        // Mirror of getTimeAdd: both counters go back one day, and Time2, the new dateOne, is
        // formatted and returned.
        Time2 -= ((long) 24 * 60 * 60 * 1000);
        Date date = new Date(Time2);

        Time -= ((long) 24 * 60 * 60 * 1000);
        return format.format(date);
    }

    public String getTimeThree(long currentTimeMillis) {
        // Returns the day after the given instant and stores that instant in Time; getTimeOne does
        // the same one day back for Time2. Calling both on one instant is what sets the counters.
        currentTimeMillis += ((long) 24 * 60 * 60 * 1000);
        Date date = new Date(currentTimeMillis);
        Time = currentTimeMillis;
        return format.format(date);
    }

    public String getTimeOne(long currentTimeMillis) {
        // Example: for midnight of day D, Time2 becomes D minus 86,400,000 ms and the result is
        // day D−1 in the 年月日 form.
        currentTimeMillis -= ((long) 24 * 60 * 60 * 1000);
        Date date = new Date(currentTimeMillis);
        Time2 = currentTimeMillis;
        return format.format(date);
    }


    private void setTime() {
        // The middle date is the one searched, so timeOne is synced to it before any DataSearch.
        timeOne = dateTwo;
        // substring(5, 11) of yyyy年MM月dd日 drops the year and its 年, giving MM月dd日.
        // DateUtils.getWeek adds the weekday on the middle view.
        timeOneTv.setText(dateOne.substring(5, 11));
        timeTwoTv.setText(dateTwo.substring(5, 11) + "  " + DateUtils.getWeek(dateTwo));
        timeThreeTv.setText(dateThree.substring(5, 11));

        // The singleton's one-way date is written back as yyyy-MM-dd, whatever the trip type.
        YTApplication.newInstance().SearchOneWaytimeOne = dateTwo.replace("年", "-").replace("月", "-").replace("日", "");

        LogUtils.e(dateTwo.substring(5, 11));
        LogUtils.e(Site.getTime2().substring(5, 10).replace("-", "月") + "日");
        // Characters 5–9 of Site.getTime2(), with '-' turned into 月 and 日 appended, give the same
        // MM月dd日 shape, so only month and day are compared, not the year.
        if (dateTwo.substring(5, 11).equals(Site.getTime2().substring(5, 10).replace("-", "月") + "日")) {
            //不能再减一天了
            timeOneTv.setTextColor(Color.parseColor("#ff3131"));
            isCheckEnble = false;
        } else {
            timeOneTv.setTextColor(Color.parseColor("#999999"));
            isCheckEnble = true;

        }
    }

    private long dateTotime(String time) {
        // Calendar.getInstance() starts at the current time, so a string that fails to parse
        // yields the current time rather than an error.
        Calendar c = Calendar.getInstance();
        try {
            c.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(time));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return c.getTimeInMillis();
    }


    private long airtime(String time) {
        // Same fallback as dateTotime, for strings that include a time of day.
        Calendar c = Calendar.getInstance();
        try {
            c.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return c.getTimeInMillis();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the filter cache, then undoes the AppManager and EventBus registrations made in
        // beforeInitView.
        aCache.clear();
        AppManager.getAppManager().finishActivity(this);
        EventBus.getDefault().unregister(this);

    }

    /**
     * POSTING runs the handler on the thread that posts the event, and the handler updates views,
     * so the event must be posted on the main thread. Only the 单选 type is handled, and its timeOne
     * must be yyyy-MM-dd as dateTotime expects. The three dates are rebuilt as in initView, then a
     * search with the dialog follows.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onMessage(CaendarEvent caendarEvent) {


        LogUtils.e(caendarEvent.timeOne);

        if (caendarEvent.type.equals("单选")) {
            YTApplication.newInstance().SearchOneWaytimeOne = caendarEvent.timeOne;
            timeOne = caendarEvent.timeOne;
            long dayMillis = dateTotime(caendarEvent.timeOne);
            dateOne = getTimeOne(dayMillis);
            dateTwo = format.format(dayMillis);
            dateThree = getTimeThree(dayMillis);
            setTime();
            isFirst = true;
            aCache.clear();
            DataSearch();
        }


    }

    /**
     * isPrice picks the key Sort orders by. sortTime and sortPrice use 1 for descending and any
     * other value, such as 2, for ascending.
     */
    boolean isPrice;
    private int sortPrice;
    private int sortTime;

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onMessage(EventSortBean eventSortBean) {
        LogUtils.e(eventSortBean);
        // Choosing one key resets the other's label and sets the other to 2. A sort of 2 restores
        // the plain label; any other value shows the chosen text highlighted.
        if (eventSortBean.type == 1) {
            isPrice = false;
            priceTV.setText("票价");
            priceTV.setTextColor(Color.parseColor("#333333"));
            sortTime = eventSortBean.sort;
            sortPrice = 2;
            if (eventSortBean.sort == 2) {
                timeTV.setText("时间");
                timeTV.setTextColor(Color.parseColor("#333333"));
            } else {
                timeTV.setText(eventSortBean.text);
                timeTV.setTextColor(Color.parseColor("#FF9B14"));
            }

        } else {
            isPrice = true;

            timeTV.setText("时间");
            timeTV.setTextColor(Color.parseColor("#333333"));
            sortPrice = eventSortBean.sort;
            sortTime = 2;

            if (eventSortBean.sort == 2) {
                priceTV.setText("票价");
                priceTV.setTextColor(Color.parseColor("#333333"));
            } else {
                priceTV.setText(eventSortBean.text);
                priceTV.setTextColor(Color.parseColor("#FF9B14"));
            }
        }

        // Clearing isFirst2 makes this Sort call order the list rather than only filter it.
        isFirst2 = false;
        Sort();
    }

    /**
     * The full last result, or null after a failed or empty search or before any reply. Sort
     * always filters from it, so successive filters never compound.
     */
    private List<FlightsSearch> flightsSearches;
    /**
     * Filter strings set by EventAir. An empty string lets every flight pass that check.
     */
    private String AitTime = "";
    private String Gongsi = "";
    private String Cangwei = "";
    private String AirGo = "";
    private String AirTo = "";

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onMessage(EventAir eventAir) {
        LogUtils.e(eventAir);
        // Each event replaces every filter string, then Sort rebuilds list from the full result.
        AitTime = eventAir.AirTime;
        Gongsi = eventAir.Gongsi;
        Cangwei = eventAir.Cangwei;
        AirGo = eventAir.AirGo;
        AirTo = eventAir.AirTo;
        Sort();
        LogUtils.e(AitTime + "aaaaaaaaaa");
        LogUtils.e(Gongsi + "bbbbbbbb");
        LogUtils.e(Cangwei + "ccccccc");
        LogUtils.e(AirGo + "ddddddd");
        LogUtils.e(AirTo + "zzzzzzz");


    }

    /**
     * True until the first Sort call or the first sort choice; after that every Sort call also
     * orders the list.
     */
    private boolean isFirst2 = true;

    private void Sort() {
        list.clear();
        //起飞时间的时间段数字比较
        //价格比较
        LogUtils.e(list);
        // no search result has been loaded yet
        if (flightsSearches != null) {
            for (int i = 0; i < flightsSearches.size(); i++) {

                // A flight passes a check when the filter string is empty or contains the flight's
                // value as a substring, and for the time slot also when the string is "0,".
                // Example: AirGo "A,B," keeps flights whose DepartureAirport is "A" or "B".
                if (AitTime.equals("0,") || AitTime.contains(flightsSearches.get(i).TimeSolt) || TextUtils.isEmpty(AitTime)) {
                    if (Gongsi.contains(flightsSearches.get(i).AirName) || TextUtils.isEmpty(Gongsi)) {
                        if (AirGo.contains(flightsSearches.get(i).DepartureAirport) || TextUtils.isEmpty(AirGo)) {
                            if (AirTo.contains(flightsSearches.get(i).ArrivalAirport) || TextUtils.isEmpty(AirTo)) {
                                list.add(flightsSearches.get(i));
                            }
                        }

                    }
                }
            }
        }
        LogUtils.e(list);
        // Until a sort is chosen, the first call only filters.
        if (isFirst2) {
            isFirst2 = false;
        } else {
            // With no sort chosen yet, isPrice is false and sortTime is 0, so a second filter
            // event orders by departure time, ascending.
            if (!isPrice) {
                if (sortTime == 1) {
                    Collections.sort(list, new ComparatorImpTimeDesc());
                } else {
                    Collections.sort(list, new ComparatorImpTimeAsc());
                }
            } else {

                if (sortPrice == 1) {
                    Collections.sort(list, new ComparatorImpPriceDesc());
                } else {
                    Collections.sort(list, new ComparatorImpPriceAsc());
                }
            }

        }
        // The empty view is set only when no rows remain after filtering.
        if (list.size() == 0) {
            adapter.setEmptyView(getEmptyView("没有删选到您想要的航班数据", null));
        }
        LogUtils.e(list);
        adapter.notifyDataSetChanged();

    }

    //时间正
    public class ComparatorImpTimeAsc implements Comparator<FlightsSearch> {
        @Override
        public int compare(FlightsSearch o1, FlightsSearch o2) { // 比较两个对象的大小。

            // Characters 11–15 of DepartureTime must be HH:mm, as in yyyy-MM-dd HH:mm:ss. Removing
            // the colon gives an int such as 835 for 08:35, so times compare correctly across
            // hours. A shorter or differently laid out string throws.
            int time1 = Integer.parseInt(o1.DepartureTime.substring(11, 16).replace(":", ""));
            int time2 = Integer.parseInt(o2.DepartureTime.substring(11, 16).replace(":", ""));

            // Equal times return 0, and Collections.sort is stable, so such flights keep their
            // filtered order.
            return  (time1 > time2) ? 1 : (time1 == time2 ? 0 : -1);

        }
    }

    //时间逆
    public class ComparatorImpTimeDesc implements Comparator<FlightsSearch> {
        @Override
        public int compare(FlightsSearch o1, FlightsSearch o2) { // 比较两个对象的大小。

            int time1 = Integer.parseInt(o1.DepartureTime.substring(11, 16).replace(":", ""));
            int time2 = Integer.parseInt(o2.DepartureTime.substring(11, 16).replace(":", ""));

            // Uses the same key as ComparatorImpTimeAsc with the result reversed, giving a
            // descending order.
            return  (time1 < time2) ? 1 : (time1 == time2 ? 0 : -1);

        }
    }

    //价格正
    public class ComparatorImpPriceAsc implements Comparator<FlightsSearch> {
        @Override
        public int compare(FlightsSearch o1, FlightsSearch o2) { // 比较两个对象的大小。

            // Prices are rounded up before comparing: 599.2 and 600.0 both become 600 and tie.
            int price1 = (int) Math.ceil(o1.TicketPrice);
            int price2 = (int) Math.ceil(o2.TicketPrice);

            return  (price1 > price2) ? 1 : (price1 == price2 ? 0 : -1);

        }
    }

    //价格逆
    public class ComparatorImpPriceDesc implements Comparator<FlightsSearch> {
        @Override
        public int compare(FlightsSearch o1, FlightsSearch o2) { // 比较两个对象的大小。

            int price1 = (int) Math.ceil(o1.TicketPrice);
            int price2 = (int) Math.ceil(o2.TicketPrice);

            // Uses the same rounded key as ComparatorImpPriceAsc with the result reversed, giving a
            // descending order.
            return  (price1 < price2) ? 1 : (price1 == price2 ? 0 : -1);

        }
    }
}
