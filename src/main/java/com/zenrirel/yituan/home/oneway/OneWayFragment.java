/*
 * Builds a one-way trip request from user input and hands it to the next screen through shared
 * fields on the YTApplication instance. Departure and arrival cities come back from
 * CityPickerActivity through onActivityResult. The travel date range and the quote deadline come
 * back from MyCalendarActivity as CaendarEvent posts on EventBus. The chosen budget arrives as a
 * PriceBean post. The isGoCity, isToCity and isTime flags record which inputs exist and decide
 * when the price-range list and the shop price are fetched from the server. The submit button
 * validates the form, writes the passenger counts, budget and deadline into YTApplication, and
 * opens FillActivity.
 */
package com.zenrirel.yituan.home.oneway;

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
import com.zenrirel.yituan.home.oneway.bean.PriceBean;
import com.zenrirel.yituan.home.oneway.bean.PriceResult;
import com.zenrirel.yituan.home.oneway.pop.ChosePricePop;
import com.zenrirel.yituan.tool.DateUtils;
import com.zenrirel.yituan.tool.ToasUtils;
import com.zenrirel.yituan.tool.calendar.MyCalendarActivity;
import com.zenrirel.yituan.tool.calendar.bean.caendarevent.CaendarEvent;
import com.zenrirel.yituan.tool.cityList.CityClass;
import com.zenrirel.yituan.tool.cityList.CityPickerActivity;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.request.PostRequest;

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

/**
 * 单程
 */
public class OneWayFragment extends BaseFragment {

    private AppCompatSeekBar seekBar;
    private LinearLayout oneway_fragment_time, oneway_stop_layout;
    private TextView starTv, endTv, timeOneTv, timeTwoTv, oneway_fragment_weekOne, oneway_fragment_weekTwo, oneway_hight_price, oneway_shop_price;
    private EditText oneway_ed_adult, oneway_ed_child, oneway_stop_time;
    private Button oneway_button;
    private Intent intent;
    /**
     * shop_price is updated only by a successful DataShopPrice response. hight_price is updated
     * only by a successful DataHightPrice response.
     */
    private String hight_price = "", shop_price = "";
    /**
     * DataPriceList fills this list, and the same list object is handed to ChosePricePop. Each new
     * server response clears it and refills it in place.
     */
    private List<PriceBean> priceBeanList = new ArrayList<>();
    private RelativeLayout oneway_fragment_yusuanjia;
    private ImageView oneway_feiji;

    /**
     * These flags start false and are only ever set to true, each when its input first arrives.
     * The request methods read them to avoid calling the server before both airport codes, or the
     * date range, exist.
     */
    boolean isGoCity;
    boolean isToCity;
    boolean isTime;
    boolean isCloseTime;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_oneway;
    }

    @Override
    protected void beforeInitView() {
        // Registration happens before the views exist. It is undone in onDestroy so the bus does
        // not keep delivering to a destroyed fragment.
        EventBus.getDefault().register(this);
        // All three dates start at the same Site.getTime2() value. This gives DataShopPrice and
        // the deadline check a value even before the calendar has been used.
        YTApplication.newInstance().OneWaytimeOne = Site.getTime2();
        YTApplication.newInstance().OneWaytimeTwo = Site.getTime2();
        YTApplication.newInstance().OneWayClosingDate = Site.getTime2();
    }

    @Override
    protected void initView(View rootView) {
        seekBar = findViewByIdNoCast(R.id.oneway_fragment_progress);
        oneway_fragment_time = findViewByIdNoCast(R.id.oneway_fragment_time);
        starTv = findViewByIdNoCast(R.id.start);
        endTv = findViewByIdNoCast(R.id.end);

        oneway_button = findViewByIdNoCast(R.id.oneway_button);
        oneway_hight_price = findViewByIdNoCast(R.id.oneway_hight_price);
        oneway_shop_price = findViewByIdNoCast(R.id.oneway_shop_price);
        oneway_ed_adult = findViewByIdNoCast(R.id.oneway_ed_adult);
        oneway_ed_child = findViewByIdNoCast(R.id.oneway_ed_child);
        timeOneTv = findViewByIdNoCast(R.id.oneway_fragment_timeOne);
        timeTwoTv = findViewByIdNoCast(R.id.oneway_fragment_timeTwo);
        oneway_stop_time = findViewByIdNoCast(R.id.oneway_stop_time);
        oneway_fragment_weekOne = findViewByIdNoCast(R.id.oneway_fragment_weekOne);
        oneway_fragment_weekTwo = findViewByIdNoCast(R.id.oneway_fragment_weekTwo);
        oneway_stop_layout = findViewByIdNoCast(R.id.oneway_stop_layout);
        oneway_fragment_yusuanjia = findViewByIdNoCast(R.id.oneway_fragment_yusuanjia);
        oneway_feiji = findViewByIdNoCast(R.id.oneway_feiji);
        // Only these six views route into onClick. The four targets in its switch that are not
        // handled (none) are the six listed here.
        setOnClick(oneway_fragment_time, starTv, endTv, oneway_button, oneway_fragment_yusuanjia, oneway_stop_layout);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.start://出发地
                // "chose" tells the picker which end is being chosen. The reply is told apart by
                // resultCode 1 or 2 in onActivityResult, and the request code 0 is not checked.
                intent = new Intent(getActivity(), CityPickerActivity.class);
                intent.putExtra("chose", "1");
                startActivityForResult(intent, 0);
                break;
            case R.id.end://到达地
                intent = new Intent(getActivity(), CityPickerActivity.class);
                intent.putExtra("chose", "2");
                startActivityForResult(intent, 0);
                break;
            case R.id.oneway_fragment_time://出发时间
                // The calendar is started without a result request. Its selection returns through
                // onMessage(CaendarEvent), either as a "多选" range or a "oneStop" single date.
                intent = new Intent(getActivity(), MyCalendarActivity.class);
                intent.putExtra("type", "0");
                startActivity(intent);
                break;
            case R.id.oneway_stop_layout://最迟报价时间
                intent = new Intent(getActivity(), MyCalendarActivity.class);
                intent.putExtra("type", "4");
                intent.putExtra("isLonely", true);
                startActivity(intent);
                break;

            case R.id.oneway_fragment_yusuanjia://选择预算价

                // The budget popup needs both cities, because priceBeanList is only filled by
                // DataPriceList once both airport codes are set.
                if (isGoCity && isToCity) {
                    ChosePricePop pricePop = new ChosePricePop((MainActivity) getActivity(), priceBeanList, 1);
                    pricePop.showPopupWindow();
                } else {
                    ToasUtils.newInstance("请选择出发到达城市").tosasCenterShort();
                }

                break;
            case R.id.oneway_button:
                // The adult count is the first check. After it come city selection, a budget of at
                // least 1, a non-empty deadline and a non-zero deadline, and the first failure
                // shows its toast and stops.
                if (TextUtils.isEmpty(oneway_ed_adult.getText().toString())) {
                    ToasUtils.newInstance("请填写乘机人人数").tosasCenterShort();
                } else {
                    LogUtils.e(isGoCity + "aaaaaaaa" + isToCity);
                    if (isGoCity && isToCity) {
                        if (Integer.parseInt(oneway_hight_price.getText().toString()) < 1) {
                            ToasUtils.newInstance("请选择预算价格").tosasCenterShort();
                        } else if (TextUtils.isEmpty(oneway_stop_time.getText().toString())) {
                            ToasUtils.newInstance("请选择最迟报价时间").tosasCenterShort();
                        } else if (oneway_stop_time.getText().toString().matches("0+")) {
                            ToasUtils.newInstance("最迟报价时间不能为0").tosasCenterShort();
                        } else {

                            // These YTApplication fields are what FillActivity reads. They are
                            // written only after every check has passed.
                            YTApplication.newInstance().DemandPrice = oneway_hight_price.getText().toString();
                            YTApplication.newInstance().OneWayClosingDate = oneway_stop_time.getText().toString();
                            // An empty adult field falls back to 1 and an empty child field falls
                            // back to 0. For example, adults "2" and child "" store AdultCount 2
                            // and ChildCount 0.
                            if (TextUtils.isEmpty(oneway_ed_adult.getText().toString())) {
                                YTApplication.newInstance().AdultCount = 1;
                            } else
                                YTApplication.newInstance().AdultCount = Integer.parseInt(oneway_ed_adult.getText().toString());
                            if (TextUtils.isEmpty(oneway_ed_child.getText().toString())) {
                                YTApplication.newInstance().ChildCount = 0;
                            } else
                                YTApplication.newInstance().ChildCount = Integer.parseInt(oneway_ed_child.getText().toString());
                            intent = new Intent(getActivity(), FillActivity.class);
                            intent.putExtra("fragment", "oneway");
                            startActivity(intent);
                        }
                    } else
                        ToasUtils.newInstance("请选择出发到达城市").tosasCenterShort();
                }
                break;
        }
    }

    private void setClick() {
    }

    /**
     * 获取价格区间列表
     */
    private void DataPriceList() {

        // Sends one segment, numbered 1, with the two airport codes. VoyageType is "1", and
        // RequestID comes from Site.getTime(). The reply carries a minimum price and the list of
        // budget ranges.
        Map map = new HashMap();
        Map body = new HashMap();
        List list = new ArrayList();
        map.put("SegmentNo", 1);
        map.put("DepartureAirportCode", YTApplication.newInstance().OneWaycity1.AirportCode);
        map.put("ArrivalAirportCode", YTApplication.newInstance().OneWaycity2.AirportCode);
        list.add(map);
        body.put("Sign", "123");
        body.put("RequestID", Site.getTime());
        body.put("VoyageType", "1");
        body.put("Segment", list);
        final JSONObject jsonObject = new JSONObject(body);
        PostRequest post = OkGo.post(Site.PRICE_LIST);
        post.tag(this)
                .upJson(jsonObject.toString())               // 设置请求需要的参数
                .cacheTime(0)
                .cacheMode(CacheMode.NO_CACHE)
                .execute(new StringCallback<AppResult<PriceResult>>() {
                    @Override
                    public void onSuccess(AppResult<PriceResult> appResult, Call call, Response response) {
                        LogUtils.e(appResult);
                        // The list is cleared before the Result check, so a failed reply leaves it
                        // empty rather than holding ranges for the previous city pair.
                        priceBeanList.clear();
                        if (appResult.Result) {
                            // The minimum price is truncated to an int for display. A failed reply
                            // or a network error shows "0" instead.
                            oneway_shop_price.setText("" + (int) appResult.Data.PriceRange.MinPrice);
                            priceBeanList.addAll(appResult.Data.PriceRange.RangeList);
                        } else {
                            oneway_shop_price.setText("0");
                        }

                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        LogUtils.e(e.getMessage());
                        priceBeanList.clear();
                        oneway_shop_price.setText("0");

                    }
                });
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onMessage(PriceBean priceBean) {
        // Only beans with type 1 are accepted. The budget is shown truncated, and its success rate
        // is kept in OneWayGaiLv.
        if (priceBean.type == 1) {
            oneway_hight_price.setText("" + (int) priceBean.DemandPrice);
            YTApplication.newInstance().OneWayGaiLv = priceBean.SuccessRate;
        }


    }

    /**
     * 获取预算价格
     */
    private void DataHightPrice() {

        // Sends the same airport pair under FlightList and asks Site.HIGHT_PRICE for a single
        // price string. On success, it truncates that string into hight_price and the budget
        // field, and on error it only logs.
        Map map = new HashMap();
        Map body = new HashMap();
        List list = new ArrayList();
        map.put("Segment", 1);
        map.put("DepartureAirportCode", YTApplication.newInstance().OneWaycity1.AirportCode);
        map.put("ArrivalAirportCode", YTApplication.newInstance().OneWaycity2.AirportCode);
        list.add(map);
        body.put("Sign", "123");
        body.put("RequestID", Site.getTime());
        body.put("VoyageType", "1");
        body.put("FlightList", list);
        final JSONObject jsonObject = new JSONObject(body);
        PostRequest post = OkGo.post(Site.HIGHT_PRICE);
        post.tag(this)
                .upJson(jsonObject.toString())               // 设置请求需要的参数
                .cacheTime(0)
                .cacheMode(CacheMode.NO_CACHE)
                .execute(new StringCallback<AppResult<String>>() {
                    @Override
                    public void onSuccess(AppResult<String> appResult, Call call, Response response) {
                        LogUtils.e(appResult);
                        if (appResult.Result) {
                            hight_price = "" + (int) Double.parseDouble(appResult.Data);
                            oneway_hight_price.setText(hight_price);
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
     * 获取店铺价格
     */
    private void DataShopPrice() {

        // Like DataHightPrice, but it also sends the chosen date range as DepartureSDate and
        // DepartureEDate. Both this method and DataPriceList write oneway_shop_price, so the
        // displayed value comes from whichever reply arrives last.
        Map map = new HashMap();
        Map body = new HashMap();
        List list = new ArrayList();
        map.put("Segment", 1);
        map.put("DepartureAirportCode", YTApplication.newInstance().OneWaycity1.AirportCode);
        map.put("ArrivalAirportCode", YTApplication.newInstance().OneWaycity2.AirportCode);
        map.put("DepartureSDate", YTApplication.newInstance().OneWaytimeOne);
        map.put("DepartureEDate", YTApplication.newInstance().OneWaytimeTwo);
        list.add(map);
        body.put("Sign", "123");
        body.put("RequestID", Site.getTime());
        body.put("VoyageType", "1");
        body.put("FlightList", list);
        final JSONObject jsonObject = new JSONObject(body);
        PostRequest post = OkGo.post(Site.SHOP_PRICE);
        post.tag(this)
                .upJson(jsonObject.toString())               // 设置请求需要的参数
                .cacheTime(0)
                .cacheMode(CacheMode.NO_CACHE)
                .execute(new StringCallback<AppResult<String>>() {
                    @Override
                    public void onSuccess(AppResult<String> appResult, Call call, Response response) {
                        LogUtils.e(appResult);
                        if (appResult.Result) {
                            oneway_shop_price.setText("" + (int) Double.parseDouble(appResult.Data));
                            shop_price = oneway_shop_price.getText().toString();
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
     * 城市选择回调，resultCode 1 为出发地，2 为到达地
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker may return no Intent or no CityClass, and then nothing changes.
        if (data != null) {
            CityClass cityClass = (CityClass) data.getSerializableExtra("CityClass");
            if (cityClass != null) {
                LogUtils.e(cityClass);
                if (resultCode == 1) {
                    starTv.setText(cityClass.CityName);
                    YTApplication.newInstance().OneWaycity1 = cityClass;
                    // The check reads the other city's flag before this city's own flag is set.
                    // Choosing the departure first fires no request. Choosing the arrival next
                    // then calls DataPriceList, and also DataShopPrice if dates exist. Changing
                    // either city later fetches again for the new pair.
                    if (isToCity) {
                        oneway_feiji.setImageResource(R.drawable.plane);
                        DataPriceList();
                    }
                    if (isToCity && isTime) {
                        oneway_feiji.setImageResource(R.drawable.plane);
                        DataShopPrice();
                    }

                    isGoCity = true;
                }
                if (resultCode == 2) {
                    endTv.setText(cityClass.CityName);
                    YTApplication.newInstance().OneWaycity2 = cityClass;
                    if (isGoCity) {
                        oneway_feiji.setImageResource(R.drawable.plane);
                        DataPriceList();
                    }

                    if (isGoCity && isTime) {
                        oneway_feiji.setImageResource(R.drawable.plane);
                        DataShopPrice();
                    }

                    isToCity = true;
                }
            }
        }
    }

    /**
     * 获取日历时间时返回
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onMessage(CaendarEvent caendarEvent) {
        LogUtils.e(caendarEvent.timeOne);
        LogUtils.e(caendarEvent.timeTwo);
        // For a range pick, the quote deadline is reset to the range start. This keeps the
        // deadline from lying past the new departure start.
        if (caendarEvent.type.equals("多选")) {
            YTApplication.newInstance().OneWaytimeOne = caendarEvent.timeOne;
            YTApplication.newInstance().OneWaytimeTwo = caendarEvent.timeTwo;
            YTApplication.newInstance().OneWayClosingDate = caendarEvent.timeOne;
            // Turns "yyyy-MM-dd" into "yyyy月MM月dd". Characters 5 to 9 are then "MM月dd", shown as
            // "MM月dd日". The range end gets a leading dash.
            timeOneTv.setText(caendarEvent.timeOne.replace("-", "月").substring(5, 10) + "日");
            timeTwoTv.setText("—" + caendarEvent.timeTwo.replace("-", "月").substring(5, 10) + "日");
            oneway_stop_time.setText(caendarEvent.timeOne);
            oneway_fragment_weekOne.setText("(" + DateUtils.getWeekTwo(caendarEvent.timeOne) + ")");
            oneway_fragment_weekTwo.setText("(" + DateUtils.getWeekTwo(caendarEvent.timeTwo) + ")");

            // The shop price is fetched only when both cities are already set. Otherwise the city
            // callbacks fetch it once the second city arrives, because isTime is then true.
            if (isGoCity && isToCity) {
                oneway_feiji.setImageResource(R.drawable.plane);
                DataShopPrice();
            }


            isTime = true;

        }
        if (caendarEvent.type.equals("oneStop")) {
            // A negative result means the deadline is after the departure start, and it is
            // refused. Without a chosen range, any date is accepted.
            if (isTime && compareDate(caendarEvent.timeOne, YTApplication.newInstance().OneWaytimeOne) < 0) {
                ToasUtils.newInstance("报价截止时间不能晚于去程时间").tosasCenterShort();
            } else {
                YTApplication.newInstance().OneWayClosingDate = caendarEvent.timeOne;
                oneway_stop_time.setText(YTApplication.newInstance().OneWayClosingDate);
            }
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Parses both strings as yyyy-MM-dd and returns the time of data2 minus the time of data1 in
     * milliseconds. The result is positive when data1 is earlier and 0 when the two dates are
     * equal.
     */
    public long compareDate(String data1, String data2) {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");

        long diff = -1L;
        try {
            Date d2 = df.parse(data1);
            Date d1 = df.parse(data2);
            diff = d1.getTime() - d2.getTime();
        } catch (Exception e) {
        }
        // If either string fails to parse, -1 is returned, and the "oneStop" check then refuses
        // the date as if it were too late.
        return diff;
    }


}
