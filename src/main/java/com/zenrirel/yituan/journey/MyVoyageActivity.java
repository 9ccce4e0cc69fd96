/*
 * Shows one flight segment of an order, with a countdown to departure. beforeInitView registers
 * the activity and reads the OrderID and type extras, initView binds the text views, and initData
 * posts an order-details request only when OrderID is non-empty. On a successful result, the
 * callback picks segment 0 for type 1 or segment 1 otherwise, fills the views through setData and
 * shows the server's update time. A failed result or a network error shows a toast instead.
 */
package com.zenrirel.yituan.journey;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.apkfuns.logutils.LogUtils;
import com.zenrirel.yituan.R;
import com.zenrirel.yituan.base.AppManager;
import com.zenrirel.yituan.base.BaseActivity;
import com.zenrirel.yituan.base.Site;
import com.zenrirel.yituan.base.okgo.AppResult;
import com.zenrirel.yituan.base.okgo.DialogCallback;
import com.zenrirel.yituan.order.details.bean.OrderData;
import com.zenrirel.yituan.order.details.bean.Voyage;
import com.zenrirel.yituan.tool.ToasUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.HttpParams;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 我的航程
 */
public class MyVoyageActivity extends BaseActivity {

    /**
     * Key sent with the details request; when it is null or empty, initData shows an error toast
     * and sends no request.
     */
    private String OrderID;
    /**
     * 1=去程
     * 2=返程
     */
    private int type;

    private TextView Voyage_Time;
    private TextView Voyage_AirNumber;
    private TextView Voyage_Date;
    private TextView Voyage_AirGo;
    private TextView Voyage_AirTo;
    private TextView Voyage_plan_time1;
    private TextView Voyage_plan_time2;
    private TextView Voyage_expect_time1;
    private TextView Voyage_expect_time2;
    private TextView Voyage_punctuality;
    private TextView Voyage_update_time;

    /**
     * 布局
     */
    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_voyage;
    }

    @Override
    public void beforeInitView() {
        AppManager.getAppManager().addActivity(this);
        getToolbarTitle().setText("我的航程");
        isShowBacking();

        OrderID = getIntent().getStringExtra("OrderID");
        // Defaults to 0 when the extra is absent, and the callback treats that like 2, reading the
        // second segment.
        type = getIntent().getIntExtra("type", 0);

    }

    @Override
    public void initView() {
        Voyage_Time = findViewByIdNoCast(R.id.Voyage_Time);
        Voyage_AirNumber = findViewByIdNoCast(R.id.Voyage_AirNumber);
        Voyage_Date = findViewByIdNoCast(R.id.Voyage_Date);
        Voyage_AirGo = findViewByIdNoCast(R.id.Voyage_AirGo);
        Voyage_AirTo = findViewByIdNoCast(R.id.Voyage_AirTo);
        Voyage_plan_time1 = findViewByIdNoCast(R.id.Voyage_plan_time1);
        Voyage_plan_time2 = findViewByIdNoCast(R.id.Voyage_plan_time2);
        Voyage_expect_time1 = findViewByIdNoCast(R.id.Voyage_expect_time1);
        Voyage_expect_time2 = findViewByIdNoCast(R.id.Voyage_expect_time2);
        Voyage_punctuality = findViewByIdNoCast(R.id.Voyage_punctuality);
        Voyage_update_time = findViewByIdNoCast(R.id.Voyage_update_time);
    }

    @Override
    public void initData() {
        if (TextUtils.isEmpty(OrderID)) {
            ToasUtils.newInstance("订单信息错误").tosasCenterShort();
        } else {
            DataOrderDetails();
        }
    }


    @Override
    public void onClick(View v) {

    }

    /**
     * 获取详情
     */
    private void DataOrderDetails() {
        HttpParams httpParams = new HttpParams();
        //订单信息
        httpParams.put("OrderID", OrderID);
        httpParams.put("Sign", 123);
        httpParams.put("BuyerGuid", Site.readGuid());
        httpParams.put("RequestID", Site.getTime());
        // The activity is used as the request tag, and with NO_CACHE and a zero cache time every
        // open fetches fresh data. DialogCallback receives the activity as its context.
        OkGo.post(Site.ORDER_DETAILS)
                .tag(this)
                .params(httpParams)
                .cacheTime(0)
                .cacheMode(CacheMode.NO_CACHE)
                .execute(new DialogCallback<AppResult<OrderData>>(this) {
                    @Override
                    public void onSuccess(AppResult<OrderData> appResult, Call call, Response response) {
                        LogUtils.e(appResult);
                        if (appResult.Result) {

                            // Any type other than 1 reads index 1, which needs Data.Voyage to
                            // contain at least two segments.
                            if (type == 1) {
                                setData(appResult.Data.Voyage.get(0));
                            } else {
                                setData(appResult.Data.Voyage.get(1));
                            }

                            Voyage_update_time.setText("最后更新时间：" + appResult.Data.Order.SystemTime);

                        } else {
                            ToasUtils.newInstance(appResult.Message).tosasCenterShort();
                        }

                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        // The base callback's error handling runs first; afterwards the error is
                        // logged and a generic message from R.string.error_message is shown.
                        super.onError(call, response, e);
                        LogUtils.e(e.getMessage());
                        ToasUtils.newInstance(getString(R.string.error_message)).tosasCenterShort();
                    }
                });
    }


    /**
     * 显示航程数据
     */
    private void setData(Voyage voyage) {

        // The displayed flight number is the airline code concatenated directly with FlightNo.
        Voyage_AirNumber.setText(voyage.AirCode+voyage.FlightNo);
        // The first ten characters are the yyyy-MM-dd date, and characters 11 to 16 below are the
        // HH:mm clock time.
        Voyage_Date.setText(voyage.DepartureTime.substring(0, 10));
        Voyage_AirGo.setText(voyage.DepartureAirport+voyage.DepartureTerminal);
        Voyage_AirTo.setText(voyage.ArrivalAirport+voyage.ArrivalTerminal);
        Voyage_AirNumber.setText(voyage.AirCode+voyage.FlightNo);

        Voyage_plan_time1.setText(voyage.DepartureTime.substring(11,16));
        Voyage_plan_time2.setText(voyage.ArrivalTime.substring(11,16));

        //预计
        Voyage_expect_time1.setText(voyage.DepartureTime.substring(11,16));
        // The expected times reuse the same DepartureTime and ArrivalTime as the planned ones.
        Voyage_expect_time2.setText(voyage.ArrivalTime.substring(11,16));

        // DepartureMillisecond is a numeric string, and a positive value is shown as time
        // remaining. A null value keeps 0 and shows the taken-off text, while non-numeric text
        // throws NumberFormatException.
        long millisLeft = 0;
        if (voyage.DepartureMillisecond != null) {
            millisLeft = Long.parseLong(voyage.DepartureMillisecond);
        }
        if (millisLeft > 0) {
            long nd = 1000 * 24 * 60 * 60;// 一天的毫秒数
            long nh = 1000 * 60 * 60;// 一小时的毫秒数
            long nm = 1000 * 60;// 一分钟的毫秒数
            long ns = 1000;// 一秒钟的毫秒数
            // Each unit is taken from the remainder of the larger ones. For example, 90061000 ms
            // gives 1 day, then 3661000 ms left gives 1 hour, then 61000 ms gives 1 minute and 1
            // second, shown as "1天1小时1分钟1秒".
            long day = millisLeft / nd;// 计算差多少天
            long hour = millisLeft % nd / nh;// 计算差多少小时
            long min = millisLeft % nd % nh / nm;// 计算差多少分钟
            long sec = millisLeft % nd % nh % nm / ns;// 计算差多少秒
            // 输出结果
            String s1 = "";
            String s2 = "";
            String s3 = "";
            String s4 = "";
            // Zero parts are dropped, so 3600000 ms shows just "1小时". A value under 1000 ms leaves
            // every part empty and the text blank.
            if (day != 0) {
                s1 = day + "天";
            }
            if (hour != 0) {
                s2 = hour + "小时";
            }
            if (min != 0) {
                s3 = min + "分钟";
            }
            if (sec != 0) {
                s4 = sec + "秒";
            }
            Voyage_Time.setText(s1 + s2 + s3 + s4);
        } else {
            Voyage_Time.setText("飞机已起飞");
        }

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the addActivity call in beforeInitView by handing this activity back to
        // AppManager.finishActivity.
        AppManager.getAppManager().finishActivity(this);
    }
}
