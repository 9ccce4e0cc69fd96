/*
 * Shows a fare breakdown for the chosen one-way or round-trip flight in a full-screen popup, and
 * turns it into either a low-price demand or a booked order. The constructor copies the route,
 * dates and trip type from the YTApplication singleton and the passed NeedData. It then wires
 * views, data and clicks through iniCreate, which runs only when onCreatePopupView has already set
 * view. The apply button posts the demand and opens RequirementActivity. The pay button checks the
 * passenger count, then creates the order and chains into DataOrderDetails before opening
 * PayActivity.
 */
package com.zenrirel.yituan.home.oneway.pop;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.apkfuns.logutils.LogUtils;
import com.zenrirel.yituan.MainActivity;
import com.zenrirel.yituan.R;
import com.zenrirel.yituan.base.AppManager;
import com.zenrirel.yituan.base.Site;
import com.zenrirel.yituan.base.YTApplication;
import com.zenrirel.yituan.base.okgo.AppResult;
import com.zenrirel.yituan.base.okgo.DialogCallback;
import com.zenrirel.yituan.center.information.infoadd.bean.TravellerBean;
import com.zenrirel.yituan.home.oneway.FillActivity;
import com.zenrirel.yituan.home.oneway.RequirementActivity;
import com.zenrirel.yituan.home.oneway.bean.FlightListBean;
import com.zenrirel.yituan.home.oneway.bean.NeedData;
import com.zenrirel.yituan.home.oneway.bean.OrderBean;
import com.zenrirel.yituan.home.oneway.pop.adapter.PopPayAdapter;
import com.zenrirel.yituan.order.FillPassengerActivity;
import com.zenrirel.yituan.order.details.bean.OrderData;
import com.zenrirel.yituan.tool.NoDoubleClickListener;
import com.zenrirel.yituan.tool.OverShootInterpolator;
import com.zenrirel.yituan.tool.ToasUtils;
import com.zenrirel.yituan.tool.pay.PayActivity;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.request.PostRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import razerdp.basepopup.BasePopupWindow;

/**
 * Route, date and policy fields are copied once in the constructor and read by both request
 * builders, so the requests send that snapshot even if the singleton changes while the popup is
 * open.
 */
public class PayPopup extends BasePopupWindow {
    private Activity activity;
    private View view;
    private RecyclerView pop_pay_RecyclerView;
    private TextView pay_pop_apply;
    private TextView pay_pop_pay;
    private RelativeLayout dismiss;
    private PopPayAdapter adapter;
    private TextView pop_pay_zhekou;
    private TextView pop_pay_youhui;
    private TextView pop_pay_youhuiprice;
    private TextView pop_pay_shuifei;
    /**
     * Travellers chosen in FillActivity; its size and each PsgerType decide which path the pay
     * button and the order result take.
     */
    private List<TravellerBean> list;
    private NeedData needData;
    private TextView pop_pay_TotlePrice;
    private String cityGo;
    private String cityTo;
    private String codeGo;
    private String codeTo;
    private String timeOne;
    private String timeTwo;
    private String timeThree;
    private String timeFour;
    private String closeTime;
    /**
     * Holds 2 for a round trip, in which case the constructor reads the backWay fields; any other
     * value makes the constructor read the OneWay fields.
     */
    private int VoyageType;
    private String GaiLv;
    private String PolicyId;
    /**
     * Starts true and is cleared only when both airports of the chosen route report CountryName
     * "中国"; it is sent as IsInternational in the demand.
     */
    private boolean IsInternational = true;
    /**
     * Shared by the order and details callbacks, each of which assigns a new Intent before
     * starting its activity.
     */
    private Intent intent;
    /**
     * Told through dissMissBack when payment is refused for too few travellers, before the popup
     * dismisses itself; a null callback is skipped.
     */
    private FillActivity.PayPopBack payPopBack;

    public PayPopup(Activity context, List<TravellerBean> list, NeedData needData, FillActivity.PayPopBack payPopBack) {
        super(context);
        this.activity = context;
        this.list = list;
        this.needData = needData;
        this.PolicyId = needData.PolicyId;
        VoyageType = needData.VoyageType;
        this.payPopBack = payPopBack;

        // Only this branch fills timeThree and timeFour, so on one-way trips they stay null and
        // the return voyage that would use them is never built.
        if (VoyageType == 2) {
            cityGo = YTApplication.newInstance().backWaycity1.CityName;
            cityTo = YTApplication.newInstance().backWaycity2.CityName;
            codeGo = YTApplication.newInstance().backWaycity1.AirportCode;
            codeTo = YTApplication.newInstance().backWaycity2.AirportCode;
            timeOne = YTApplication.newInstance().backWaytimeOne;
            timeTwo = YTApplication.newInstance().backWaytimeTwo;
            timeThree = YTApplication.newInstance().backWaytimeThree;
            timeFour = YTApplication.newInstance().backWaytimeFour;
            // closeTime always mirrors the first time value and is later sent as AdvanceDays.
            closeTime = YTApplication.newInstance().backWaytimeOne;
            GaiLv = YTApplication.newInstance().backWayGaiLv;
            // Both ends in China means a domestic trip
            if (YTApplication.newInstance().backWaycity1.CountryName.equals("中国") &&
                    YTApplication.newInstance().backWaycity2.CountryName.equals("中国")) {
                IsInternational = false;
            }
        } else {
            cityGo = YTApplication.newInstance().OneWaycity1.CityName;
            cityTo = YTApplication.newInstance().OneWaycity2.CityName;
            codeGo = YTApplication.newInstance().OneWaycity1.AirportCode;
            codeTo = YTApplication.newInstance().OneWaycity2.AirportCode;
            timeOne = YTApplication.newInstance().OneWaytimeOne;
            timeTwo = YTApplication.newInstance().OneWaytimeTwo;
            closeTime = YTApplication.newInstance().OneWaytimeOne;
            GaiLv = YTApplication.newInstance().OneWayGaiLv;
            if (YTApplication.newInstance().OneWaycity1.CountryName.equals("中国") &&
                    YTApplication.newInstance().OneWaycity2.CountryName.equals("中国")) {
                IsInternational = false;
            }
        }


        setPopupWindowFullScreen(true);

        // Must come after every field above is set, because initData and the click handlers read
        // needData, list and the route fields.
        iniCreate();
    }

    /**
     * The panel rises 250 px with an overshoot over 600 ms while fading from 0.4 to full opacity
     * in 375 ms, so the fade ends before the slide settles.
     */
    @Override
    public Animator initShowAnimator() {
        AnimatorSet set = new AnimatorSet();

        ObjectAnimator transAnimator = ObjectAnimator.ofFloat(mAnimaView, "translationY", 250, 0f)
                .setDuration(600);
        transAnimator.setInterpolator(new OverShootInterpolator());

        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(mAnimaView, "alpha", 0.4f, 1f)
                .setDuration(375);

        set.playTogether(transAnimator, alphaAnimator);

        return set;
    }

    @Override
    protected Animation initShowAnimation() {
        return null;
    }

    /**
     * Slide-down and fade-out share 400 ms so the panel reaches 250 px and zero opacity at the
     * same moment.
     */
    @Override
    public Animator initExitAnimator() {
        AnimatorSet set = new AnimatorSet();

        ObjectAnimator transAnimator = ObjectAnimator.ofFloat(mAnimaView, "translationY", 0f, 250f)
                .setDuration(400);
        transAnimator.setInterpolator(new OverShootInterpolator(-6));

        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(mAnimaView, "alpha", 1f, 0f)
                .setDuration(400);

        set.playTogether(transAnimator, alphaAnimator);

        return set;
    }

    /**
     * Reads the inflated view, so it only works after onCreatePopupView has run.
     */
    @Override
    public View getClickToDismissView() {
        dismiss = (RelativeLayout) view.findViewById(R.id.popup_pay_guanbi);
        return dismiss;
    }

    @Override
    public View onCreatePopupView() {
        view = LayoutInflater.from(getContext()).inflate(R.layout.popup_pay, null);
        return view;
    }

    @Override
    public View initAnimaView() {
        // The content panel is the target that both animators move and fade.
        return view.findViewById(R.id.popup_pay_neirong);
    }

    /**
     * When view is still null nothing is bound, so widgets, adapter and listeners stay unset.
     */
    private void iniCreate() {
        if (view != null) {
            initView();
            initData();
            initClick();
        }
    }

    private void initView() {
        pop_pay_RecyclerView = (RecyclerView) view.findViewById(R.id.pop_pay_RecyclerView);
        pay_pop_apply = (TextView) view.findViewById(R.id.pay_pop_apply);
        pay_pop_pay = (TextView) view.findViewById(R.id.pay_pop_pay);
        pop_pay_zhekou = (TextView) view.findViewById(R.id.pop_pay_zhekou);
        pop_pay_youhui = (TextView) view.findViewById(R.id.pop_pay_youhui);
        pop_pay_youhuiprice = (TextView) view.findViewById(R.id.pop_pay_youhuiprice);
        pop_pay_shuifei = (TextView) view.findViewById(R.id.pop_pay_shuifei);
        pop_pay_TotlePrice = (TextView) view.findViewById(R.id.pop_pay_TotlePrice);
    }

    /**
     * Every price is cast to int, which drops the fraction rather than rounding; for example, fuel
     * 50.5 plus airport fee 50.7 gives 101.2 and shows "101". String prices go through
     * Double.parseDouble, so a null or non-numeric value throws here.
     */
    private void initData() {
        // One list row per entry of the incoming needData.Segment; the adapter also gets the trip
        // type for its layout.
        adapter = new PopPayAdapter(R.layout.item_pop_pay, needData.Segment);
        adapter.setVoyageType(needData.VoyageType);
        pop_pay_RecyclerView.setLayoutManager(new LinearLayoutManager(activity));
        pop_pay_RecyclerView.setAdapter(adapter);

        pop_pay_shuifei.setText(((int) (needData.TotalFuelFee + needData.TotalAirportFee)) + "");
        // Ticket price "1280.9" with Discount 8.5 shows "1280(8.5折)".
        pop_pay_zhekou.setText(((int) Double.parseDouble(needData.AdultTicketPrice))+ "(" + needData.Discount + "折)");
        // A positive FavorablePrice is shown as a discount. Zero or negative is labelled as a fee
        // and shown as its absolute value, so "-30.6" displays "30" and zero displays "0" under
        // the fee label.
        if (Double.parseDouble(needData.FavorablePrice) > 0) {
            pop_pay_youhui.setText("优惠");
            pop_pay_youhuiprice.setText((int) Double.parseDouble(needData.FavorablePrice) + "");
        } else {
            pop_pay_youhui.setText("手续费");
            pop_pay_youhuiprice.setText((int) Math.abs(Double.parseDouble(needData.FavorablePrice)) + "");
        }
        // The total is AdultSettlementPrice alone, truncated the same way.
        pop_pay_TotlePrice.setText(((int) (needData.AdultSettlementPrice)) + "");
    }

    private void initClick() {
        // Both buttons use NoDoubleClickListener so a quick second tap does not send a duplicate
        // request.
        pay_pop_apply.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                DataSubmitOrder();
            }
        });
        pay_pop_pay.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // Only the count is compared here: with 2 adults and 1 child required but 2
                // travellers, the user is told to add travellers and the popup closes without any
                // request. The adult/child mix is checked later, in the DataPay callback.
                if (list.size() < YTApplication.newInstance().AdultCount + YTApplication.newInstance().ChildCount) {
                    ToasUtils.newInstance("乘机人人数不足，请补填乘机人").tosasCenterShort();
                    if (payPopBack != null) {
                        payPopBack.dissMissBack();
                    }
                    dismiss();
                    return;
                }
                DataPay();
            }
        });
    }

    /**
     * Builds a nested JSON body (Sign, RequestID, Demands) holding travellers, voyages, purchaser
     * contact and counts, and posts it to Site.APPLE_LOW_PRICE without caching. On success it
     * opens RequirementActivity with a fresh NeedData describing the demanded route.
     */
    private void DataSubmitOrder() {
        Map<String, Object> Purchaser = new HashMap<>();
        Map<String, Object> Demands = new HashMap<>();
        Map<String, Object> body = new HashMap<>();
        List<Map<String, Object>> PsgerList = new ArrayList<>();
        List<Map<String, Object>> VoyageList = new ArrayList<>();
        for (TravellerBean bean : list) {
            Map<String, Object> Psger = new HashMap<>();
            Psger.put("PsgerName", bean.PsgerName);
            // Each traveller is sent with the PsgerType the bean holds (1 adult, 2 child).
            Psger.put("PsgerType", bean.PsgerType);
            Psger.put("PsgerCardType", bean.PsgerCardType);
            Psger.put("PsgerCardID", bean.PsgerCardID);
            PsgerList.add(Psger);
        }
        // Segment 1 always runs from codeGo to codeTo over the first two times. A round trip adds
        // segment 2 with the airports swapped and the third and fourth times.
        Map<String, Object> Voyage = new HashMap<>();
        Voyage.put("Segment", 1);
        Voyage.put("DepartureAirportCode", codeGo);
        Voyage.put("ArrivalAirportCode", codeTo);
        Voyage.put("DemandSDate", timeOne);
        Voyage.put("DemandEDate", timeTwo);
        VoyageList.add(Voyage);
        if (VoyageType == 2) {
            Map<String, Object> ReturnVoyage = new HashMap<>();
            ReturnVoyage.put("Segment", 2);
            ReturnVoyage.put("DepartureAirportCode", codeTo);
            ReturnVoyage.put("ArrivalAirportCode", codeGo);
            ReturnVoyage.put("DemandSDate", timeThree);
            ReturnVoyage.put("DemandEDate", timeFour);
            VoyageList.add(ReturnVoyage);
        }
        Purchaser.put("Guid", Site.readGuid());
        Purchaser.put("Contacts", YTApplication.newInstance().Contacts);
        Purchaser.put("ContactPhone", YTApplication.newInstance().ContactPhone);
        Purchaser.put("ContactEmail", Site.readEmail());
        Demands.put("AdultCount", YTApplication.newInstance().AdultCount);
        Demands.put("ChildCount", YTApplication.newInstance().ChildCount);
        Demands.put("AdvanceDays", closeTime);
        // The demanded price is the user's DemandPrice from the singleton, not the displayed fare
        // in needData.
        Demands.put("DemandTicketPrice", YTApplication.newInstance().DemandPrice);
        Demands.put("VoyageType", needData.VoyageType);
        Demands.put("IsInternational", IsInternational);
        Demands.put("DemandRemark", "123");
        Demands.put("PsgerList", PsgerList);
        Demands.put("VoyageList", VoyageList);
        Demands.put("Purchaser", Purchaser);
        body.put("Sign", "123");
        body.put("RequestID", Site.getTime());
        body.put("Demands", Demands);

        // org.json converts the nested maps and lists into JSON objects and arrays, so the server
        // receives one JSON document.
        JSONObject object = new JSONObject(body);
        PostRequest orderRequest = OkGo.post(Site.APPLE_LOW_PRICE)
                .tag(this).upJson(object.toString()).cacheTime(0).cacheMode(CacheMode.NO_CACHE);
        orderRequest.execute(new DialogCallback<AppResult<OrderBean>>(activity) {
            @Override
            public void onSuccess(AppResult<OrderBean> orderBeanAppResult, Call call, Response response) {
                LogUtils.e(orderBeanAppResult);
                if (orderBeanAppResult.Result) {
                    // This local NeedData shadows the field and carries only type, gaiLv, the
                    // demanded price and rebuilt segments, not the policy data of the displayed
                    // fare.
                    NeedData needData = new NeedData();
                    needData.VoyageType = VoyageType;
                    needData.gaiLv = GaiLv;
                    needData.AdultTicketPrice = YTApplication.newInstance().DemandPrice;
                    List<FlightListBean> FlightLis = new ArrayList<>();
                    // Here 1 selects the one-way fields and every other value the round-trip
                    // fields. Airport and city names are re-read from the singleton at response
                    // time.
                    if (VoyageType == 1) {
                        FlightListBean bean = new FlightListBean();
                        bean.SegmentNo = 1;
                        bean.DepartureAirport = YTApplication.newInstance().OneWaycity1.AirportName;
                        bean.ArrivalAirport = YTApplication.newInstance().OneWaycity2.AirportName;
                        bean.DepartureCity = YTApplication.newInstance().OneWaycity1.CityName;
                        bean.ArrivalCity = YTApplication.newInstance().OneWaycity2.CityName;
                        bean.DepartureTime = YTApplication.newInstance().OneWaytimeOne;
                        bean.ArrivalTime = YTApplication.newInstance().OneWaytimeTwo;
                        FlightLis.add(bean);
                    } else {
                        FlightListBean bean1 = new FlightListBean();
                        bean1.SegmentNo = 1;
                        bean1.DepartureAirport = YTApplication.newInstance().backWaycity1.AirportName;
                        bean1.ArrivalAirport = YTApplication.newInstance().backWaycity2.AirportName;
                        bean1.DepartureCity = YTApplication.newInstance().backWaycity1.CityName;
                        bean1.ArrivalCity = YTApplication.newInstance().backWaycity2.CityName;
                        bean1.DepartureTime = YTApplication.newInstance().backWaytimeOne;
                        bean1.ArrivalTime = YTApplication.newInstance().backWaytimeTwo;

                        // The return segment mirrors the outbound one: departure and arrival are
                        // swapped and the third and fourth times are used.
                        FlightListBean bean2 = new FlightListBean();
                        bean2.SegmentNo = 2;
                        bean2.DepartureAirport = YTApplication.newInstance().backWaycity2.AirportName;
                        bean2.ArrivalAirport = YTApplication.newInstance().backWaycity1.AirportName;
                        bean2.DepartureCity = YTApplication.newInstance().backWaycity2.CityName;
                        bean2.ArrivalCity = YTApplication.newInstance().backWaycity1.CityName;
                        bean2.DepartureTime = YTApplication.newInstance().backWaytimeThree;
                        bean2.ArrivalTime = YTApplication.newInstance().backWaytimeFour;

                        FlightLis.add(bean1);
                        FlightLis.add(bean2);

                    }
                    needData.Segment = FlightLis;
                    Intent intent = new Intent(activity, RequirementActivity.class);
                    intent.putExtra("NeedData", needData);
                    // The popup is dismissed before the next screen starts, so it is not left over
                    // that screen.
                    dismiss();
                    activity.startActivity(intent);
                } else {
                    LogUtils.e(orderBeanAppResult.Message);
                    ToasUtils.newInstance(orderBeanAppResult.Message).tosasCenterShort();
                }
            }

            // super.onError runs first so DialogCallback's own error handling precedes the generic
            // error toast.
            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                LogUtils.e(e.getMessage());
                ToasUtils.newInstance(activity.getString(R.string.error_message)).tosasCenterShort();
            }
        });
    }

    /**
     * Sends the traveller list, now with phone numbers, plus the displayed fare's PolicySource and
     * PolicyId, purchaser contact and counts under CreateOrder to Site.GREAT_ORDER. The callback
     * then picks one of three paths: review, add travellers, or fetch order details for payment.
     */
    private void DataPay() {
        Map<String, Object> body = new HashMap<>();
        Map<String, Object> Book = new HashMap<>();
        Map<String, Object> Purchaser = new HashMap<>();
        List<Map<String, Object>> PsgerList = new ArrayList<>();
        for (TravellerBean bean : list) {
            Map<String, Object> Psger = new HashMap<>();
            Psger.put("PsgerName", bean.PsgerName);
            Psger.put("PsgerType", bean.PsgerType);
            Psger.put("PsgerCardType", bean.PsgerCardType);
            Psger.put("PsgerCardID", bean.PsgerCardID);
            Psger.put("PsgerPhone", bean.PsgerPhone);
            PsgerList.add(Psger);
        }
        Purchaser.put("Guid", Site.readGuid());
        Purchaser.put("Contacts", YTApplication.newInstance().Contacts);
        Purchaser.put("ContactPhone", YTApplication.newInstance().ContactPhone);
        Purchaser.put("ContactEmail", Site.readEmail());

        Book.put("PolicySource", needData.PolicySource);
        Book.put("PolicyId", PolicyId);
        Book.put("PsgerList", PsgerList);
        Book.put("Purchaser", Purchaser);
        Book.put("AdultCount", YTApplication.newInstance().AdultCount);
        Book.put("ChildCount", YTApplication.newInstance().ChildCount);

        body.put("Sign", "123");
        body.put("RequestID", Site.getTime());
        body.put("CreateOrder", Book);
        JSONObject object = new JSONObject(body);
        PostRequest orderRequest = OkGo.post(Site.GREAT_ORDER)
                .tag(this).upJson(object.toString()).cacheTime(0).cacheMode(CacheMode.NO_CACHE);
        orderRequest.execute(new DialogCallback<AppResult<OrderBean>>(activity) {
            @Override
            public void onSuccess(AppResult<OrderBean> orderBeanAppResult, Call call, Response response) {
                LogUtils.e(orderBeanAppResult);
                if (orderBeanAppResult.Result) {
                    // Fares needing review end here: the user is told the airline is reviewing, an
                    // OrderBean(3) event is posted on EventBus, and finishAllActivity2 is called
                    // with MainActivity.
                    if (needData.IsReview) {
                        ToasUtils.newInstance("生成订单成功,航空公司正在审核").tosasCenterShort();
                        dismiss();
                        EventBus.getDefault().post(new OrderBean(3));
                        AppManager.getAppManager().finishAllActivity2(MainActivity.class);
                    } else {
                        // PsgerType 1 counts as adult and any other value as child. If 2 adults
                        // and 1 child are required, types [1,1,2] match and go to payment, while
                        // [1,2,2] passes the size check but fails here.
                        int adult = 0, child = 0;
                        for (TravellerBean bean : list) {
                            if (bean.PsgerType == 1) {
                                adult++;
                            } else {
                                child++;
                            }
                        }

                        if (YTApplication.newInstance().AdultCount == adult && YTApplication.newInstance().ChildCount == child) {
                            // A match with an empty or null OrderId is reported as a price change
                            // instead of opening payment.
                            if (!TextUtils.isEmpty(orderBeanAppResult.Data.OrderId)) {
                                DataOrderDetails(orderBeanAppResult.Data.OrderId);
                            } else {
                                ToasUtils.newInstance("价格发生变化,请重新搜索").tosasCenterShort();
                            }
                        } else {
                            // A count mismatch still produces an order; its OrderId goes to
                            // FillPassengerActivity so the missing travellers can be added there.
                            ToasUtils.newInstance("生成订单成功,请补填乘机人信息").tosasCenterShort();
                            intent = new Intent(activity, FillPassengerActivity.class);
                            intent.putExtra("OrderId", orderBeanAppResult.Data.OrderId);
                            activity.startActivity(intent);
                            dismiss();
                        }
                    }
                } else {
                    // A false Result is always reported as a price change, whatever the server
                    // Message says, and the popup stays open.
                    ToasUtils.newInstance("价格发生变化,请重新搜索").tosasCenterShort();
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                LogUtils.e(e.getMessage());
                ToasUtils.newInstance(activity.getString(R.string.error_message)).tosasCenterShort();
            }
        });
    }

    /**
     * Unlike the other two requests, this one sends form parameters instead of a JSON body, keyed
     * by the order id and the buyer's Guid.
     */
    private void DataOrderDetails(String OrderID) {
        HttpParams params = new HttpParams();
        params.put("OrderID", OrderID);
        params.put("BuyerGuid", Site.readGuid());
        params.put("Sign", 123);
        params.put("RequestID", Site.getTime());
        LogUtils.e(Site.getTime());
        PostRequest detailsRequest = OkGo.post(Site.ORDER_DETAILS)
                .tag(this).params(params).cacheTime(0)
                .cacheMode(CacheMode.NO_CACHE);
        detailsRequest.execute(new DialogCallback<AppResult<OrderData>>(activity) {
            @Override
            public void onSuccess(AppResult<OrderData> orderDataAppResult, Call call, Response response) {
                LogUtils.e(orderDataAppResult);
                if (orderDataAppResult.Result) {
                    // Data is null-checked before Order is read. PayResidueTime must parse as a
                    // long above zero, so "0" or a negative value gives the order-error toast, and
                    // a non-numeric value throws NumberFormatException.
                    if (orderDataAppResult.Data != null && Long.parseLong(orderDataAppResult.Data.Order.PayResidueTime) > 0) {
                        // The full OrderData is handed to PayActivity. The popup is then dismissed
                        // and finishAllActivity2 is called with MainActivity.
                        intent = new Intent(activity, PayActivity.class);
                        intent.putExtra("OrderData", orderDataAppResult.Data);
                        activity.startActivity(intent);
                        dismiss();
                        AppManager.getAppManager().finishAllActivity2(MainActivity.class);
                    } else {
                        ToasUtils.newInstance("订单信息错误").tosasCenterShort();
                    }
                } else {
                    // A false Result shows the same order-error toast as an expired order, with
                    // the server Message only logged.
                    ToasUtils.newInstance("订单信息错误").tosasCenterShort();
                    LogUtils.e(orderDataAppResult.Message);
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                LogUtils.e(e.getMessage());
                ToasUtils.newInstance(activity.getString(R.string.error_message)).tosasCenterShort();
            }
        });
    }
}
