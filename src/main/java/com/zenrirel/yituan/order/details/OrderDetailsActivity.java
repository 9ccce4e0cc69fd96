/*
 * Shows one order fetched by its OrderID and lets the user go on to pay for it. beforeInitView
 * reads the ID from the launching intent, initView binds views, and initData wires two adapters to
 * empty lists before calling DataOrderDetails to fill them from the server. The same request runs
 * again each time the pay button is pressed. The isFirst flag decides whether a response fills the
 * screen or leads to payment or to the timeout dialog. Tapping the traveller header folds and
 * unfolds the passenger list.
 */
package com.zenrirel.yituan.order.details;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.apkfuns.logutils.LogUtils;
import com.zenrirel.yituan.MainActivity;
import com.zenrirel.yituan.R;
import com.zenrirel.yituan.base.AppManager;
import com.zenrirel.yituan.base.BaseActivity;
import com.zenrirel.yituan.base.OrderDialog;
import com.zenrirel.yituan.base.Site;
import com.zenrirel.yituan.base.YTApplication;
import com.zenrirel.yituan.base.okgo.AppResult;
import com.zenrirel.yituan.base.okgo.DialogCallback;
import com.zenrirel.yituan.home.oneway.bean.OrderBean;
import com.zenrirel.yituan.order.details.adapter.OrderDetailsAdapter;
import com.zenrirel.yituan.order.details.adapter.OrderTravellerAdapter;
import com.zenrirel.yituan.order.details.bean.OrderData;
import com.zenrirel.yituan.order.details.bean.Passenger;
import com.zenrirel.yituan.order.details.bean.Voyage;
import com.zenrirel.yituan.tool.NoDoubleClickListener;
import com.zenrirel.yituan.tool.ToasUtils;
import com.zenrirel.yituan.tool.pay.PayActivity;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.HttpParams;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

public class OrderDetailsActivity extends BaseActivity {

    private Intent intent;

    private RecyclerView order_details_RecyclerView; // 订单航班信息
    private RecyclerView order_traveller_RecyclerView; // 本单旅客
    private TextView order_details_number; // 订单编号
    private TextView order_details_time; // 创建时间
    private TextView order_details_price; // 订单金额
    private TextView order_adult_number; // 成人数量
    private TextView order_children_number; // 儿童数量
    private RelativeLayout order_traveller_layout; // 本单旅客布局
    private Button order_pay_btn; // 立即付款

    private ImageView imageView; // 本单旅客箭头
    /**
     * Starts true and is cleared by the first successful response, so responses triggered later by
     * the pay button skip refilling and do not add the voyages and passengers to the lists a
     * second time.
     */
    private boolean isFirst = true;
    /**
     * Tracks whether the traveller list is unfolded; starts false and flips on each tap of the
     * traveller header.
     */
    private boolean isOpen = false;
    private String OrderID;

    /**
     * Backing lists shared with the adapters; they are filled in place, so the adapters show the
     * new rows once notifyDataSetChanged is called.
     */
    private List<Voyage> list;
    private List<Passenger> passengerList;
    private OrderDetailsAdapter orderDetailsAdapter;
    private OrderTravellerAdapter orderTravellerAdapter;

    private OrderDialog dialog;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_order_details;
    }

    @Override
    public void beforeInitView() {
        // Registers with AppManager; onBackPressed and onDestroy hand it back through
        // finishActivity.
        AppManager.getAppManager().addActivity(this);
        getToolbarTitle().setText("订单详情");
        isShowBacking();
        intent = getIntent();
        // OrderID comes from the intent extra "OrderID" and is sent with every details request, so
        // the launching screen must supply it.
        OrderID = intent.getStringExtra("OrderID");
    }

    @Override
    public void initView() {
        order_details_RecyclerView = findViewByIdNoCast(R.id.order_details_RecyclerView);
        order_traveller_RecyclerView = findViewByIdNoCast(R.id.order_traveller_RecyclerView);
        order_details_number = findViewByIdNoCast(R.id.order_details_number);
        order_details_time = findViewByIdNoCast(R.id.order_details_time);
        order_details_price = findViewByIdNoCast(R.id.order_details_price);
        order_adult_number = findViewByIdNoCast(R.id.order_adult_number);
        order_children_number = findViewByIdNoCast(R.id.order_children_number);
        order_traveller_layout = findViewByIdNoCast(R.id.order_traveller_layout);
        imageView = findViewByIdNoCast(R.id.order_details_iv);
        order_pay_btn = findViewByIdNoCast(R.id.order_pay_btn);
        // Only the traveller header goes through onClick; the pay button gets its own listener in
        // setClick.
        setOnClick(order_traveller_layout);
    }

    @Override
    public void initData() {
        list = new ArrayList<>();
        passengerList = new ArrayList<>();
        // Adapters are built over the still-empty lists, so the request callback only has to add
        // rows and notify.
        orderDetailsAdapter = new OrderDetailsAdapter(R.layout.item_reservation, list);
        order_details_RecyclerView.setLayoutManager(new LinearLayoutManager(this));
        order_details_RecyclerView.setAdapter(orderDetailsAdapter);
        orderTravellerAdapter = new OrderTravellerAdapter(R.layout.item_order_traveller, passengerList);
        order_traveller_RecyclerView.setLayoutManager(new LinearLayoutManager(this));
        order_traveller_RecyclerView.setAdapter(orderTravellerAdapter);

        // First call: isFirst is still true here, so this response fills the screen rather than
        // opening payment.
        DataOrderDetails();

        setClick();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.order_traveller_layout:
                // Example: the first tap, with isOpen false, shows the list and the down arrow;
                // the next tap hides it and restores the right arrow.
                if (isOpen) {
                    order_traveller_RecyclerView.setVisibility(View.GONE);
                    imageView.setImageResource(R.drawable.right);
                    isOpen = false;
                } else {
                    isOpen = true;
                    order_traveller_RecyclerView.setVisibility(View.VISIBLE);
                    imageView.setImageResource(R.drawable.down);
                }
                break;
        }
    }

    private void setClick() {
        // Each accepted tap re-requests the order; with isFirst already false, the response
        // decides between the timeout dialog and PayActivity from its PayResidueTime.
        order_pay_btn.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View view) {
                DataOrderDetails();
            }
        });
    }

    //首次加载订单详情，之后进入支付
    private void DataOrderDetails() {
        // Builds the POST body: the order ID, a fixed Sign value, the buyer GUID from
        // Site.readGuid and a RequestID from Site.getTime.
        HttpParams params = new HttpParams();
        params.put("OrderID", OrderID);
        params.put("Sign", 123);
        params.put("BuyerGuid", Site.readGuid());
        params.put("RequestID", Site.getTime());
        // Caching is switched off with cacheTime 0 and NO_CACHE, so each press reads the order's
        // current state from the server.
        OkGo.post(Site.ORDER_DETAILS)
                .tag(this)
                .params(params)
                .cacheTime(0)
                .cacheMode(CacheMode.NO_CACHE)
                .execute(new DialogCallback<AppResult<OrderData>>(this) {
                    @Override
                    public void onSuccess(AppResult<OrderData> appResult, Call call, Response response) {
                        LogUtils.e(appResult);
                        // Data is only read when Result is true; otherwise the generic error toast
                        // is shown.
                        if (appResult.Result) {
                            if (isFirst) {
                                // order_details_bottom is made visible only when the status text
                                // equals 等待支付 (awaiting payment) exactly.
                                if (appResult.Data.Order.OrderStatus.equals("等待支付")) {
                                    findViewById(R.id.order_details_bottom).setVisibility(View.VISIBLE);
                                }
                                isFirst = false;
                                order_details_number.setText(appResult.Data.Order.OrderID);
                                // Turns the T separator into a space, e.g. 2024-01-05T08:30:00
                                // becomes 2024-01-05 08:30:00.
                                order_details_time.setText(appResult.Data.Order.CreateTime.replace("T", " "));
                                // TotalPrice is parsed as a double and cast to int, dropping the
                                // fraction, so 1234.56 shows as 1234; non-numeric text throws
                                // NumberFormatException.
                                String price = ((int) Double.parseDouble(appResult.Data.Order.TotalPrice)) + "";
                                order_details_price.setText(price);
                                // These counts from the order are overwritten a few lines below by
                                // counts taken from the passenger list.
                                order_adult_number.setText(appResult.Data.Order.AdultCount + "");
                                order_children_number.setText(appResult.Data.Order.ChildCount + "");
                                // Must be set before the rows bind, because
                                // OrderDetailsAdapter.convert calls equals on it.
                                orderDetailsAdapter.setVoyageType(appResult.Data.Order.VoyageType);
                                list.addAll(appResult.Data.Voyage);
                                passengerList.addAll(appResult.Data.Passenger);

                                int adult_count = 0, child_count = 0;
                                LogUtils.e(passengerList);
                                // PsgerType "1" counts as adult and every other value as child;
                                // e.g. types 1, 1, 2 give 2 adults and 1 child.
                                for (Passenger bean : passengerList) {//分清成人小孩
                                    if (bean.PsgerType.equals("1")) {
                                        adult_count++;
                                    } else {
                                        child_count++;
                                    }
                                }
                                order_adult_number.setText(adult_count + "");
                                order_children_number.setText(child_count + "");

                                // Both adapters rebind after their lists were appended to.
                                orderDetailsAdapter.notifyDataSetChanged();
                                orderTravellerAdapter.notifyDataSetChanged();

                            } else {
                                // PayResidueTime is parsed as a long; zero or less shows the
                                // timeout dialog instead of opening PayActivity.
                                if (Long.parseLong(appResult.Data.Order.PayResidueTime) <= 0) {
                                    dialog = new OrderDialog("订单支付时间已超时，是否返回订单列表", new OrderDialog.OK() {
                                        @Override
                                        public void doOk() {
                                            // Confirming sets YTApplication's Order to 1, posts an
                                            // OrderBean built with 3 over EventBus, and passes
                                            // MainActivity.class to AppManager.finishAllActivity2.
                                            YTApplication.newInstance().Order = 1;
                                            EventBus.getDefault().post(new OrderBean(3));
                                            AppManager.getAppManager().finishAllActivity2(MainActivity.class);
                                        }
                                    }, new OrderDialog.MISS() {
                                        @Override
                                        public void miss() {
                                            // Cancelling only dismisses the dialog and leaves this
                                            // screen as it is.
                                            dialog.dismiss();
                                        }
                                    });
                                    dialog.show(getFragmentManager(), "超时");
                                } else {
                                    // The whole OrderData travels to PayActivity as an extra,
                                    // together with isDetals set to true, so OrderData must be a
                                    // type Intent.putExtra accepts.
                                    intent = new Intent(OrderDetailsActivity.this, PayActivity.class);
                                    intent.putExtra("OrderData", appResult.Data);
                                    intent.putExtra("isDetals", true);
                                    startActivity(intent);
                                }
                            }
                        } else {
                            ToasUtils.newInstance(getString(R.string.error_message)).tosasCenterShort();
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        // super.onError runs first; then the message is logged and the same
                        // generic toast as a false Result is shown.
                        super.onError(call, response, e);
                        LogUtils.e(e.getMessage());
                        ToasUtils.newInstance(getString(R.string.error_message)).tosasCenterShort();
                    }
                });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Hands this activity back to AppManager, matching the addActivity in beforeInitView.
        AppManager.getAppManager().finishActivity(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppManager.getAppManager().finishActivity(this);
    }
}
