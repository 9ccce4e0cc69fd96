/*
 * Runs the round-trip form: it collects departure and arrival cities from a picker activity,
 * outbound and return date ranges and a budget through EventBus messages, then validates the
 * inputs and opens FillActivity. Each choice is written to YTApplication.newInstance() fields
 * named backWay*, and the request builders read them back from there. Once both cities are set,
 * DataPriceList loads the price ranges for the popup; once both cities and both date ranges are
 * set, DataShopPrice loads a reference price. The flags isGoCity, isToCity, isTimeGO and isTimeTo
 * record which inputs exist and gate those requests and the date-order checks.
 */
package com.zenrirel.yituan.home.backforth;

import android.content.Intent;
import android.support.v7.widget.AppCompatSeekBar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.apkfuns.logutils.LogUtils;
import com.zenrirel.yituan.MainActivity;
import com.zenrirel.yituan.R;
import com.zenrirel.yituan.base.BaseFragment;
import com.zenrirel.yituan.base.Site;
import com.zenrirel.yituan.base.YTApplication;
import com.zenrirel.yituan.base.okgo.AppResult;
import com.zenrirel.yituan.base.okgo.StringCallback;
import com.zenrirel.yituan.home.oneway.FillActivity;
import com.zenrirel.yituan.home.oneway.bean.PriceBean;
import com.zenrirel.yituan.home.oneway.bean.PriceResult;
import com.zenrirel.yituan.home.oneway.pop.ChosePricePop;
import com.zenrirel.yituan.tool.ToasUtils;
import com.zenrirel.yituan.tool.calendar.MyCalendarActivity;
import com.zenrirel.yituan.tool.calendar.bean.caendarevent.CaendarEvent;
import com.zenrirel.yituan.tool.cityList.CityClass;
import com.zenrirel.yituan.tool.cityList.CityPickerActivity;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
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

public class BackFragment extends BaseFragment {
    private AppCompatSeekBar seekBar;
    private TextView starTv, endTv;
    private TextView back_time1, back_time2, back_time3, back_time4;
    private EditText back_stop_time;
    private Intent intent;
    private TextView bac_timeTo_gone, bac_timeGo_gone;
    private LinearLayout back_fragment_timeOne_layout, back_fragment_timeTwo_layout;
    private Button back_button;
    private TextView back_hight_price, back_shop_price;
    private EditText back_ed_adult, back_ed_child;
    private RelativeLayout back_fragment_price_layout;
    /**
     * Holds the last value from DataHightPrice, already truncated to a whole number as text.
     */
    private String hight_price = "";
    /**
     * The same list object is handed to ChosePricePop, so DataPriceList clears and refills it in
     * place rather than replacing it.
     */
    private List<PriceBean> priceBeanList = new ArrayList<>();
    /**
     * time1/time2 hold the accepted outbound range and time3/time4 the return range, each as
     * "yyyy-MM-dd" text, for the order checks in onMessage(CaendarEvent).
     */
    private String time1, time2, time3, time4;
    private ImageView back_feiji;
    /**
     * isTimeTo is set by the outbound ("去") branch and isTimeGO by the return ("返") branch; each
     * stays false until that range has been accepted once.
     */
    boolean isGoCity, isToCity, isTimeGO, isTimeTo;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_back;
    }

    @Override
    protected void beforeInitView() {
        // Registration happens before the views exist, and onDestroy unregisters, so messages can
        // arrive at any point between the two.
        EventBus.getDefault().register(this);
        // All five global dates start from the same Site.getTime2() value, so DataShopPrice has a
        // value for every date field even before a range is picked.
        YTApplication.newInstance().backWaytimeOne = Site.getTime2();
        YTApplication.newInstance().backWaytimeTwo = Site.getTime2();
        YTApplication.newInstance().backWaytimeThree = Site.getTime2();
        YTApplication.newInstance().backWaytimeFour = Site.getTime2();
        YTApplication.newInstance().backWayClosingDate = Site.getTime2();
    }

    @Override
    protected void initView(View rootView) {
        seekBar = findViewByIdNoCast(R.id.back_fragment_progress);
        starTv = findViewByIdNoCast(R.id.back_start);
        endTv = findViewByIdNoCast(R.id.back_end);
        back_time1 = findViewByIdNoCast(R.id.back_time1);
        back_time2 = findViewByIdNoCast(R.id.back_time2);
        back_time3 = findViewByIdNoCast(R.id.back_time3);
        back_time4 = findViewByIdNoCast(R.id.back_time4);
        back_stop_time = findViewByIdNoCast(R.id.back_stop_time);
        bac_timeTo_gone = findViewByIdNoCast(R.id.bac_timeTo_gone);
        bac_timeGo_gone = findViewByIdNoCast(R.id.bac_timeGo_gone);
        back_fragment_timeOne_layout = findViewByIdNoCast(R.id.back_fragment_timeOne_layout);
        back_fragment_timeTwo_layout = findViewByIdNoCast(R.id.back_fragment_timeTwo_layout);
        back_button = findViewByIdNoCast(R.id.back_button);
        back_hight_price = findViewByIdNoCast(R.id.back_hight_price);
        back_shop_price = findViewByIdNoCast(R.id.back_shop_price);
        back_ed_adult = findViewByIdNoCast(R.id.back_ed_adult);
        back_ed_child = findViewByIdNoCast(R.id.back_ed_child);
        back_fragment_price_layout = findViewByIdNoCast(R.id.back_fragment_price_layout);
        back_feiji = findViewByIdNoCast(R.id.back_feiji);
        // Any of these six views ends up in onClick below.
        setOnClick(back_fragment_price_layout, back_fragment_timeOne_layout, back_fragment_timeTwo_layout, starTv, endTv, back_button);
    }

    @Override
    protected void initData() {
        setClick();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Both city pickers use request code 2; onActivityResult tells them apart only by
            // resultCode 3 or 4.
            case R.id.back_start:
                intent = new Intent(getActivity(), CityPickerActivity.class);
                intent.putExtra("chose", "3");
                startActivityForResult(intent, 2);
                break;
            case R.id.back_end:
                intent = new Intent(getActivity(), CityPickerActivity.class);
                intent.putExtra("chose", "4");
                startActivityForResult(intent, 2);
                break;
            // The calendar is started without a result; dates reach this fragment only through
            // onMessage(CaendarEvent).
            case R.id.back_fragment_timeOne_layout:
                intent = new Intent(getActivity(), MyCalendarActivity.class);
                intent.putExtra("type", "1");
                startActivity(intent);
                break;
            case R.id.back_fragment_timeTwo_layout:
                intent = new Intent(getActivity(), MyCalendarActivity.class);
                intent.putExtra("type", "2");
                startActivity(intent);
                break;
            // The popup gets priceBeanList as DataPriceList last filled it, and the 2 it is given
            // matches the type that onMessage(PriceBean) accepts.
            case R.id.back_fragment_price_layout:
                if (isGoCity && isToCity) {
                    ChosePricePop pricePop = new ChosePricePop((MainActivity) getActivity(), priceBeanList,2);
                    pricePop.showPopupWindow();
                } else {
                    ToasUtils.newInstance("请选择出发到达城市").tosasCenterShort();
                }
                break;
            case R.id.back_button:
                // Checks run in a fixed order and stop at the first failure: adult count, both
                // cities, budget of at least 1, a non-empty closing time, then a closing time that
                // is not all zeros.
                if (TextUtils.isEmpty(back_ed_adult.getText().toString())) {
                    ToasUtils.newInstance("请填写乘机人人数").tosasCenterShort();
                    return;
                }
                if (isGoCity && isToCity) {
                    // parseInt needs the budget text to be a whole number, which
                    // onMessage(PriceBean) and DataHightPrice both write.
                    if (Integer.parseInt(back_hight_price.getText().toString()) < 1) {
                        ToasUtils.newInstance("请选择预算价格").tosasCenterShort();
                        return;
                    }
                    if (TextUtils.isEmpty(back_stop_time.getText().toString())) {
                        ToasUtils.newInstance("请选择最迟报价时间").tosasCenterShort();
                        return;
                    }
                    // "0+" matches the whole text, so "0" and "000" are rejected while "10"
                    // passes.
                    if (back_stop_time.getText().toString().matches("0+")) {
                        ToasUtils.newInstance("最迟报价时间不能为0").tosasCenterShort();
                        return;
                    }

                    // This overwrites whatever date the calendar events stored, so the text shown
                    // in back_stop_time is the value submitted.
                    YTApplication.newInstance().backWayClosingDate = back_stop_time.getText().toString();
                    YTApplication.newInstance().DemandPrice = back_hight_price.getText().toString();
                    YTApplication.newInstance().AdultCount = Integer.parseInt(back_ed_adult.getText().toString());
                    // An empty child field counts as 0; the adult field has already been checked
                    // for emptiness above.
                    YTApplication.newInstance().ChildCount = TextUtils.isEmpty(back_ed_child.getText().toString()) ? 0 : Integer.parseInt(back_ed_child.getText().toString());
                    intent = new Intent(getActivity(), FillActivity.class);
                    intent.putExtra("fragment", "back");
                    startActivity(intent);
                } else {
                    ToasUtils.newInstance("请选择出发到达城市").tosasCenterShort();
                }
                break;

        }
    }

    private void setClick() {
    }

    /**
     * Posts both legs of the trip without dates and fills the popup's price list and
     * back_shop_price from the reply; callers only invoke it once both cities are chosen, since it
     * reads AirportCode from both city objects.
     */
    private void DataPriceList() {
        Map<String, Object> map = new HashMap<>();
        Map<String, Object> map2 = new HashMap<>();
        Map<String, Object> map3 = new HashMap<>();
        List<Map<String, Object>> Segment = new ArrayList<>();
        // Segment 1 flies backWaycity1 to backWaycity2, segment 2 the return leg back.
        map.put("Segment", 1);//航段：
        map.put("DepartureAirportCode", YTApplication.newInstance().backWaycity1.AirportCode);//	出发城市三字码
        map.put("ArrivalAirportCode", YTApplication.newInstance().backWaycity2.AirportCode);//	到达城市三字码
        Segment.add(map);

        map3.put("Segment", 2);//航段：
        map3.put("DepartureAirportCode", YTApplication.newInstance().backWaycity2.AirportCode);//	出发城市三字码
        map3.put("ArrivalAirportCode", YTApplication.newInstance().backWaycity1.AirportCode);//	到达城市三字码
        Segment.add(map3);

        // JSONObject turns the nested list of maps into a JSON array of objects, and RequestID
        // comes from Site.getTime() on each call.
        map2.put("Sign", "123");
        map2.put("RequestID", Site.getTime());
        map2.put("VoyageType", "2");
        map2.put("Segment", Segment);
        JSONObject jsonObject = new JSONObject(map2);

        // With NO_CACHE and a cache time of 0, every call goes to the network and no stored reply
        // is used.
        OkGo.<AppResult<PriceResult>>post(Site.PRICE_LIST)
                .tag(this)
                .upJson(jsonObject.toString())
                .cacheTime(0)
                .cacheMode(CacheMode.NO_CACHE)
                .execute(new StringCallback<AppResult<PriceResult>>() {
                    @Override
                    public void onSuccess(AppResult<PriceResult> priceResultAppResult, Call call, Response response) {
                        LogUtils.e(priceResultAppResult);
                        // The list is emptied before either branch, so a failed result never
                        // leaves stale ranges behind for the popup.
                        priceBeanList.clear();
                        // On success the minimum price is truncated toward zero for display, e.g.
                        // 1234.9 shows as "1234", and the reply's ranges replace the list
                        // contents.
                        if (priceResultAppResult.Result) {
                            //判断有没有数据
                            back_shop_price.setText((int) priceResultAppResult.Data.PriceRange.MinPrice + "");
                            priceBeanList.addAll(priceResultAppResult.Data.PriceRange.RangeList);
                        } else {
                            priceBeanList.clear();
                            back_shop_price.setText("0");
                        }

                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        // On a network or parse error the list is emptied and the minimum price
                        // reset to "0", the same state a false Result leaves.
                        super.onError(call, response, e);
                        priceBeanList.clear();
                        LogUtils.e(e.getMessage());
                        back_shop_price.setText("0");
                    }
                });
    }


    /**
     * POSTING delivers on the poster's thread, so the setText below runs on whichever thread sent
     * the event.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onMessage(PriceBean priceBean) {
        // Events with any other type are ignored; an accepted one sets the budget text, truncated
        // like 1580.7 to "1580", and the global success rate.
        if (priceBean.type==2) {
            back_hight_price.setText((int) priceBean.DemandPrice + "");
            YTApplication.newInstance().backWayGaiLv = priceBean.SuccessRate;
        }
    }

    /**
     * 获取后台的预测最高价格数据
     */
    private void DataHightPrice() {
        // Builds the same two-leg body as DataPriceList but under the key FlightList and posts it
        // to Site.HIGHT_PRICE.
        Map<String, Object> map = new HashMap<>();
        Map<String, Object> map1 = new HashMap<>();
        Map<String, Object> map2 = new HashMap<>();
        List<Map<String, Object>> FlightList = new ArrayList<>();

        map.put("Segment", 1);//航段：
        map.put("DepartureAirportCode", YTApplication.newInstance().backWaycity1.AirportCode);//出发城市三字码
        map.put("ArrivalAirportCode", YTApplication.newInstance().backWaycity2.AirportCode);//	到达城市三字码
        FlightList.add(map);

        map1.put("Segment", 2);//航段：
        map1.put("DepartureAirportCode", YTApplication.newInstance().backWaycity2.AirportCode);//出发城市三字码
        map1.put("ArrivalAirportCode", YTApplication.newInstance().backWaycity1.AirportCode);//	到达城市三字码
        FlightList.add(map1);

        map2.put("Sign", "123");//用户Sign
        map2.put("RequestID", Site.getTime());
        map2.put("VoyageType", "2");//航程类型
        map2.put("FlightList", FlightList);//航段列表
        JSONObject jsonObject = new JSONObject(map2);
        OkGo.<AppResult<String>>post(Site.HIGHT_PRICE).tag(this)
                .upJson(jsonObject.toString())
                .cacheTime(0)
                .cacheMode(CacheMode.NO_CACHE)
                .execute(new StringCallback<AppResult<String>>() {
                    @Override
                    public void onSuccess(AppResult<String> stringAppResult, Call call, Response response) {
                        LogUtils.e(stringAppResult);
                        // The reply's Data text is parsed as a double and truncated, e.g. "1580.0"
                        // becomes "1580"; a false Result leaves the budget text unchanged.
                        if (stringAppResult.Result) {
                            hight_price = stringAppResult.Data + "";
                            int price = (int) Double.parseDouble(hight_price + "");
                            hight_price = price + "";
                            back_hight_price.setText(hight_price);
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        LogUtils.e(e.getMessage());
                    }
                });
    }

    /**
     * Sends both legs with their date windows, the outbound leg from backWaytimeOne to
     * backWaytimeTwo and the return leg from backWaytimeThree to backWaytimeFour, and shows the
     * truncated reply in back_shop_price.
     */
    private void DataShopPrice() {
        Map<String, Object> map = new HashMap<>();
        Map<String, Object> map1 = new HashMap<>();
        Map<String, Object> map2 = new HashMap<>();
        List<Map<String, Object>> FlightList = new ArrayList<>();

        map.put("Segment", 1);//航段：
        map.put("DepartureAirportCode", YTApplication.newInstance().backWaycity1.AirportCode);//出发城市三字码
        map.put("ArrivalAirportCode", YTApplication.newInstance().backWaycity2.AirportCode);//	到达城市三字码
        map.put("DepartureSDate", YTApplication.newInstance().backWaytimeOne);//起飞日期起始
        map.put("DepartureEDate", YTApplication.newInstance().backWaytimeTwo);//	起飞日期结束

        map1.put("Segment", 2);//航段：
        map1.put("DepartureAirportCode", YTApplication.newInstance().backWaycity2.AirportCode);//出发城市三字码
        map1.put("ArrivalAirportCode", YTApplication.newInstance().backWaycity1.AirportCode);//	到达城市三字码
        map1.put("DepartureSDate", YTApplication.newInstance().backWaytimeThree);//起飞日期起始
        map1.put("DepartureEDate", YTApplication.newInstance().backWaytimeFour);//	起飞日期结束

        FlightList.add(map);
        FlightList.add(map1);

        map2.put("Sign", "123");//用户Sign
        map2.put("RequestID", Site.getTime());
        map2.put("VoyageType", "2");//航程类型
        map2.put("FlightList", FlightList);//航段列表
        JSONObject jsonObject = new JSONObject(map2);
        OkGo.<AppResult<String>>post(Site.SHOP_PRICE).tag(this)
                .upJson(jsonObject.toString())
                .cacheTime(0)
                .cacheMode(CacheMode.NO_CACHE)
                .execute(new StringCallback<AppResult<String>>() {
                    @Override
                    public void onSuccess(AppResult<String> stringAppResult, Call call, Response response) {
                        LogUtils.e(stringAppResult);
                        if (stringAppResult.Result) {
                            // A false Result or an error leaves back_shop_price as it was, unlike
                            // DataPriceList, which resets it to "0".
                            int price = (int) Double.parseDouble(stringAppResult.Data + "");
                            back_shop_price.setText(price + "");
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        LogUtils.e(e.getMessage());
                    }
                });
    }

    /**
     * Handles three event types: "去" sets the outbound range, "返" sets the return range, and
     * "backStop" sets the quote closing date; any other type changes nothing.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onMessage(CaendarEvent calendarEvent) {
        LogUtils.e(calendarEvent.timeOne);
        LogUtils.e(calendarEvent.timeTwo);
        // For the outbound pick, gap is the return start minus the picked outbound end; a negative
        // gap means the return would start before the outbound window ends, so the pick is
        // dropped.
        if (calendarEvent.type.equals("去")) {
            // time1 and time2 are assigned after the check, so a rejected pick leaves the earlier
            // range for the next comparison, as it leaves the global dates.
            if (isTimeGO) {
                long gap = compareDate(calendarEvent.timeTwo, time3);
                if (gap < 0) {
                    ToasUtils.newInstance("返程时间不能早于去程时间").tosasCenterShort();
                    return;
                }
            }
            time1 = calendarEvent.timeOne;
            time2 = calendarEvent.timeTwo;
            YTApplication.newInstance().backWaytimeOne = calendarEvent.timeOne;
            YTApplication.newInstance().backWaytimeTwo = calendarEvent.timeTwo;
            YTApplication.newInstance().backWayClosingDate = calendarEvent.timeTwo;
            // Turns "yyyy-MM-dd" into "yyyy月MM月dd" and keeps characters 5 to 9, giving "MM月dd",
            // then appends 日.
            back_time1.setText(calendarEvent.timeOne.replace("-", "月").substring(5, 10) + "日");
            back_time2.setText(calendarEvent.timeTwo.replace("-", "月").substring(5, 10) + "日");
            bac_timeGo_gone.setVisibility(View.GONE);
            back_stop_time.setText(calendarEvent.timeOne);
            // The reference price is only fetched here if a return range already exists; the first
            // range picked never triggers it, because its own flag is set only at the end.
            if (isTimeGO && isGoCity && isToCity) {
                back_feiji.setImageResource(R.drawable.plane);
                DataShopPrice();
            }
            // Set only after a pick is accepted, so a rejected first pick leaves the return branch
            // skipping its order check.
            isTimeTo = true;
        } else if (calendarEvent.type.equals("返")) {
            if (isTimeTo) {
                // For the return pick, gap is the picked return start minus the stored outbound
                // end; a negative value rejects the pick.
                long gap = compareDate(time2, calendarEvent.timeOne);
                if (gap < 0) {
                    ToasUtils.newInstance("返程时间不能早于去程时间").tosasCenterShort();
                    return;
                }
            }
            time3 = calendarEvent.timeOne;
            time4 = calendarEvent.timeTwo;
            YTApplication.newInstance().backWaytimeThree = calendarEvent.timeOne;
            YTApplication.newInstance().backWaytimeFour = calendarEvent.timeTwo;
            back_time3.setText(calendarEvent.timeOne.replace("-", "月").substring(5, 10) + "日");
            back_time4.setText(calendarEvent.timeTwo.replace("-", "月").substring(5, 10) + "日");
            bac_timeTo_gone.setVisibility(View.GONE);

            // isTimeTo is true here only if an outbound range was picked earlier, so the order of
            // the two picks decides which one fires the request.
            if (isTimeTo && isGoCity && isToCity) {
                back_feiji.setImageResource(R.drawable.plane);
                DataShopPrice();
            }
            // Marks the return range as present; the next outbound pick will now be checked
            // against time3.
            isTimeGO = true;
        }
        if (calendarEvent.type.equals("backStop")) {
            // Only checked after an outbound range has been picked, because isTimeTo is set in
            // the outbound branch.
            if (isTimeTo) {
                // gap is the outbound start minus the picked closing date, so a closing date after
                // the outbound start is rejected; an unparsable date also yields -1 and is
                // rejected.
                long gap = compareDate(calendarEvent.timeOne, YTApplication.newInstance().backWaytimeOne);
                if (gap < 0) {
                    ToasUtils.newInstance("报价截止时间不能晚于去程时间").tosasCenterShort();
                    return;
                }
            }
            // Unlike the outbound branch, this sets the global closing date and the text field to
            // the same value.
            YTApplication.newInstance().backWayClosingDate = calendarEvent.timeOne;
            back_stop_time.setText(YTApplication.newInstance().backWayClosingDate);

        }

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker may return no Intent or no CityClass, and in both cases nothing
        // changes.
        if (data != null) {
            CityClass city = (CityClass) data.getSerializableExtra("CityClass");
            if (city != null) {
                LogUtils.e(city);
                // Departure city: the price list is fetched only if the arrival city was set
                // before, and the reference price only if both date ranges also exist.
                if (resultCode == 3) {
                    starTv.setText(city.CityName);
                    YTApplication.newInstance().backWaycity1 = city;
                    // Because isGoCity is set only after these checks, picking the first of the
                    // two cities never starts a request, while changing either city later fetches
                    // again with the new codes.
                    if (isToCity) {
                        back_feiji.setImageResource(R.drawable.plane);
                        DataPriceList();
                    }
                    if (isToCity && isTimeGO && isTimeTo) {
                        back_feiji.setImageResource(R.drawable.plane);
                        DataShopPrice();
                    }
                    isGoCity = true;
                }//[备注:选到的是出发城市]
                // Arrival city: mirrors the departure branch with the roles of isGoCity and
                // isToCity swapped.
                if (resultCode == 4) {
                    YTApplication.newInstance().backWaycity2 = city;
                    endTv.setText(city.CityName);
                    if (isGoCity) {
                        back_feiji.setImageResource(R.drawable.plane);
                        DataPriceList();
                    }
                    if (isGoCity && isTimeGO && isTimeTo) {
                        back_feiji.setImageResource(R.drawable.plane);
                        DataShopPrice();
                    }
                    isToCity = true;
                }

            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters so EventBus stops calling onMessage on this fragment after it is destroyed.
        EventBus.getDefault().unregister(this);
    }

    /**
     * 对比日期
     *
     * @param data1
     * @param data2
     * @return data2的日期与data1的日期相差的毫秒数，解析失败时返回-1
     */
    public long compareDate(String data1, String data2) {
        // -1 is also what a parse failure returns, so callers that reject a negative gap reject
        // unparsable dates as well.
        long betweenMillis = -1;
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        try {
            // data1 is parsed into d2 and data2 into d1, so the result is data2 minus data1:
            // positive when data2 is later, zero on the same day.
            Date d2 = df.parse(data1);
            Date d1 = df.parse(data2);
            // Two dates one day apart with data2 later give 86400000, assuming no clock change
            // that day in the default time zone the formatter uses.
            long diff = d1.getTime() - d2.getTime();//这样得到的差值是毫秒级别
            betweenMillis = diff;
        } catch (Exception e) {
        }
        return betweenMillis;
    }
}
