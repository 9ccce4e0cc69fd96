/*
 * Lets the buyer add missing passengers to an existing order and then moves on to payment. The
 * order comes from the OrderId extra: the first successful DataOrderDetails call records how many
 * adults and children the order needs and which passengers it already has. New travellers arrive
 * through the EventBus handler onMessage into fillList, which is shown in a second list where
 * entries can be deleted. The submit button checks that the registered and pending counts together
 * match the order, then DataAddPsger posts fillList as JSON. On success DataOrderDetails runs
 * again with isFirst false and either opens PayActivity or, once the pay time is used up, leaves
 * the flow.
 */
package com.zenrirel.yituan.order;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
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
import com.zenrirel.yituan.base.okgo.AppResult;
import com.zenrirel.yituan.base.okgo.DialogCallback;
import com.zenrirel.yituan.base.okgo.StringCallback;
import com.zenrirel.yituan.center.information.infoadd.bean.TravellerBean;
import com.zenrirel.yituan.home.oneway.FillActivity;
import com.zenrirel.yituan.home.oneway.adapter.FillTravellerAdapter;
import com.zenrirel.yituan.home.oneway.bean.OrderBean;
import com.zenrirel.yituan.home.oneway.pop.TravllerPopup;
import com.zenrirel.yituan.order.details.adapter.OrderTravellerAdapter;
import com.zenrirel.yituan.order.details.bean.OrderData;
import com.zenrirel.yituan.order.details.bean.Passenger;
import com.zenrirel.yituan.tool.ToasUtils;
import com.zenrirel.yituan.tool.pay.PayActivity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.HttpParams;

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

public class FillPassengerActivity extends BaseActivity {
    private RecyclerView fill_Passenger_RecyclerView1, fill_Passenger_RecyclerView2;
    private Button fill_Passenger_btn;
    private RelativeLayout fill_Passenger_traveller;
    private OrderTravellerAdapter adapter;
    private OrderDialog dialog;
    /**
     * Travellers picked on this screen but not yet sent; onMessage appends to it and the delete
     * dialog removes from it.
     */
    private List<TravellerBean> fillList;
    private FillTravellerAdapter passengerAdapter;
    private Intent intent;
    private TextView fill_Passenger_people;
    /**
     * Passengers already on the order, filled only by the first successful details load.
     */
    private List<Passenger> passengerList;
    private String orderId;
    /**
     * Counts the order requires, set only during the first successful details load; they stay 0 if
     * that load never succeeds.
     */
    private int AdultCountOrder, ChildeCountOrder;
    /**
     * Recounted from fillList right before each check, so deletions and additions are always
     * reflected.
     */
    private int AdultCountFill, ChildCountFill;
    /**
     * Counts of passengerList; PsgerType "1" counts as adult and any other value as child.
     */
    private int AdultCountPassenger, ChildCountPassenger;
    /**
     * Becomes false after the first details answer with Result true, which switches
     * DataOrderDetails from setup to forwarding to payment.
     */
    private boolean isFirst = true;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_fillpassenger;
    }

    @Override
    public void beforeInitView() {
        AppManager.getAppManager().addActivity(this);
        AppManager.getAppManager().finishActivity(FillActivity.class);
        // Registered before initData so onMessage can receive travellers at any time on this
        // screen; onBackPressed and onDestroy both unregister.
        EventBus.getDefault().register(this);
        getToolbarTitle().setText("补填乘机人信息");
        isShowBacking();
        orderId = getIntent().getStringExtra("OrderId");
    }

    @Override
    public void initView() {
        fill_Passenger_RecyclerView1 = findViewByIdNoCast(R.id.fill_Passenger_RecyclerView1);
        fill_Passenger_RecyclerView2 = findViewByIdNoCast(R.id.fill_Passenger_RecyclerView2);
        fill_Passenger_btn = findViewByIdNoCast(R.id.fill_Passenger_btn);
        fill_Passenger_traveller = findViewByIdNoCast(R.id.fill_Passenger_traveller);
        fill_Passenger_people = findViewByIdNoCast(R.id.fill_Passenger_people);
        setOnClick(fill_Passenger_btn, fill_Passenger_traveller);
    }

    @Override
    public void initData() {
        passengerList = new ArrayList<>();
        adapter = new OrderTravellerAdapter(R.layout.item_order_traveller, passengerList);
        adapter.setFill(true);
        fill_Passenger_RecyclerView1.setLayoutManager(new LinearLayoutManager(FillPassengerActivity.this));
        fill_Passenger_RecyclerView1.setAdapter(adapter);

        fillList = new ArrayList<>();
        passengerAdapter = new FillTravellerAdapter(R.layout.item_fill_passenger_list, fillList);
        fill_Passenger_RecyclerView2.setLayoutManager(new LinearLayoutManager(FillPassengerActivity.this));
        fill_Passenger_RecyclerView2.setAdapter(passengerAdapter);


        // Without an OrderId nothing loads and the delete listener is never added, so the required
        // counts stay 0.
        if (TextUtils.isEmpty(orderId)) {
            ToasUtils.newInstance("订单信息错误").tosasCenterShort();
        } else {
            DataOrderDetails(orderId);
            setClick();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fill_Passenger_traveller:
                AdultCountFill = 0;
                ChildCountFill = 0;
                // PsgerType 1 counts as adult and any other value as child, matching how
                // passengerList is counted.
                for (TravellerBean bean : fillList) {
                    if (bean.PsgerType == 1) {
                        AdultCountFill++;
                    } else {
                        ChildCountFill++;
                    }
                }
                if (AdultCountOrder != (AdultCountFill + AdultCountPassenger) || ChildeCountOrder != (ChildCountFill + ChildCountPassenger)) {
                    // The popup gets the numbers still missing: if the order needs 3 adults and 1
                    // child, 1 adult is already on the order and 1 adult is pending, the popup is
                    // asked for 1 adult and 1 child.
                    TravllerPopup travllerPopup = new TravllerPopup(this, AdultCountOrder - AdultCountFill - AdultCountPassenger, ChildeCountOrder - ChildCountFill - ChildCountPassenger);
                    travllerPopup.showPopupWindow();
                } else {
                    ToasUtils.newInstance("人数已符合订单要求,如需更换乘客信息请先删除对应信息").tosasCenterShort();
                }
                break;
            case R.id.fill_Passenger_btn:
                AdultCountFill = 0;
                ChildCountFill = 0;
                for (TravellerBean bean : fillList) {
                    if (bean.PsgerType == 1) {
                        AdultCountFill++;
                    } else {
                        ChildCountFill++;
                    }
                }
                // Submitting needs both totals to match exactly; an adult mismatch is reported
                // first, so a child mismatch only shows once the adults are right.
                if (AdultCountOrder != (AdultCountFill + AdultCountPassenger)) {
                    ToasUtils.newInstance("成人人数不符合订单要求").tosasCenterShort();
                } else if (ChildeCountOrder != (ChildCountFill + ChildCountPassenger)) {
                    ToasUtils.newInstance("儿童人数不符合订单要求").tosasCenterShort();
                } else {
                    DataAddPsger();
                }
                break;
        }
    }

    private void setClick() {
        fill_Passenger_RecyclerView2.addOnItemTouchListener(new OnItemChildClickListener() {
            @Override
            public void onSimpleItemChildClick(BaseQuickAdapter adapter, View view, final int position) {
                switch (view.getId()) {
                    case R.id.item_passenger_delete:
                        dialog = new OrderDialog("您确定要删除旅客信息？", new OrderDialog.OK() {

                            @Override
                            public void doOk() {
                                // This adapter is the callback parameter, the one attached to the
                                // second RecyclerView and built over fillList, so removing here
                                // drops the pending traveller and updates its list.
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
    }

    /**
     * 补填乘客
     */
    private void DataAddPsger() {
        // Builds the body {Sign, RequestID, AddPsger: {OrderID, BuyerGuid, PsgerList: [...]}};
        // only the pending travellers are sent, not those already on the order.
        Map<String, Object> map3 = new HashMap<>();
        Map<String, Object> Passenger = new HashMap<>();
        List<Map<String, Object>> PsgerList = new ArrayList<>();
        Map<String, Object> Psger;
        for (TravellerBean bean : fillList) {
            Psger = new HashMap<>();
            Psger.put("PsgerName", bean.PsgerName);
            Psger.put("PsgerType", bean.PsgerType);
            Psger.put("PsgerCardType", bean.PsgerCardType);
            Psger.put("PsgerCardID", bean.PsgerCardID);
            Psger.put("PsgerPhone", bean.PsgerPhone);
            PsgerList.add(Psger);
        }
        Passenger.put("OrderID", orderId);
        Passenger.put("BuyerGuid", Site.readGuid());
        Passenger.put("PsgerList", PsgerList);

        map3.put("Sign", "123");
        map3.put("RequestID", Site.getTime());
        map3.put("AddPsger", Passenger);
        // org.json wraps the nested maps and list into nested JSON objects and an array.
        JSONObject object = new JSONObject(map3);
        OkGo.<AppResult<AllData>>post(Site.ADD_PSGER).tag(this).upJson(object.toString()).cacheTime(0L).cacheMode
                (CacheMode.NO_CACHE).execute(new StringCallback<AppResult<AllData>>() {
            @Override
            public void onSuccess(AppResult<AllData> stringAppResult, Call call, Response response) {
                LogUtils.e(stringAppResult);
                if (stringAppResult.Result) {
                    ToasUtils.newInstance("支付中……").tosasCenterShort();
                    // isFirst is already false here after a successful first load, so this call
                    // takes the payment path rather than reloading the passenger lists.
                    DataOrderDetails(orderId);
                } else {
                    ToasUtils.newInstance("补填乘机人信息失败").tosasCenterShort();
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
     * POSTING runs the handler on the thread that posted the list, so the list is changed and the
     * adapter notified on that thread.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onMessage(List<TravellerBean> listbean) {
        LogUtils.e(listbean);
        //剔除已有人员信息
        for (int i = 0; i < fillList.size(); i++) {
            for (int j = listbean.size() - 1; j >= 0; j--) {
                if (listbean.get(j).PsgerName.equals(fillList.get(i).PsgerName) || listbean.get(j).PsgerCardID.equals
                        (fillList.get(i).PsgerCardID)) {
                    listbean.remove(j);
                    ToasUtils.newInstance("请勿重复添加名字或证件号相同的乘客信息").tosasCenterShort();
                }
            }
        }
        // Same check against passengers already on the order: if incoming A and B arrive and B
        // shares a card number with a registered passenger, only A is kept.
        for (int i = 0; i < passengerList.size(); i++) {
            for (int j = listbean.size() - 1; j >= 0; j--) {
                if (listbean.get(j).PsgerName.equals(passengerList.get(i).PsgerName) || listbean.get(j).PsgerCardID.equals
                        (passengerList.get(i).PsgerCardID)) {
                    listbean.remove(j);
                    ToasUtils.newInstance("请勿重复添加名字或证件号相同的乘客信息").tosasCenterShort();
                }
            }
        }

        // Whatever survives both checks is appended to fillList as it stands, and the pending list
        // redraws.
        fillList.addAll(listbean);
        passengerAdapter.notifyDataSetChanged();
    }

    /**
     * 判断是否支付状态
     */

    private void DataOrderDetails(final String OrderID) {
        HttpParams params = new HttpParams();
        params.put("OrderID", OrderID);
        params.put("BuyerGuid", Site.readGuid());
        params.put("Sign", 123);
        params.put("RequestID", Site.getTime());
        LogUtils.e(Site.getTime());
        OkGo.<AppResult<OrderData>>post(Site.ORDER_DETAILS).tag(this).params(params).cacheTime(0L).cacheMode
                (CacheMode.NO_CACHE).execute(new DialogCallback<AppResult<OrderData>>(this) {
            @Override
            public void onSuccess(AppResult<OrderData> orderDataAppResult, Call call, Response response) {
                LogUtils.e(orderDataAppResult);
                if (orderDataAppResult.Result) {
                    // The first successful answer only sets up counts and lists; later answers
                    // decide between payment and timeout.
                    if (isFirst) {
                        AdultCountOrder = orderDataAppResult.Data.Order.AdultCount;
                        ChildeCountOrder = orderDataAppResult.Data.Order.ChildCount;
                        // Appended without clearing, which stays correct because this branch runs
                        // only while isFirst is true.
                        passengerList.addAll(orderDataAppResult.Data.Passenger);
                        adapter.notifyDataSetChanged();
                        AdultCountPassenger = 0;
                        ChildCountPassenger = 0;
                        for (Passenger bean : passengerList) {
                            // Here PsgerType is a String compared with "1", whereas
                            // TravellerBean's PsgerType is compared as the int 1.
                            if (bean.PsgerType.equals("1")) {
                                AdultCountPassenger++;
                            } else {
                                ChildCountPassenger++;
                            }
                        }
                        fill_Passenger_people.setText("应填成人" + AdultCountOrder + "人 儿童" + ChildeCountOrder + "人");
                    } else {
                        // PayResidueTime is parsed as a long; an empty value or one of 0 or less
                        // takes the timeout branch.
                        if (!TextUtils.isEmpty(orderDataAppResult.Data.Order.PayResidueTime) && Long.parseLong(orderDataAppResult.Data.Order.PayResidueTime) > 0) {//判断支付剩余时间是否大于0
                            intent = new Intent(FillPassengerActivity.this, PayActivity.class);
                            // The whole order data goes to PayActivity, and this screen finishes
                            // so back does not return to the passenger form.
                            intent.putExtra("OrderData", orderDataAppResult.Data);
                            startActivity(intent);
                            FillPassengerActivity.this.finish();
                        } else {
                            ToasUtils.newInstance("订单支付时间已超时").tosasCenterShort();
                            // Posts an OrderBean(3) event to other subscribers and then calls
                            // AppManager's finishAllActivity2 with MainActivity.
                            EventBus.getDefault().post(new OrderBean(3));
                            AppManager.getAppManager().finishAllActivity2(MainActivity.class);
                        }
                    }
                    // Set on either branch, but only when Result is true, so a failed first load
                    // leaves setup to the next successful answer.
                    isFirst = false;
                } else {
                    ToasUtils.newInstance(getString(R.string.error_message)).tosasCenterShort();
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
        // Unregistering here and again in onDestroy covers leaving by back as well as other ways
        // the activity is destroyed.
        super.onBackPressed();
        AppManager.getAppManager().finishActivity(this);
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        AppManager.getAppManager().finishActivity(this);
    }
}
