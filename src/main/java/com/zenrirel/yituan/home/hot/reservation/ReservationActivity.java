/*
 * Runs the flight booking screen for one policy: it receives a ReservationBean through the intent,
 * asks the server for the policy details, and fills in the flight segments, fares and contact
 * fields. Passengers arrive as EventBus lists from the traveller popup and are de-duplicated in
 * onMessage, and the delete dialog removes them; both paths keep adult_count and child_count in
 * step with list before price() redraws the totals. The pay button validates the form against
 * needData and SetCount and then creates the order through DataPay. Reviewed orders return to the
 * main screen; other orders fetch their details and open PayActivity. A separate chain checks the
 * contact phone, sends a code, and registers or logs in, storing the account through Site.
 */
package com.zenrirel.yituan.home.hot.reservation;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import com.zenrirel.yituan.base.AllData;
import com.zenrirel.yituan.base.AppManager;
import com.zenrirel.yituan.base.BaseActivity;
import com.zenrirel.yituan.base.DialogMsg;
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
import com.zenrirel.yituan.home.flightcustom.searchlist.details.bean.ReservationBean;
import com.zenrirel.yituan.home.hot.pop.ReserVtionTravllerPopup;
import com.zenrirel.yituan.home.hot.reservation.adapter.ReservationAdapter;
import com.zenrirel.yituan.home.hot.reservation.pop.PricePop;
import com.zenrirel.yituan.home.oneway.adapter.FillTravellerAdapter;
import com.zenrirel.yituan.home.oneway.bean.FlightListBean;
import com.zenrirel.yituan.home.oneway.bean.NeedData;
import com.zenrirel.yituan.home.oneway.bean.NeedResult;
import com.zenrirel.yituan.home.oneway.bean.OrderBean;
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

public class ReservationActivity extends BaseActivity {
    private RelativeLayout reservation_traveller;
    private RecyclerView reservation_Air_RecyclerView;
    private RecyclerView reservation_traveller_RecyclerView;
    private TextView reservation_price;
    private TextView reservation_jijian;
    private TextView reservation_ranyou;
    private TextView reservation_fee,reservation_tv;
    private TextView reservation_total_price;
    private LinearLayout reservation_detail;
    private Button reservation_pay;
    private EditText reservation_contactName;
    private EditText reservation_contactPhone;
    private Button reservation_btn_yanzhengma;
    private EditText reservation_ed_yanzhengma;
    private RelativeLayout reservation_back;
    private TextView reservation_title_cityGo;
    private TextView reservation_title_cityTo;
    private TextView reservation_people;
    private ImageView reservation_iv;
    /**
     * Passengers chosen for this booking. It backs fillTravellerAdapter, grows in onMessage,
     * shrinks in the delete dialog, and is read by the pay checks and by DataPay.
     */
    private List<TravellerBean> list;
    /**
     * Flight segments of the policy. DataPolicy fills this list in place and then notifies
     * reservationAdapter, so the adapter keeps the same list reference.
     */
    private List<FlightListBean> segmentList;
    private Intent intent;
    private boolean isLogin = true;
    /**
     * Set by DataCheckPhone when the phone check returns Result true. It picks code login
     * (DataLoginTwo) over registration (DataRegister).
     */
    private boolean isZhuce;
    /**
     * Email comes from DataContact or the stored account. PolicySource and PlyId are copied from
     * the policy reply, and DataPay sends all three.
     */
    private String Email, PolicySource, PlyId;
    private ReservationBean bean;
    private ReservationAdapter reservationAdapter;
    /**
     * Policy details from the DataPolicy success path. price(), the pay checks and PricePop all
     * read it.
     */
    private NeedData needData;
    private DialogMsg dialogMsg;
    private FillTravellerAdapter fillTravellerAdapter;
    private OrderDialog dialog;
    /**
     * The code button's countdown, created in initView and started only when DataCode succeeds.
     */
    private TimeCountUtil timeCountUtil;
    /**
     * Passenger counts by type: PsgerType 1 counts as adult and any other value as child.
     * onMessage recounts both from list, and the delete dialog decrements one, so they must change
     * together with list.
     */
    private int adult_count, child_count;
    /**
     * From PolicyDetails.IsReview. When true, a created order ends with a review notice instead of
     * opening payment.
     */
    private boolean IsReview;
    /**
     * From PolicyDetails.PassengerType. A value of 1 opens the traveller popup with false, and any
     * other value opens it with true.
     */
    private int PassengerType;
    /**
     * Seat limit, read from the SeatCount of the first segment in the policy reply. The pay button
     * rejects more passengers than this.
     */
    private int SetCount;
    /**
     * Kept between DataRegister and DataLoginOne, because the login after registration must send
     * the same generated password.
     */
    private String registerPassword;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_reservation;
    }

    @Override
    public void beforeInitView() {
        // Registers this screen with AppManager, which onDestroy later undoes through
        // finishActivity.
        AppManager.getAppManager().addActivity(this);
        // Registration lets onMessage receive traveller lists. It is paired with unregister in
        // onDestroy.
        EventBus.getDefault().register(this);
        SoftHideKeyBoardUtil.assistActivity(this);
        intent = getIntent();
        // The policy key that DataPolicy sends (source, flight details number, policy id, cabin).
        // The field intent is reused later for every navigation.
        bean = (ReservationBean) intent.getSerializableExtra("ReservationBean");
        // An empty stored guid means no logged-in account.
        if (TextUtils.isEmpty(Site.readGuid())) {
            isLogin = false;
        }
    }

    @Override
    public void initView() {
        reservation_traveller = findViewByIdNoCast(R.id.reservation_traveller);
        reservation_Air_RecyclerView = findViewByIdNoCast(R.id.reservation_Air_RecyclerView);
        reservation_traveller_RecyclerView = findViewByIdNoCast(R.id.reservation_traveller_RecyclerView);
        reservation_price = findViewByIdNoCast(R.id.reservation_price);
        reservation_jijian = findViewByIdNoCast(R.id.reservation_jijian);
        reservation_ranyou = findViewByIdNoCast(R.id.reservation_ranyou);
        reservation_fee = findViewByIdNoCast(R.id.reservation_fee);
        reservation_tv = findViewByIdNoCast(R.id.reservation_tv);
        reservation_total_price = findViewByIdNoCast(R.id.reservation_total_price);
        reservation_detail = findViewByIdNoCast(R.id.reservation_detail);
        reservation_pay = findViewByIdNoCast(R.id.reservation_pay);
        reservation_contactName = findViewByIdNoCast(R.id.reservation_contactName);
        reservation_contactPhone = findViewByIdNoCast(R.id.reservation_contactPhone);
        reservation_btn_yanzhengma = findViewByIdNoCast(R.id.reservation_btn_yanzhengma);
        // Countdown of 60 000 ms in 1 000 ms ticks, bound to the code button. It is built here
        // because the button must exist first.
        timeCountUtil = new TimeCountUtil(this, 1000 * 60, 1000, reservation_btn_yanzhengma);
        reservation_ed_yanzhengma = findViewByIdNoCast(R.id.reservation_ed_yanzhengma);
        reservation_back = findViewByIdNoCast(R.id.reservation_back);
        reservation_title_cityGo = findViewByIdNoCast(R.id.reservation_title_cityGo);
        reservation_title_cityTo = findViewByIdNoCast(R.id.reservation_title_cityTo);
        reservation_people = findViewByIdNoCast(R.id.reservation_people);
        reservation_iv = findViewByIdNoCast(R.id.reservation_iv);
        Site.setEditText(reservation_contactName);
        // Routes these four views to onClick. The pay button gets its own listener in initData.
        setOnClick(reservation_traveller, reservation_detail, reservation_btn_yanzhengma, reservation_back);
        // Contacts can only be prefilled for a logged-in account, because DataContact sends the
        // stored guid.
        if (!TextUtils.isEmpty(Site.readGuid())) {
            DataContact();
        }

    }

    @Override
    public void initData() {
        // Both lists are created before their adapters, which keep these references. onMessage and
        // DataPolicy mutate the lists and then notify.
        list = new ArrayList<>();
        segmentList = new ArrayList<>();
        fillTravellerAdapter = new FillTravellerAdapter(R.layout.item_fill_passenger_list, list);
        reservation_traveller_RecyclerView.setLayoutManager(new LinearLayoutManager(this));
        reservation_traveller_RecyclerView.setAdapter(fillTravellerAdapter);
        reservationAdapter = new ReservationAdapter(R.layout.item_reservation, segmentList);
        reservation_Air_RecyclerView.setLayoutManager(new LinearLayoutManager(this));
        reservation_Air_RecyclerView.setAdapter(reservationAdapter);
        // Starts the policy request. Until it succeeds, needData is unset and SetCount stays 0.
        DataPolicy();

        // Handles child clicks inside passenger rows. Only the delete icon is acted on.
        reservation_traveller_RecyclerView.addOnItemTouchListener(new OnItemChildClickListener() {
            @Override
            public void onSimpleItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, final int position) {
                switch (view.getId()) {
                    case R.id.item_passenger_delete:
                        dialog = new OrderDialog("您确定要删除旅客信息？", new OrderDialog.OK() {
                            @Override
                            public void doOk() {
                                // Decrement the matching counter before the row is removed, while
                                // list.get(position) still holds the passenger. For example,
                                // deleting the child at position 1 of [adult, child] leaves
                                // adult_count 1 and child_count 0.
                                if (list.get(position).PsgerType == 1) {
                                    adult_count--;
                                } else {
                                    child_count--;
                                }
                                // remove() on the adapter also drops the item from list, since the
                                // adapter was built on that list. price() then redraws the people
                                // line and the total.
                                fillTravellerAdapter.remove(position);
                                price();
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

        // Checks run in order and stop at the first failure. They require at least one passenger
        // and one adult, a contact name, a phone that Regular.isPhone accepts, the seat limit and
        // the group minimum.
        reservation_pay.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // Without a stored guid, the pay button opens LoginActivity instead.
                if (!TextUtils.isEmpty(Site.readGuid())) {
                    if (list == null || list.size() == 0) {
                        ToasUtils.newInstance("请至填写一位乘机人信息").tosasCenterShort();
                    } else if (adult_count == 0) {
                        ToasUtils.newInstance("请至少选择一位成人").tosasCenterShort();
                    } else if (TextUtils.isEmpty(reservation_contactName.getText().toString())) {
                        ToasUtils.newInstance("请填写联系人信息").tosasCenterShort();
                    } else if (!Regular.isPhone(reservation_contactPhone.getText().toString())) {
                        ToasUtils.newInstance("手机号码格式不正确").tosasCenterShort();
                    } else if (SetCount < list.size()) {
                        ToasUtils.newInstance("人数已超过最大剩余座位数").tosasCenterShort();
                    } else if (needData.CountLimit > list.size()) {
                        ToasUtils.newInstance("该政策成团人数需大于等于" + needData.CountLimit + "人").tosasCenterShort();
                    } else {
                        if (TextUtils.isEmpty(Site.readGuid())) {
                            if (TextUtils.isEmpty(reservation_ed_yanzhengma.getText().toString())) {
                                ToasUtils.newInstance("请输入验证码").tosasCenterShort();
                            } else {
                                if (isZhuce) {
                                    DataLoginTwo();
                                } else {
                                    DataRegister();
                                }
                            }
                        } else {
                            // A logged-in user with a valid form goes straight to order creation.
                            DataPay();
                        }
                    }
                } else {
                    intent = new Intent(ReservationActivity.this, LoginActivity.class);
                    startActivity(intent);
                }
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.reservation_back:
                finish();
                break;
            // Choosing travellers needs an account. Without a guid the screen sends the user to
            // LoginActivity.
            case R.id.reservation_traveller:
                if (TextUtils.isEmpty(Site.readGuid())) {
                    intent = new Intent(this, LoginActivity.class);
                    startActivity(intent);
                } else {
                    // The popup's boolean flag depends only on the policy's PassengerType: false
                    // for 1, true otherwise.
                    if (PassengerType == 1) {
                        ReserVtionTravllerPopup reserVtionTravllerPopup = new ReserVtionTravllerPopup(this, false);
                        reserVtionTravllerPopup.showPopupWindow();
                    } else {
                        ReserVtionTravllerPopup reserVtionTravllerPopup = new ReserVtionTravllerPopup(this, true);
                        reserVtionTravllerPopup.showPopupWindow();
                    }
                }
                break;
            // The code button first checks the phone. DataCheckPhone then always calls DataCode to
            // send the code.
            case R.id.reservation_btn_yanzhengma:
                DataCheckPhone();
                break;
            case R.id.reservation_detail:
                // The price breakdown popup gets needData and the current counts, and it is
                // refused while no adult is selected.
                if (adult_count == 0) {
                    ToasUtils.newInstance("请至少选择一位成人类型乘机人").tosasCenterShort();
                } else {
                    PricePop pricePop = new PricePop(this, needData, adult_count, child_count);
                    pricePop.showPopupWindow();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Prefills the contact name, phone and Email from the account's first used contact. If the
     * server reports failure or returns no contacts, it falls back to the values stored through
     * Site.
     */
    private void DataContact() {
        HttpParams params = new HttpParams();
        params.put("Sign", "123");
        params.put("IsLinKman", true);
        params.put("RequestID", Site.getTime());
        params.put("AccountGuid", Site.readGuid());
        OkGo.post(Site.QUERY_CONTACT)
                .tag(this)
                .params(params)
                .cacheTime(0)
                .cacheMode(CacheMode.NO_CACHE)
                .execute(new StringCallback<AppResult<ContactList>>() {
                    @Override
                    public void onSuccess(AppResult<ContactList> contactListAppResult, Call call, Response response) {
                        LogUtils.e(contactListAppResult);
                        if (contactListAppResult.Result) {
                            // The first entry of UsedContacts is taken as the default contact.
                            if (contactListAppResult.Data.UsedContacts == null || contactListAppResult.Data.UsedContacts.size() == 0) {
                                reservation_contactName.setText(Site.readAccount());
                                reservation_contactPhone.setText(Site.readPhone());
                                Email = Site.readEmail();
                            } else {
                                reservation_contactName.setText(contactListAppResult.Data.UsedContacts.get(0).Contact);
                                reservation_contactPhone.setText(contactListAppResult.Data.UsedContacts.get(0).ContactPhone);
                                Email = contactListAppResult.Data.UsedContacts.get(0).ContactEmail;
                            }
                        } else {
                            reservation_contactName.setText(Site.readAccount());
                            reservation_contactPhone.setText(Site.readPhone());
                            Email = Site.readEmail();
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
     * Posts a JSON body with the policy key taken from bean under QueryPolicy. On success it loads
     * the segments, limits and fare fields into state and views; if the policy cannot be loaded, a
     * dialog shows and the screen closes.
     */
    private void DataPolicy() {
        Map<String, Object> map = new HashMap<>();
        Map<String, Object> QueryPolicy = new HashMap<>();
        QueryPolicy.put("PolicySource", bean.PolicySource);
        QueryPolicy.put("FlightDetailsNo", bean.FlightDetailsNo);
        QueryPolicy.put("PolicyId", bean.PolicyId);
        QueryPolicy.put("CabinCode", bean.Cabin);
        map.put("Sign", "123");
        map.put("RequestID", Site.getTime());
        map.put("QueryPolicy", QueryPolicy);
        JSONObject jsonObject = new JSONObject(map);
        OkGo.post(Site.FLIGHT_RESERVATION)
                .tag(this)
                .upJson(jsonObject.toString())
                .cacheTime(0)
                .cacheMode(CacheMode.NO_CACHE)
                .execute(new DialogCallback<AppResult<NeedResult>>(this) {
                    @Override
                    public void onSuccess(AppResult<NeedResult> needResultAppResult, Call call, Response response) {
                        LogUtils.e(needResultAppResult);
                        // A false Result and a reply without PolicyDetails both lead to the same
                        // dialog. Confirming it finishes the screen, because nothing can be booked
                        // without policy data.
                        if (!needResultAppResult.Result) {
                            //价格发生变动，请重新获取数据
                            dialogMsg = new DialogMsg("价格发生变动，请重新获取数据", new DialogMsg.OK() {
                                @Override
                                public void doOk() {
                                    dialogMsg.dismiss();
                                    finish();
                                }
                            });
                            dialogMsg.show(getFragmentManager(), "预定");
                        } else {
                            if (needResultAppResult.Data != null && needResultAppResult.Data.PolicyDetails != null) {
                                // The scroll content and bottom bar are made visible only after
                                // the policy data has arrived.
                                findViewByIdNoCast(R.id.reservation_ScrollView).setVisibility(View.VISIBLE);
                                findViewByIdNoCast(R.id.reservation_bottom).setVisibility(View.VISIBLE);
                                IsReview = needResultAppResult.Data.PolicyDetails.IsReview;
                                PassengerType = needResultAppResult.Data.PolicyDetails.PassengerType;
                                reservationAdapter.setVoyageType(needResultAppResult.Data.PolicyDetails.VoyageType);
                                //限制最大人数
                                SetCount = needResultAppResult.Data.PolicyDetails.Segment.get(0).SeatCount;
                                // VoyageType 1 selects fill_arrow1 for the route arrow, and any
                                // other value selects fill_arrow2. The same value is also passed
                                // to reservationAdapter.
                                if (needResultAppResult.Data.PolicyDetails.VoyageType == 1) {
                                    reservation_iv.setImageResource(R.drawable.fill_arrow1);
                                } else {
                                    reservation_iv.setImageResource(R.drawable.fill_arrow2);
                                }
                                segmentList.addAll(needResultAppResult.Data.PolicyDetails.Segment);
                                reservationAdapter.notifyDataSetChanged();
                                // needData is assigned only here, after the segments are added.
                                // price(), PricePop and the pay checks all depend on it.
                                needData = needResultAppResult.Data.PolicyDetails;
                                // PolicySource is turned into a string by concatenation before
                                // DataPay sends it.
                                PolicySource = needData.PolicySource + "";
                                PlyId = needData.PolicyId;
                                // The title shows the departure city of the first segment and the
                                // arrival city of that same segment.
                                reservation_title_cityGo.setText(needData.Segment.get(0).DepartureCity);
                                reservation_title_cityTo.setText(needData.Segment.get(0).ArrivalCity);
                                // Prices arrive as strings or doubles and are shown truncated to
                                // whole numbers. For example, AdultTicketPrice "1200.7" displays
                                // as 1200.
                                reservation_price.setText((int) Double.parseDouble(needData.AdultTicketPrice) + "");
                                reservation_jijian.setText((int) needData.TotalAirportFee + "");
                                reservation_ranyou.setText((int) needData.TotalFuelFee + "");
                                // A positive FavorablePrice is labelled as a discount. Otherwise
                                // the label reads as a fee and the absolute value is shown, so
                                // "-30.5" displays 30 under 手续费, and "25.8" displays 25 under 优惠.
                                if (Double.parseDouble(needData.FavorablePrice) > 0) {
                                    reservation_tv.setText("优惠");
                                    reservation_fee.setText((int) Double.parseDouble(needData.FavorablePrice) + "");
                                } else {
                                    reservation_tv.setText("手续费");
                                    reservation_fee.setText((int) Math.abs(Double.parseDouble(needData.FavorablePrice)) + "");
                                }
                            } else {
                                //价格发生变动，请重新获取数据
                                dialogMsg = new DialogMsg("价格发生变动，请重新获取数据", new DialogMsg.OK() {
                                    @Override
                                    public void doOk() {
                                        dialogMsg.dismiss();
                                        finish();
                                    }
                                });
                                dialogMsg.show(getFragmentManager(), "预定");
                            }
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
     * Builds the order body as nested maps that JSONObject turns into JSON: Sign, RequestID and
     * CreateOrder, which holds PolicySource, PolicyId, PsgerList, Purchaser, AdultCount and
     * ChildCount. The reply decides between the review notice and loading the order details.
     */
    private void DataPay() {
        Map<String, Object> map = new HashMap<>();
        Map<String, Object> Book = new HashMap<>();
        Map<String, Object> Purchaser = new HashMap<>();
        List<Map<String, Object>> PsgerList = new ArrayList<>();
        // One map per passenger, carrying name, type, card type, card number and phone, in list
        // order.
        for (TravellerBean travellerBean : list) {
            Map<String, Object> Psger = new HashMap<>();
            Psger.put("PsgerName", travellerBean.PsgerName);
            Psger.put("PsgerType", travellerBean.PsgerType);
            Psger.put("PsgerCardType", travellerBean.PsgerCardType);
            Psger.put("PsgerCardID", travellerBean.PsgerCardID);
            Psger.put("PsgerPhone", travellerBean.PsgerPhone);
            PsgerList.add(Psger);
        }
        // Purchaser uses the stored guid plus the contact fields as currently typed, and the Email
        // set by DataContact.
        Purchaser.put("Guid", Site.readGuid());
        Purchaser.put("Contacts", reservation_contactName.getText().toString());
        Purchaser.put("ContactPhone", reservation_contactPhone.getText().toString());
        Purchaser.put("ContactEmail", Email);
        Book.put("PolicySource", PolicySource);
        Book.put("PolicyId", PlyId);
        Book.put("PsgerList", PsgerList);
        Book.put("Purchaser", Purchaser);
        // These locals hide the fields and recount types straight from list. For example, types
        // [1, 2, 1] send AdultCount 2 and ChildCount 1.
        int adult_count = 0, child_count = 0;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).PsgerType == 1) {
                adult_count++;
            } else {
                child_count++;
            }
        }
        Book.put("AdultCount", adult_count);
        Book.put("ChildCount", child_count);
        map.put("Sign", "123");
        map.put("RequestID", Site.getTime());
        map.put("CreateOrder", Book);
        JSONObject jsonObject = new JSONObject(map);
        OkGo.post(Site.GREAT_ORDER)
                .tag(this)
                .upJson(jsonObject.toString())
                .cacheTime(0)
                .cacheMode(CacheMode.NO_CACHE)
                .execute(new DialogCallback<AppResult<OrderBean>>(this) {
                    @Override
                    public void onSuccess(AppResult<OrderBean> orderBeanAppResult, Call call, Response response) {
                        LogUtils.e(orderBeanAppResult);
                        if (orderBeanAppResult.Result) {
                            // An accepted request without an OrderId is treated like a failed one
                            // and shows the same price-change toast.
                            if (!TextUtils.isEmpty(orderBeanAppResult.Data.OrderId)) {
                                // For policies that need review, confirming the dialog sets the
                                // application's Order to 3, posts an OrderBean(3) event, and calls
                                // AppManager's finishAllActivity2 with MainActivity.class.
                                if (IsReview) {
                                    dialogMsg = new DialogMsg("创建订单成功,航空公司正在审核中", new DialogMsg.OK() {
                                        @Override
                                        public void doOk() {
                                            YTApplication.newInstance().Order = 3;
                                            EventBus.getDefault().post(new OrderBean(3));
                                            dialogMsg.dismiss();
                                            AppManager.getAppManager().finishAllActivity2(MainActivity.class);
                                        }
                                    });
                                    dialogMsg.show(getFragmentManager(), "创建订单");
                                } else {
                                    // Orders that need no review are loaded again by id, so the
                                    // payment screen receives full OrderData.
                                    DataOrderDetails(orderBeanAppResult.Data.OrderId);
                                }
                            } else {
                                ToasUtils.newInstance("价格发生变动，请重新获取数据").tosasCenterShort();
                            }
                        } else {
                            //价格发生变动，请重新获取数据
                            ToasUtils.newInstance("价格发生变动，请重新获取数据").tosasCenterShort();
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
     * Receives passengers picked in the traveller popup. POSTING mode runs this on the posting
     * thread, and the method updates views, so the event must be posted from the main thread.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onMessage(List<TravellerBean> listbean) {
        // Both counters are reset here and rebuilt from the merged list below.
        adult_count = 0;
        child_count = 0;
        LogUtils.e(listbean);
        // Drops each incoming passenger whose ID is already in list, showing a toast per drop.
        // Walking j downward keeps remove(j) from skipping the next element. For example, with
        // list IDs {5, 7} and incoming {7, 9}, only 9 is appended.
        for (int i = 0; i < list.size(); i++) {
            for (int j = listbean.size() - 1; j >= 0; j--) {
                if (listbean.get(j).ID == list.get(i).ID) {
                    listbean.remove(j);
                    LogUtils.e(listbean);
                    ToasUtils.newInstance("请勿重复添加乘客信息").tosasCenterShort();
                }
            }
        }
        // The incoming list itself is modified by the removals above before its remaining items
        // are appended.
        list.addAll(listbean);
        fillTravellerAdapter.notifyDataSetChanged();
        // The recount covers the whole list, not just the new items, which keeps the counters
        // consistent with what is shown.
        for (TravellerBean bean : list) {
            if (bean.PsgerType == 1) {
                adult_count++;
            } else {
                child_count++;
            }
        }
        price();
    }

    /**
     * Redraws the people line and the total. The total uses settlement prices, each cast to int
     * before multiplying: for example, 2 adults at 980.5 and 1 child at 490.9 give 2*980 + 1*490 =
     * 2450.
     */
    private void price() {
        reservation_people.setText("成人" + adult_count + "人" + "  儿童" + child_count + "人");
        reservation_total_price.setText(adult_count * (int) needData.AdultSettlementPrice + child_count * (int) needData.ChildSettlementPrice + "");
    }

    //验证手机号
    private void DataCheckPhone() {
        // Posts the typed contact phone to the check endpoint.
        HttpParams params = new HttpParams();
        params.put("Sign", "123");
        params.put("RequestID", Site.getTime());
        params.put("phone", reservation_contactPhone.getText().toString());
        OkGo.post(Site.CHECK_PHONE)
                .tag(this)
                .params(params)
                .cacheTime(0)
                .cacheMode(CacheMode.NO_CACHE)
                .execute(new DialogCallback<AppResult<AllData>>(this) {
                    @Override
                    public void onSuccess(AppResult<AllData> allDataAppResult, Call call, Response response) {
                        LogUtils.e(allDataAppResult);
                        // The code is requested whatever the check returns. Only the isZhuce flag
                        // depends on Result.
                        DataCode();
                        if (allDataAppResult.Result) {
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

    //发送验证码
    private void DataCode() {
        // Asks the server to send a verification code to the typed contact phone.
        HttpParams params = new HttpParams();
        params.put("Sign", "123");
        params.put("RequestID", Site.getTime());
        params.put("phone", reservation_contactPhone.getText().toString());
        OkGo.post(Site.YANZHENGMA)
                .tag(this)
                .params(params)
                .cacheTime(0)
                .cacheMode(CacheMode.NO_CACHE)
                .execute(new DialogCallback<AppResult<AllData>>(this) {
                    @Override
                    public void onSuccess(AppResult<AllData> allDataAppResult, Call call, Response response) {
                        LogUtils.e(allDataAppResult);
                        if (allDataAppResult.Result) {
                            // The countdown starts only after the server confirms the send. On
                            // failure, the server's Message is shown instead.
                            timeCountUtil.start();
                            ToasUtils.newInstance("验证码发送成功,请查看").tosasCenterShort();
                        } else {
                            ToasUtils.newInstance(allDataAppResult.Message).tosasCenterShort();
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

    //注册用户
    private void DataRegister() {
        // Registers the typed phone with the typed code and a freshly generated password. On
        // success it logs in with that password through DataLoginOne.
        HttpParams params = new HttpParams();
        params.put("Sign", "123");
        params.put("RequestID", Site.getTime());
        params.put("Phone", reservation_contactPhone.getText().toString());
        // Stored in the field first, because DataLoginOne reads registerPassword rather than
        // generating a new one.
        registerPassword = newPassword();
        params.put("PassWord", registerPassword);
        params.put("Code", reservation_ed_yanzhengma.getText().toString());
        OkGo.post(Site.ZHUCE)
                .tag(this)
                .params(params)
                .cacheTime(0)
                .cacheMode(CacheMode.NO_CACHE)
                .execute(new DialogCallback<AppResult<AllData>>(this) {
                    @Override
                    public void onSuccess(AppResult<AllData> allDataAppResult, Call call, Response response) {
                        LogUtils.e(allDataAppResult);
                        if (allDataAppResult.Result) {
                            DataLoginOne();
                        } else {
                            ToasUtils.newInstance(allDataAppResult.Message).tosasCenterShort();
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
     * Returns 12 characters from SecureRandom: six digits followed by six lowercase letters, for
     * example in the shape 382915kqzadm. The digits-then-letters order is fixed.
     */
    private static String newPassword() {
        SecureRandom random = new SecureRandom();
        StringBuilder sb = new StringBuilder();
        // random.nextInt(10) added to '0' gives one character from '0' to '9'.
        for (int i = 0; i < 6; i++) {
            sb.append((char) ('0' + random.nextInt(10)));
        }
        // random.nextInt(26) added to 'a' gives one character from 'a' to 'z'.
        for (int i = 0; i < 6; i++) {
            sb.append((char) ('a' + random.nextInt(26)));
        }
        return sb.toString();
    }

    //用户注册成功 登录
    private void DataLoginOne() {
        // Logs in with the phone as the account name and the password generated during
        // registration.
        HttpParams params = new HttpParams();
        params.put("Sign", "123");
        params.put("RequestID", Site.getTime());
        params.put("Account", reservation_contactPhone.getText().toString());
        params.put("PassWord", registerPassword);
        OkGo.post(Site.DENGLU)
                .tag(this)
                .params(params)
                .cacheTime(0)
                .cacheMode(CacheMode.NO_CACHE)
                .execute(new DialogCallback<AppResult<AccountData>>(this) {
                    @Override
                    public void onSuccess(AppResult<AccountData> accountDataAppResult, Call call, Response response) {
                        LogUtils.e(accountDataAppResult);
                        // On success the account, phone, guid and email are written through Site,
                        // and the Account is posted on EventBus for other subscribers. Later
                        // readGuid checks then see a logged-in user.
                        if (accountDataAppResult.Result) {
                            isLogin = true;
                            Site.writeAccount(accountDataAppResult.Data.Account.Account);
                            Site.writePhone(accountDataAppResult.Data.Account.Phone);
                            Site.writeGuid(accountDataAppResult.Data.Account.Guid);
                            Site.writeEmail(accountDataAppResult.Data.Account.Email);
                            EventBus.getDefault().post(accountDataAppResult.Data.Account);
                            // After registering and logging in, the order is created at once.
                            // DataPay reads the guid written just above.
                            DataPay();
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

    //已注册用户验证码登录
    private void DataLoginTwo() {
        // Logs in an already registered phone with the typed verification code.
        HttpParams params = new HttpParams();
        params.put("Sign", "123");
        params.put("RequestID", Site.getTime());
        params.put("Phone", reservation_contactPhone.getText().toString());
        params.put("Code", reservation_ed_yanzhengma.getText().toString());
        OkGo.post(Site.DENGLU_PHONE)
                .tag(this)
                .params(params)
                .cacheTime(0)
                .cacheMode(CacheMode.NO_CACHE)
                .execute(new DialogCallback<AppResult<AccountData>>(this) {
                    @Override
                    public void onSuccess(AppResult<AccountData> accountDataAppResult, Call call, Response response) {
                        LogUtils.e(accountDataAppResult);
                        // Writes the same stored account fields and posts the Account like
                        // DataLoginOne. This path shows a toast and does not go on to DataPay.
                        if (accountDataAppResult.Result) {
                            isLogin = true;
                            ToasUtils.newInstance("登录成功").tosasCenterShort();
                            Site.writeAccount(accountDataAppResult.Data.Account.Account);
                            Site.writePhone(accountDataAppResult.Data.Account.Phone);
                            Site.writeGuid(accountDataAppResult.Data.Account.Guid);
                            Site.writeEmail(accountDataAppResult.Data.Account.Email);
                            EventBus.getDefault().post(accountDataAppResult.Data.Account);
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

    //订单详情 OrderID 预定返回
    private void DataOrderDetails(String OrderID) {
        // Fetches the created order for the stored buyer guid, and opens payment only while the
        // order still has time left to pay.
        HttpParams params = new HttpParams();
        params.put("OrderID", OrderID);
        params.put("BuyerGuid", Site.readGuid());
        params.put("Sign", 123);
        params.put("RequestID", Site.getTime());
        LogUtils.e(Site.getTime());
        OkGo.post(Site.ORDER_DETAILS)
                .tag(this)
                .params(params)
                .cacheTime(0)
                .cacheMode(CacheMode.NO_CACHE)
                .execute(new DialogCallback<AppResult<OrderData>>(this) {
                    @Override
                    public void onSuccess(AppResult<OrderData> orderDataAppResult, Call call, Response response) {
                        LogUtils.e(orderDataAppResult);
                        if (orderDataAppResult.Result) {
                            // PayResidueTime is parsed as a long count. Zero or less, or missing
                            // Data, means the order cannot be paid and only shows an error toast.
                            if (orderDataAppResult.Data == null || Long.parseLong(orderDataAppResult.Data.Order.PayResidueTime) <= 0) {
                                ToasUtils.newInstance("订单信息错误").tosasCenterShort();
                            } else {
                                intent = new Intent(ReservationActivity.this, PayActivity.class);
                                // The full OrderData travels to PayActivity as an intent extra,
                                // and this screen finishes so going back does not return to the
                                // filled form.
                                intent.putExtra("OrderData", orderDataAppResult.Data);
                                startActivity(intent);
                                finish();
                            }
                        } else {
                            ToasUtils.newInstance("订单信息错误").tosasCenterShort();
                            LogUtils.e(orderDataAppResult.Message);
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
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops list events from reaching onMessage after the screen is gone.
        EventBus.getDefault().unregister(this);
        // Removes this activity from AppManager's tracking, matching addActivity in
        // beforeInitView.
        AppManager.getAppManager().finishActivity(this);
    }

}
