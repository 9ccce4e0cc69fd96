/*
 * Collects the passengers and the contact for a one-way or round-trip booking, then either
 * publishes a price demand or creates an order against a matched policy. beforeInitView copies the
 * trip (cities, airport codes, dates, closing days, GaiLv) from the YTApplication singleton
 * according to the "fragment" extra. When a GUID is stored, initView loads the contact, and that
 * callback then runs the demand search that sets hasXuqiu and result. Travellers arrive through
 * EventBus into fillList, the list behind the adapter. The submit button branches on login state
 * and hasXuqiu, and the flags isZhuce, isAddPsger and hasXuqiu carry state between the
 * asynchronous request callbacks.
 */
package com.zenrirel.yituan.home.oneway;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.apkfuns.logutils.LogUtils;
import com.zenrirel.yituan.MainActivity;
import com.zenrirel.yituan.R;
import com.zenrirel.yituan.base.AllData;
import com.zenrirel.yituan.base.AppManager;
import com.zenrirel.yituan.base.BaseActivity;
import com.zenrirel.yituan.base.OrderDialog;
import com.zenrirel.yituan.base.Site;
import com.zenrirel.yituan.base.YTApplication;
import com.zenrirel.yituan.base.okgo.AppResult;
import com.zenrirel.yituan.base.okgo.DialogCallback;
import com.zenrirel.yituan.base.okgo.StringCallback;
import com.zenrirel.yituan.center.information.infoadd.bean.ContactList;
import com.zenrirel.yituan.center.information.infoadd.bean.TravellerBean;
import com.zenrirel.yituan.center.set.LoginActivity;
import com.zenrirel.yituan.center.set.bean.AccountData;
import com.zenrirel.yituan.home.oneway.adapter.FillTravellerAdapter;
import com.zenrirel.yituan.home.oneway.bean.FlightListBean;
import com.zenrirel.yituan.home.oneway.bean.NeedData;
import com.zenrirel.yituan.home.oneway.bean.NeedResult;
import com.zenrirel.yituan.home.oneway.bean.OrderBean;
import com.zenrirel.yituan.home.oneway.pop.PayPopup;
import com.zenrirel.yituan.home.oneway.pop.TravllerPopup;
import com.zenrirel.yituan.order.FillPassengerActivity;
import com.zenrirel.yituan.order.details.bean.OrderData;
import com.zenrirel.yituan.tool.NoDoubleClickListener;
import com.zenrirel.yituan.tool.Regular;
import com.zenrirel.yituan.tool.SoftHideKeyBoardUtil;
import com.zenrirel.yituan.tool.TimeCountUtil;
import com.zenrirel.yituan.tool.ToasUtils;
import com.zenrirel.yituan.tool.pay.PayActivity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.request.PostRequest;

import java.security.SecureRandom;
import java.util.ArrayList;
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
 * 填写旅客信息
 */

public class FillActivity extends BaseActivity {

    /**
     * Held as a field because the dialog's own cancel callback has to reach this instance to
     * dismiss it.
     */
    private OrderDialog dialog;                                     //是否删除passenger对话框
    /**
     * fillList is the same list instance the adapter displays, so adapter.remove and
     * fillList.addAll change both what is shown and what is sent in PsgerList; addedList is only
     * ever appended to in onMessage.
     */
    private List<TravellerBean> fillList, addedList;                     //passenger列表数据
    private RecyclerView recyclerView;
    private FillTravellerAdapter adapter;
    /**
     * Starts as the launching intent read in beforeInitView and is later overwritten with the
     * intents used to open other screens.
     */
    private Intent intent;

    private EditText contactName, contactPhone;                     //联系人 手机
    private RelativeLayout fill_traveller;                          //旅客信息布局
    private Button fill_btn, fill_btn_yanzhengma;                   //调支付接口，获取验证码按钮
    private TextView fill_people;                                   //应填成人、儿童数
    /**
     * Set only by the DataContact callbacks, so it stays null when no GUID was stored at start;
     * DataSubmitOrder sends it as ContactEmail whatever its value.
     */
    private String Email;                                           //联系人邮箱

    private PayPopup payPopup;
    /**
     * VoyageType is "1" for one-way and "2" for round trip. timeThree and timeFour are assigned
     * only on the round-trip path. closeTime is sent as AdvanceDays, and GaiLv is handed to
     * NeedData.
     */
    private String VoyageType = "", cityGo, cityTo, codeGo, codeTo, timeOne, timeThree, timeTwo, timeFour, closeTime, GaiLv;
    /**
     * Starts true and becomes false only when both endpoint cities have the country name "中国".
     */
    private boolean IsInternational = true;
    private TextView fill_CityOne, fill_CityOne2, fill_CityTwo, fill_CityTwo2;

    /**
     * Mirrors the Result flag of the last successful demand search and is false until that answer
     * arrives, so a submit before then takes the no-demand path.
     */
    private boolean hasXuqiu;
    /**
     * Assigned only when the demand search returns Result true, together with hasXuqiu; PayPopup
     * and DataPay read its PolicyDetails.
     */
    private NeedResult result;

    /**
     * Started only after DataCode reports that the SMS was sent.
     */
    private TimeCountUtil timeCountUtil;                                                                        //验证码倒计时
    private EditText fill_ed_yanzhengma;                                                                                  //验证码输入框
    /**
     * Gates whether onMessage also appends the accepted travellers to addedList.
     */
    private boolean isPop = true;
    /**
     * isLogin is false when no GUID was stored at start and is set true by either login call.
     * isZhuce is set by DataCheckPhone when the phone is already registered, and at submit it
     * selects login over registration.
     */
    boolean isLogin = true, isZhuce;
    /**
     * Only payPopBack sets this, when the pay popup is dismissed; from then on a submit with a
     * demand calls DataPay directly instead of reopening the popup.
     */
    private boolean isAddPsger;     //判断是否返回添加了旅客，true为添加了，false为未添加
    /**
     * Generated in DataRegister and read again by DataLoginOne, so registration must run before
     * the password login that follows it.
     */
    private String registerPassword;    //注册时生成的账号密码

    @Override
    protected int getLayoutId() {
        return R.layout.activity_fill;
    }

    @Override
    public void beforeInitView() {
        // Registering with AppManager lets finishAllActivity2 close this screen later. The
        // EventBus registration is what delivers traveller lists to onMessage, and it is undone in
        // onBackPressed and onDestroy.
        AppManager.getAppManager().addActivity(this);
        EventBus.getDefault().register(this);
        SoftHideKeyBoardUtil.assistActivity(this);
        getToolbarTitle().setText("填写乘机人信息");
        isShowBacking();

        // Records whether a GUID existed when the screen opened.
        if (TextUtils.isEmpty(Site.readGuid()))
            isLogin = false;

        intent = getIntent();
        // The launching intent must carry a "fragment" extra, because equals is called on it
        // directly. The value "back" selects the backWay* trip data and any other value selects
        // OneWay*.
        if (intent.getStringExtra("fragment").equals("back")) {
            // 返回页面点了直接预定
            VoyageType = "2";
            cityGo = YTApplication.newInstance().backWaycity1.CityName;
            cityTo = YTApplication.newInstance().backWaycity2.CityName;
            codeGo = YTApplication.newInstance().backWaycity1.AirportCode;
            codeTo = YTApplication.newInstance().backWaycity2.AirportCode;
            timeOne = YTApplication.newInstance().backWaytimeOne;
            timeTwo = YTApplication.newInstance().backWaytimeTwo;
            timeThree = YTApplication.newInstance().backWaytimeThree;
            timeFour = YTApplication.newInstance().backWaytimeFour;
            closeTime = YTApplication.newInstance().backWayClosingDate;
            GaiLv = YTApplication.newInstance().backWayGaiLv;

            // Both ends must be in China for a domestic trip; for example, a departure in China
            // with an arrival abroad keeps IsInternational true.
            if (YTApplication.newInstance().backWaycity1.CountryName.equals("中国")
                    && YTApplication.newInstance().backWaycity2.CountryName.equals("中国"))
                IsInternational = false;
        } else {
            // The one-way path leaves timeThree and timeFour null, and they are read only when
            // VoyageType is "2".
            VoyageType = "1";
            cityGo = YTApplication.newInstance().OneWaycity1.CityName;
            cityTo = YTApplication.newInstance().OneWaycity2.CityName;
            codeGo = YTApplication.newInstance().OneWaycity1.AirportCode;
            codeTo = YTApplication.newInstance().OneWaycity2.AirportCode;
            timeOne = YTApplication.newInstance().OneWaytimeOne;
            timeTwo = YTApplication.newInstance().OneWaytimeTwo;
            closeTime = YTApplication.newInstance().OneWayClosingDate;
            GaiLv = YTApplication.newInstance().OneWayGaiLv;

            if (YTApplication.newInstance().OneWaycity1.CountryName.equals("中国")
                    && YTApplication.newInstance().OneWaycity2.CountryName.equals("中国"))
                IsInternational = false;
        }
    }

    @Override
    public void initView() {
        contactName = findViewByIdNoCast(R.id.fill_contactName);
        contactPhone = findViewByIdNoCast(R.id.fill_contactPhone);
        recyclerView = findViewByIdNoCast(R.id.fill_RecyclerView);
        fill_btn = findViewByIdNoCast(R.id.fill_btn);
        fill_traveller = findViewByIdNoCast(R.id.fill_traveller);

        fill_btn_yanzhengma = findViewByIdNoCast(R.id.fill_btn_yanzhengma);
        fill_ed_yanzhengma = findViewByIdNoCast(R.id.fill_ed_yanzhengma);
        fill_people = findViewByIdNoCast(R.id.fill_people);

        fill_CityOne = findViewByIdNoCast(R.id.fill_CityOne);
        fill_CityTwo = findViewByIdNoCast(R.id.fill_CityTwo);
        fill_CityOne2 = findViewByIdNoCast(R.id.fill_CityOne2);
        fill_CityTwo2 = findViewByIdNoCast(R.id.fill_CityTwo2);

        fill_CityOne.setText(cityGo);
        fill_CityTwo.setText(cityTo);
        // For a round trip the second row shows the return leg reversed, for example A→B above and
        // B→A below.
        if (VoyageType.equals("2")) {
            //若VoyageType为2，说明为往返票。需要把去程和回程文字显示
            findViewByIdNoCast(R.id.fill_layout).setVisibility(View.VISIBLE);
            findViewByIdNoCast(R.id.fill_Go_name).setVisibility(View.VISIBLE);

            fill_CityOne2.setText(cityTo);
            fill_CityTwo2.setText(cityGo);
        }
        // With AdultCount 2 and ChildCount 1 this shows "应填成人2人 儿童1人".
        fill_people.setText("应填成人" + YTApplication.newInstance().AdultCount + "人 儿童"
                + YTApplication.newInstance().ChildCount + "人");
        // setOnClick routes these two views to onClick; the submit button gets its own listener in
        // setClick.
        setOnClick(fill_traveller, fill_btn_yanzhengma);

        Site.setEditText(contactName);

        //若为已登录状态，则自动设置联系人信息，若未登录，则留空让用户自己填写
        if (!TextUtils.isEmpty(Site.readGuid()))
            DataContact();
    }

    @Override
    public void initData() {
        // The adapter receives this exact list, so the EventBus and delete paths only have to
        // mutate fillList and notify.
        fillList = new ArrayList<>();
        addedList = new ArrayList<>();
        adapter = new FillTravellerAdapter(R.layout.item_fill_passenger_list, fillList);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);

        // Counts down 60000 ms in 1000 ms ticks on the verification-code button; it is created
        // here and started in DataCode.
        timeCountUtil = new TimeCountUtil(this, 60000, 1000, fill_btn_yanzhengma);

        // Called after the adapter and lists exist, because the listeners it installs use them.
        setClick();
    }

    //按钮和控件的点击注册
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fill_traveller:
                //选择旅客信息
                if (TextUtils.isEmpty(Site.readGuid())) {
                    intent = new Intent(this, LoginActivity.class);
                    startActivity(intent);
                } else {

                    // Counts travellers by PsgerType: 1 counts as adult and any other value as
                    // child. For example, types 1, 1, 2 give adult 2 and children 1, and with
                    // AdultCount 2 and ChildCount 1 the toast is shown and no popup opens.
                    int adult = 0, children = 0;
//                    判断passenger列表人数
                    for (TravellerBean bean : fillList) {
                        if (bean.PsgerType == 1) adult += 1;
                        else children += 1;
                    }

//                    判断passenger列表人数是否与需求单人数对应
                    if (YTApplication.newInstance().AdultCount == adult &&
                            YTApplication.newInstance().ChildCount == children) {
                        ToasUtils.newInstance("人数已符合订单要求,如需更换乘客信息请先删除对应乘客信息").tosasCenterShort();
                        return;
                    }
                    // The popup receives the remaining counts. For example, AdultCount 3 with one
                    // adult already listed passes 2; a type that is already over-filled passes
                    // zero or a negative number.
                    TravllerPopup travllerPopup = new TravllerPopup(this, YTApplication.newInstance()
                            .AdultCount - adult, YTApplication.newInstance().ChildCount - children);
                    travllerPopup.showPopupWindow();
                }
                break;
            case R.id.fill_btn_yanzhengma:
                //获取验证码的网络请求
                DataCheckPhone();
                break;
        }
    }

    private void setClick() {
        // Handles taps on child views inside list rows; only the delete icon is acted on.
        recyclerView.addOnItemTouchListener(new OnItemChildClickListener() {
            @Override
            public void onSimpleItemChildClick(final BaseQuickAdapter adapter, View view, final int position) {
                switch (view.getId()) {
                    case R.id.item_passenger_delete:
                        //删除passenger
                        dialog = new OrderDialog("您确定要删除旅客信息？", new OrderDialog.OK() {
                            @Override
                            public void doOk() {
                                adapter.remove(position);
                            }
                        }, new OrderDialog.MISS() {
                            @Override
                            public void miss() {
                                dialog.dismiss();
                            }
                        });
                        dialog.show(getFragmentManager(), "删除旅客");
                        break;
                }
            }
        });
        fill_btn.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // Without a GUID the tap only opens login, so everything below runs with a stored
                // GUID.
                if (TextUtils.isEmpty(Site.readGuid())) {
                    // 如果未登录，点击直接跳到登录页面
                    intent = new Intent(FillActivity.this, LoginActivity.class);
                    startActivity(intent);
                } else {
                    if (!TextUtils.isEmpty(Site.readGuid())) {
//                      判断是否已经登录了
                        if (fillList == null || fillList.size() == 0) {
                            ToasUtils.newInstance("请至填写一位乘机人信息").tosasCenterShort();
                            return;
                        }
                    } else {
                        if (TextUtils.isEmpty(fill_ed_yanzhengma.getText().toString())) {
                            ToasUtils.newInstance("请先登录,或者发生验证码").tosasCenterShort();
                            return;
                        }
                    }

                    //判断联系人字段是否为空
                    if (TextUtils.isEmpty(contactName.getText().toString())) {
                        ToasUtils.newInstance("请填写联系人信息").tosasCenterShort();
                        return;
                    }

                    // Regular.isPhone validates the phone; the same field is later sent for the
                    // code request, registration and login.
                    if (!Regular.isPhone(contactPhone.getText().toString())) {
                        ToasUtils.newInstance("手机号码格式不正确").tosasCenterShort();
                        return;
                    }

                    //把联系人信息放到单例里面统一管理
                    YTApplication.newInstance().Contacts = contactName.getText().toString();
                    YTApplication.newInstance().ContactPhone = contactPhone.getText().toString();

                    // With no GUID and a code entered, a phone already known to be registered
                    // (isZhuce) logs in by code and any other phone is registered.
                    if (TextUtils.isEmpty(Site.readGuid())) {
                        if (TextUtils.isEmpty(fill_ed_yanzhengma.getText().toString())) {
                            ToasUtils.newInstance("请输入验证码").tosasCenterShort();
                        } else {
                            if (isZhuce) {
                                //若已注册，调用登录接口
                                DataLoginTwo();
                            } else {
                                //注册手机号
                                DataRegister();
                            }
                        }
                    } else if (hasXuqiu) {
                        //如果有需求单
                        if (isAddPsger) {//支付弹窗已关闭过，人数足够则直接下单

                            // Only the total is checked here; for example, AdultCount 2 plus
                            // ChildCount 1 needs at least 3 travellers, and a list of 2 stops with
                            // a toast. The adult/child split is checked later in DataPay's
                            // callback.
                            if (fillList.size() < (YTApplication.newInstance().AdultCount + YTApplication.newInstance().ChildCount)) {
                                ToasUtils.newInstance("乘机人人数不足，请补填乘机人").tosasCenterShort();
                                return;
                            }

                            DataPay();
                        } else {//显示支付弹窗
                            // result is non-null whenever hasXuqiu is true, because both are
                            // assigned in the same callback. payPopBack flips isAddPsger on
                            // dismissal so the next tap orders directly.
                            payPopup = new PayPopup(FillActivity.this, fillList, result.PolicyDetails, payPopBack);
                            payPopup.showPopupWindow();
                        }
                    } else {
                        //如果无需求单，跳转到APPLE_LOW_PRICE接口。
                        DataSubmitOrder();
                    }
                }
            }
        });
    }

    //支付弹窗关闭时的回调
    public interface PayPopBack {
        /**
         * Called by PayPopup when it closes; the only implementation here is payPopBack.
         */
        void dissMissBack();
    }

    /**
     * Sets isAddPsger so the submit handler skips the popup next time.
     */
    private PayPopBack payPopBack = new PayPopBack() {
        @Override
        public void dissMissBack() {
            isAddPsger = true;
        }
    };

    /**
     * 判断是否有需求单，有需求单，则直接预定可以选择GREAT
     */
    private void DataNeedSearch() {
        // Builds SearchDemand with segment 1 from codeGo to codeTo and, for a round trip, segment
        // 2 reversed, together with the counts, DemandPrice and AdvanceDays from the singleton and
        // fields.
        Map<String, Object> map = new HashMap<>();
        Map<String, Object> mapSearchDemand = new HashMap<>();
        List<Map<String, Object>> list = new ArrayList<>();

        Map<String, Object> map_1 = new HashMap<>();
        map_1.put("SegmentNo", 1);
        map_1.put("DepartureAirportCode", codeGo);
        map_1.put("ArrivalAirportCode", codeTo);
        list.add(map_1);
        if (VoyageType.equals("2")) {
            Map<String, Object> map_2 = new HashMap<>();
            map_2.put("SegmentNo", 2);
            map_2.put("DepartureAirportCode", codeTo);
            map_2.put("ArrivalAirportCode", codeGo);
            list.add(map_2);
        }

        mapSearchDemand.put("AdultCount", YTApplication.newInstance().AdultCount);
        mapSearchDemand.put("ChildCount", YTApplication.newInstance().ChildCount);
        mapSearchDemand.put("DemandPrice", YTApplication.newInstance().DemandPrice);
        mapSearchDemand.put("VoyageType", VoyageType);
        mapSearchDemand.put("AdvanceDays", closeTime);
        mapSearchDemand.put("Segment", list);

        // Each request in this class sends the same Sign value and a RequestID taken from
        // Site.getTime().
        map.put("Sign", "123");
        map.put("RequestID", Site.getTime());
        map.put("SearchDemand", mapSearchDemand);
        JSONObject json = new JSONObject(map);
        // NO_CACHE with cacheTime 0 makes every call reach the server, and tag(this) groups the
        // request under this activity.
        PostRequest request = OkGo.post(Site.NEED_SEARCH).tag(this)
                .upJson(json.toString())
                .cacheTime(0)
                .cacheMode(CacheMode.NO_CACHE);
        request.execute(new StringCallback<AppResult<NeedResult>>() {
            @Override
            public void onSuccess(AppResult<NeedResult> appResult, Call call, Response response) {
                LogUtils.e(appResult);
                // Copies Result directly, so a later negative answer also clears hasXuqiu; an
                // error leaves the previous value untouched.
                hasXuqiu = appResult.Result;
                if (appResult.Result)
                    result = appResult.Data;
                else
                    LogUtils.e(appResult.Message);
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                LogUtils.e(e.getMessage());
            }
        });
    }

    /**
     * 查询联络人
     */
    private void DataContact() {
        // Asks the server for this account's contacts, with IsLinKman set to true.
        HttpParams params = new HttpParams();
        params.put("Sign", "123");
        params.put("IsLinKman", true);
        params.put("RequestID", Site.getTime());
        params.put("AccountGuid", Site.readGuid());
        PostRequest request = OkGo.<AppResult<ContactList>>post(Site.QUERY_CONTACT).tag(this)
                .params(params)
                .cacheTime(0)
                .cacheMode(CacheMode.NO_CACHE);
        request.execute(new StringCallback<AppResult<ContactList>>() {
            @Override
            public void onSuccess(AppResult<ContactList> contactListAppResult, Call call, Response response) {
                LogUtils.e(contactListAppResult);
                // The demand search is chained from both the success and the error callback, so it
                // runs exactly once after the contact lookup ends either way.
                DataNeedSearch();
                if (contactListAppResult.Result) {
                    // Uses the first used contact when the list is non-empty; a null or empty
                    // list, or a false Result, falls back to the stored account name, phone and
                    // email.
                    if (contactListAppResult.Data.UsedContacts == null
                            || contactListAppResult.Data.UsedContacts.size() == 0) {
                        contactName.setText(Site.readAccount());
                        contactPhone.setText(Site.readPhone());
                        Email = Site.readEmail();
                    } else {
                        contactName.setText(contactListAppResult.Data.UsedContacts.get(0).Contact);
                        contactPhone.setText(contactListAppResult.Data.UsedContacts.get(0).ContactPhone);
                        Email = contactListAppResult.Data.UsedContacts.get(0).ContactEmail;
                    }
                } else {
                    contactName.setText(Site.readAccount());
                    contactPhone.setText(Site.readPhone());
                    Email = Site.readEmail();
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                DataNeedSearch();
                LogUtils.e(e.getMessage());
            }
        });
    }

    //提交需求单（APPLE_LOW_PRICE接口）
    private void DataSubmitOrder() {
        // Publishes the trip as a price demand: passengers without phones, one or two dated voyage
        // segments (timeOne–timeTwo, then timeThree–timeFour reversed), and a purchaser taken from
        // the visible contact fields and Email.
        Map<String, Object> map = new HashMap<>();//公共参数
        Map<String, Object> mapDemands = new HashMap<>();
        Map<String, Object> map_Purchaser = new HashMap<>();
        List<Map<String, Object>> listPsger = new ArrayList<>();

        // An empty fillList simply produces an empty PsgerList; each traveller contributes name,
        // type, card type and card ID.
        for (TravellerBean bean : fillList) {
            Map<String, Object> mapPsger = new HashMap<>();
            mapPsger.put("PsgerName", bean.PsgerName);
            mapPsger.put("PsgerType", bean.PsgerType);
            mapPsger.put("PsgerCardType", bean.PsgerCardType);
            mapPsger.put("PsgerCardID", bean.PsgerCardID);
            listPsger.add(mapPsger);
        }
        List<Map<String, Object>> listVoyage = new ArrayList<>();
        Map<String, Object> mapVoyage = new HashMap<>();
        mapVoyage.put("Segment", 1);
        mapVoyage.put("DepartureAirportCode", codeGo);
        mapVoyage.put("ArrivalAirportCode", codeTo);
        mapVoyage.put("DemandSDate", timeOne);
        mapVoyage.put("DemandEDate", timeTwo);
        listVoyage.add(mapVoyage);
        if (VoyageType.equals("2")) {


            Map<String, Object> mapVoyage2 = new HashMap<>();
            mapVoyage2.put("Segment", 2);
            mapVoyage2.put("DepartureAirportCode", codeTo);
            mapVoyage2.put("ArrivalAirportCode", codeGo);
            mapVoyage2.put("DemandSDate", timeThree);
            mapVoyage2.put("DemandEDate", timeFour);

            listVoyage.add(mapVoyage2);
        }

        map_Purchaser.put("Guid", Site.readGuid());
        map_Purchaser.put("Contacts", contactName.getText().toString());
        map_Purchaser.put("ContactPhone", contactPhone.getText().toString());
        map_Purchaser.put("ContactEmail", Email);


        mapDemands.put("DemandTicketPrice", YTApplication.newInstance().DemandPrice);
        mapDemands.put("AdultCount", YTApplication.newInstance().AdultCount);
        mapDemands.put("ChildCount", YTApplication.newInstance().ChildCount);
        mapDemands.put("AdvanceDays", closeTime);
        mapDemands.put("VoyageType", VoyageType);
        mapDemands.put("IsInternational", IsInternational);
        mapDemands.put("DemandRemark", "123");
        mapDemands.put("PsgerList", listPsger);
        mapDemands.put("VoyageList", listVoyage);
        mapDemands.put("Purchaser", map_Purchaser);

        map.put("Sign", "123");
        map.put("RequestID", Site.getTime());
        map.put("Demands", mapDemands);
        JSONObject json = new JSONObject(map);
        PostRequest request = OkGo.<AppResult<OrderBean>>post(Site.APPLE_LOW_PRICE).tag(this)
                .upJson(json.toString())
                .cacheTime(0)
                .cacheMode(CacheMode.NO_CACHE);
        request.execute(new DialogCallback<AppResult<OrderBean>>(this) {
            @Override
            public void onSuccess(AppResult<OrderBean> appResult, Call call, Response response) {
                LogUtils.e(appResult);
                if (appResult.Result) {
                    NeedData data = new NeedData();
                    // VoyageType is always "1" or "2" here, so the parse yields 1 or 2.
                    data.VoyageType = Integer.parseInt(VoyageType);
                    data.gaiLv = GaiLv;
                    data.AdultTicketPrice = YTApplication.newInstance().DemandPrice;
                    List<FlightListBean> listFlight = new ArrayList<>();
                    // The display segments are rebuilt from the singleton's city objects rather
                    // than this screen's fields; the round trip uses backWay* with segment 2
                    // running from city2 back to city1.
                    if (VoyageType.equals("1")) {
                        //单程
                        FlightListBean bean = new FlightListBean();
                        bean.SegmentNo = 1;
                        bean.DepartureAirport = YTApplication.newInstance().OneWaycity1.AirportName;
                        bean.ArrivalAirport = YTApplication.newInstance().OneWaycity2.AirportName;
                        bean.DepartureCity = YTApplication.newInstance().OneWaycity1.CityName;
                        bean.ArrivalCity = YTApplication.newInstance().OneWaycity2.CityName;
                        bean.DepartureTime = YTApplication.newInstance().OneWaytimeOne;
                        bean.ArrivalTime = YTApplication.newInstance().OneWaytimeTwo;
                        listFlight.add(bean);
                    } else {
                        //往返
                        FlightListBean flightListBean = new FlightListBean();
                        flightListBean.SegmentNo = 1;
                        flightListBean.DepartureAirport = YTApplication.newInstance().backWaycity1.AirportName;
                        flightListBean.ArrivalAirport = YTApplication.newInstance().backWaycity2.AirportName;
                        flightListBean.DepartureCity = YTApplication.newInstance().backWaycity1.CityName;
                        flightListBean.ArrivalCity = YTApplication.newInstance().backWaycity2.CityName;
                        flightListBean.DepartureTime = YTApplication.newInstance().backWaytimeOne;
                        flightListBean.ArrivalTime = YTApplication.newInstance().backWaytimeTwo;

                        FlightListBean listBean = new FlightListBean();
                        listBean.SegmentNo = 2;
                        listBean.DepartureAirport = YTApplication.newInstance().backWaycity2.AirportName;
                        listBean.ArrivalAirport = YTApplication.newInstance().backWaycity1.AirportName;
                        listBean.DepartureCity = YTApplication.newInstance().backWaycity2.CityName;
                        listBean.ArrivalCity = YTApplication.newInstance().backWaycity1.CityName;
                        listBean.DepartureTime = YTApplication.newInstance().backWaytimeThree;
                        listBean.ArrivalTime = YTApplication.newInstance().backWaytimeFour;

                        listFlight.add(flightListBean);
                        listFlight.add(listBean);
                    }
                    data.Segment = listFlight;
                    // RequirementActivity receives the built NeedData, and this screen stays open
                    // underneath it.
                    Intent intent = new Intent(FillActivity.this, RequirementActivity.class);
                    intent.putExtra("NeedData", data);
                    startActivity(intent);
                } else ToasUtils.newInstance("发布需求失败").tosasCenterShort();
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                LogUtils.e(e.getMessage());
                ToasUtils.newInstance(getString(R.string.error_message)).tosasCenterShort();
            }
        });
    }

    /**
     * 有需求单直接支付
     */
    private void DataPay() {
        // Creates an order against the matched policy, sending each passenger's phone, the contact
        // stored in the singleton, the stored email, and the adult and child counts.
        Map<String, Object> map = new HashMap<>();
        Map<String, Object> mapCreateOrder = new HashMap<>();
        Map<String, Object> map_Purchaser = new HashMap<>();

        List<Map<String, Object>> listPsger = new ArrayList<>();


        for (TravellerBean bean : fillList) {
            Map<String, Object> mapPsger = new HashMap<>();
            mapPsger.put("PsgerName", bean.PsgerName);
            mapPsger.put("PsgerType", bean.PsgerType);
            mapPsger.put("PsgerCardType", bean.PsgerCardType);
            mapPsger.put("PsgerCardID", bean.PsgerCardID);
            mapPsger.put("PsgerPhone", bean.PsgerPhone);
            listPsger.add(mapPsger);
        }

        map_Purchaser.put("Guid", Site.readGuid());
        map_Purchaser.put("Contacts", YTApplication.newInstance().Contacts);
        map_Purchaser.put("ContactPhone", YTApplication.newInstance().ContactPhone);
        map_Purchaser.put("ContactEmail", Site.readEmail());


        // Reads PolicyDetails from the demand-search result, so DataPay relies on that search
        // having succeeded first.
        mapCreateOrder.put("PolicySource", result.PolicyDetails.PolicySource);
        mapCreateOrder.put("PolicyId", result.PolicyDetails.PolicyId);
        //传旅客数
        mapCreateOrder.put("PsgerList", listPsger);
        //传联系人
        mapCreateOrder.put("Purchaser", map_Purchaser);
        mapCreateOrder.put("AdultCount", YTApplication.newInstance().AdultCount);
        mapCreateOrder.put("ChildCount", YTApplication.newInstance().ChildCount);
        map.put("Sign", "123");
        map.put("RequestID", Site.getTime());
        map.put("CreateOrder", mapCreateOrder);

        JSONObject json = new JSONObject(map);
        PostRequest request = OkGo.<AppResult<OrderBean>>post(Site.GREAT_ORDER).tag(this)
                .upJson(json.toString())
                .cacheTime(0)
                .cacheMode(CacheMode.NO_CACHE);
        request.execute(new DialogCallback<AppResult<OrderBean>>(this) {
            @Override
            public void onSuccess(AppResult<OrderBean> result, Call call, Response response) {
                LogUtils.e(result);
                if (result.Result) {
                    // A policy needing review ends the flow: it sets Order to 3, posts
                    // OrderBean(3) and closes every activity except MainActivity.
                    if (FillActivity.this.result.PolicyDetails.IsReview) {
                        //如果要审核则直接跳转未支付订单
                        ToasUtils.newInstance("生成订单成功,航空公司正在审核").tosasCenterShort();
                        YTApplication.newInstance().Order = 3;
                        EventBus.getDefault().post(new OrderBean(3));
                        AppManager.getAppManager().finishAllActivity2(MainActivity.class);
                    } else {
//                        当成功生成订单时，判断列表人数与订单需求单人数是否一致
                        int adult = 0, children = 0;
                        for (TravellerBean bean : fillList) {
                            if (bean.PsgerType == 1) {
                                adult += 1;
                            } else {
                                children += 1;
                            }
                        }

                        if (YTApplication.newInstance().AdultCount != adult ||
                                YTApplication.newInstance().ChildCount != children) {
                            ToasUtils.newInstance("生成订单成功,请补填乘机人信息").tosasCenterShort();
                            intent = new Intent(FillActivity.this, FillPassengerActivity.class);
                            intent.putExtra("OrderId", result.Data.OrderId);
                            startActivity(intent);
                        } else {
//                            当有需求单时，判断是直接跳支付还是跳转未支付需求单订单详情
                            if (!TextUtils.isEmpty(result.Data.OrderId))
                                DataOrderDetails(result.Data.OrderId);
                            else
                                ToasUtils.newInstance("价格发生变化,请重新搜索").tosasCenterShort();
                        }
                    }
                } else {
                    ToasUtils.newInstance("价格发生变化,请重新搜索").tosasCenterShort();
                }

            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                LogUtils.e(e.getMessage());
                ToasUtils.newInstance(getString(R.string.error_message)).tosasCenterShort();
            }
        });
    }

    //    订单详情
    private void DataOrderDetails(String OrderID) {
        // Fetches the order for this buyer so PayActivity can be opened with full OrderData.
        HttpParams params = new HttpParams();
        params.put("OrderID", OrderID);
        params.put("BuyerGuid", Site.readGuid());
        params.put("Sign", 123);
        params.put("RequestID", Site.getTime());
        LogUtils.e(Site.getTime());
        PostRequest request = OkGo.<AppResult<OrderData>>post(Site.ORDER_DETAILS).tag(this)
                .params(params)
                .cacheTime(0)
                .cacheMode(CacheMode.NO_CACHE);
        request.execute(new DialogCallback<AppResult<OrderData>>(this) {
            @Override
            public void onSuccess(AppResult<OrderData> result, Call call, Response response) {
                LogUtils.e(result);
                if (result.Result) {
                    // PayResidueTime is parsed as a long, and only a positive value opens payment;
                    // for example "0" shows the order-error toast. Success also closes every
                    // activity except MainActivity.
                    if (result.Data != null
                            && Long.parseLong(result.Data.Order.PayResidueTime) > 0) {
                        intent = new Intent(FillActivity.this, PayActivity.class);
                        intent.putExtra("OrderData", result.Data);
                        startActivity(intent);
                        AppManager.getAppManager().finishAllActivity2(MainActivity.class);
                    } else {
                        ToasUtils.newInstance("订单信息错误").tosasCenterShort();
                    }
                } else {
                    ToasUtils.newInstance("订单信息错误").tosasCenterShort();
                    LogUtils.e(result.Message);
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                LogUtils.e(e.getMessage());
                ToasUtils.newInstance(getString(R.string.error_message)).tosasCenterShort();
            }
        });
    }

    /**
     * 添加旅客信息后返回界面接收的数据
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onMessage(List<TravellerBean> listbean) {
        LogUtils.e(listbean);

        for (int i = 0; i < fillList.size(); i++) {
            // Scans the incoming list backwards so that remove(j) never shifts an index not yet
            // visited. For example, existing ID 5 and incoming IDs 5 and 7 remove the 5, toast
            // once and keep 7; IDs are compared with ==.
            for (int j = listbean.size() - 1; j >= 0; j--) {
                if (listbean.get(j).ID == fillList.get(i).ID) {
                    listbean.remove(j);
                    LogUtils.e(listbean);
                    ToasUtils.newInstance("请勿重复添加乘客信息").tosasCenterShort();
                }
            }
        }
        fillList.addAll(listbean);
        // A full refresh is used because addAll changed the adapter's list without any item-level
        // notification.
        adapter.notifyDataSetChanged();
        if (!isPop) {
            // addedList gets the accepted travellers only when isPop is false, and isPop starts
            // true.
            addedList.addAll(listbean);
        }
    }

    /**
     * 判断手机号是否超注册
     **/
    private void DataCheckPhone() {
        // Sends the phone from contactPhone. On success it always requests a code and sets isZhuce
        // only when Result is true; a false Result does not clear an earlier true. An error sends
        // no code.
        HttpParams params = new HttpParams();
        params.put("Sign", "123");
        params.put("RequestID", Site.getTime());
        params.put("phone", contactPhone.getText().toString());
        PostRequest request = OkGo.<AppResult<AllData>>post(Site.CHECK_PHONE).tag(this)
                .params(params)
                .cacheTime(0)
                .cacheMode(CacheMode.NO_CACHE);
        request.execute(new DialogCallback<AppResult<AllData>>(this) {
            @Override
            public void onSuccess(AppResult<AllData> allDataAppResult, Call call, Response response) {
                LogUtils.e(allDataAppResult);
                DataCode();
                if (allDataAppResult.Result) {
                    ToasUtils.newInstance("改手机号已注册").tosasCenterShort();
                    isZhuce = true;
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                LogUtils.e(e.getMessage());
                ToasUtils.newInstance(getString(R.string.error_message)).tosasCenterShort();

            }
        });
    }

/*
* 获取验证码
* */

    private void DataCode() {
        // Sends an SMS code to the contact phone; the 60-second countdown starts only on a true
        // Result, and a false one shows the failure toast.
        HttpParams params = new HttpParams();
        params.put("Sign", "123");
        params.put("RequestID", Site.getTime());
        params.put("phone", contactPhone.getText().toString());
        PostRequest request = OkGo.<AppResult<AllData>>post(Site.YANZHENGMA).tag(this)
                .params(params)
                .cacheTime(0)
                .cacheMode(CacheMode.NO_CACHE);
        request.execute(new DialogCallback<AppResult<AllData>>(this) {
            @Override
            public void onSuccess(AppResult<AllData> allDataAppResult, Call call, Response response) {
                LogUtils.e(allDataAppResult);
                if (allDataAppResult.Result) {
                    timeCountUtil.start();
                    ToasUtils.newInstance("验证码发送成功,请查看").tosasCenterShort();
                } else
                    ToasUtils.newInstance("验证码发送失败").tosasCenterShort();
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                LogUtils.e(e.getMessage());
                ToasUtils.newInstance(getString(R.string.error_message)).tosasCenterShort();

            }
        });
    }

    /**
     * 注册手机号
     */
    private void DataRegister() {
        // A fresh password is generated each call and kept in registerPassword. Registration sends
        // phone, password and the entered code; a true Result goes straight to DataLoginOne, and a
        // false one is only logged.
        registerPassword = generatePassword();
        HttpParams params = new HttpParams();
        params.put("Sign", "123");
        params.put("RequestID", Site.getTime());
        params.put("Phone", contactPhone.getText().toString());
        params.put("PassWord", registerPassword);
        params.put("Code", fill_ed_yanzhengma.getText().toString());
        PostRequest request = OkGo.<AppResult<AllData>>post(Site.ZHUCE).tag(this)
                .params(params)
                .cacheTime(0)
                .cacheMode(CacheMode.NO_CACHE);
        request.execute(new DialogCallback<AppResult<AllData>>(this) {
            @Override
            public void onSuccess(AppResult<AllData> allDataAppResult, Call call, Response response) {
                LogUtils.e(allDataAppResult);
                if (allDataAppResult.Result) {
                    DataLoginOne();
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                LogUtils.e(e.getMessage());
                ToasUtils.newInstance(getString(R.string.error_message)).tosasCenterShort();
            }
        });
    }

    /**
     * 生成由字母和数字组成的随机密码
     */
    private String generatePassword() {
        // Draws 10 characters from the 62-character alphabet, then appends one digit and one
        // letter, so every result is 12 characters long with at least one digit and one letter.
        String letters = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
        String digits = "0123456789";
        String all = letters + digits;
        // SecureRandom provides the randomness for every position.
        SecureRandom random = new SecureRandom();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 10; i++) {
            sb.append(all.charAt(random.nextInt(all.length())));
        }
        sb.append(digits.charAt(random.nextInt(digits.length())));
        sb.append(letters.charAt(random.nextInt(letters.length())));
        return sb.toString();
    }

    /**
     * 账号密码登录
     */

    private void DataLoginOne() {
        // Logs in with the phone as account and the just-registered password, stores account,
        // phone, GUID and email through Site, and posts the Account on EventBus.
        HttpParams params = new HttpParams();
        params.put("Sign", "123");
        params.put("RequestID", Site.getTime());
        params.put("Account", contactPhone.getText().toString());
        params.put("PassWord", registerPassword);
        PostRequest request = OkGo.<AppResult<AccountData>>post(Site.DENGLU).tag(this)
                .params(params)
                .cacheTime(0)
                .cacheMode(CacheMode.NO_CACHE);
        request.execute(new DialogCallback<AppResult<AccountData>>(this) {
            @Override
            public void onSuccess(AppResult<AccountData> accountDataAppResult, Call call, Response response) {
                LogUtils.e(accountDataAppResult);
                if (accountDataAppResult.Result) {
                    isLogin = true;
                    Site.writeAccount(accountDataAppResult.Data.Account.Account);
                    Site.writePhone(accountDataAppResult.Data.Account.Phone);
                    Site.writeGuid(accountDataAppResult.Data.Account.Guid);
                    Site.writeEmail(accountDataAppResult.Data.Account.Email);
                    EventBus.getDefault().post(accountDataAppResult.Data.Account);
                    // Hides the verification layout once logged in, then continues the order: the
                    // pay popup when hasXuqiu is true, otherwise the demand submission.
                    findViewByIdNoCast(R.id.fill_yanzhengma_layout).setVisibility(View.GONE);
                    if (hasXuqiu) {
                        payPopup = new PayPopup(FillActivity.this, fillList, result.PolicyDetails, payPopBack);
                        payPopup.showPopupWindow();
                    } else
                        DataSubmitOrder();
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                LogUtils.e(e.getMessage());
                ToasUtils.newInstance(getString(R.string.error_message)).tosasCenterShort();
            }
        });
    }

    /**
     * 手机号验证码登录
     */
    private void DataLoginTwo() {
        // Logs in by phone and code and stores the same account state as DataLoginOne, but it does
        // not continue the order; the next submit tap finds a GUID and takes the logged-in path.
        HttpParams params = new HttpParams();
        params.put("Sign", "123");
        params.put("RequestID", Site.getTime());
        params.put("Phone", contactPhone.getText().toString());
        params.put("Code", fill_ed_yanzhengma.getText().toString());
        PostRequest request = OkGo.<AppResult<AccountData>>post(Site.DENGLU_PHONE).tag(this)
                .params(params)
                .cacheTime(0)
                .cacheMode(CacheMode.NO_CACHE);
        request.execute(new DialogCallback<AppResult<AccountData>>(this) {
            @Override
            public void onSuccess(AppResult<AccountData> accountDataAppResult, Call call, Response response) {
                LogUtils.e(accountDataAppResult);
                if (accountDataAppResult.Result) {
                    isLogin = true;
                    Site.writeAccount(accountDataAppResult.Data.Account.Account);
                    Site.writePhone(accountDataAppResult.Data.Account.Phone);
                    Site.writeGuid(accountDataAppResult.Data.Account.Guid);
                    Site.writeEmail(accountDataAppResult.Data.Account.Email);
                    EventBus.getDefault().post(accountDataAppResult.Data.Account);
                    findViewByIdNoCast(R.id.fill_yanzhengma_layout).setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                LogUtils.e(e.getMessage());
                ToasUtils.newInstance(getString(R.string.error_message)).tosasCenterShort();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Finishes through the superclass first, then removes this screen from AppManager and
        // stops receiving EventBus traveller lists.
        super.onBackPressed();
        AppManager.getAppManager().finishActivity(this);
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The popup is dismissed only when the activity is being destroyed without finishing.
        if (payPopup != null
                && !isFinishing())
            payPopup.dismiss();
        EventBus.getDefault().unregister(this);
        AppManager.getAppManager().finishActivity(this);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean ret;
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            // 关闭软键盘
            if (isShouldHideInput(v, ev)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null)
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }

            ret = super.dispatchTouchEvent(ev);
        } else {
            if (getWindow().superDispatchTouchEvent(ev)) {
                ret = true;
            } else {
                ret = onTouchEvent(ev);
            }
        }

        return ret;
    }

    //判断当前要清空edittext焦点的当前edittext是哪一个，互不影响
    public boolean isShouldHideInput(View v, MotionEvent event) {
        // Returns true only for a focused EditText touched outside its window bounds. The
        // comparisons are strict, so a touch exactly on an edge counts as outside; for example,
        // left 100 and width 200 give right 300, and x 300 hides the keyboard.
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            v.getLocationInWindow(leftTop);
            int left = leftTop[0],
                    top = leftTop[1],
                    bottom = top + v.getHeight(),
                    right = left + v.getWidth();
            return !(event.getX() > left) || !(event.getX() < right)
                    || !(event.getY() > top) || !(event.getY() < bottom);
        }
        return false;
    }

}
