/*
 * Shows an order's payment screen. The order arrives as a serialized OrderData extra; setData
 * fills in the price and order number and starts a countdown from PayResidueTime. The pay button
 * posts the order ID to the payment endpoint and hands the returned data to PayUtils. Two flags
 * steer that button: isGo, toggled by the pay_zhifubao_layout row, must be true, and isChaoShi,
 * set when the countdown ends or the server reports the deadline passed, swaps payment for a
 * reorder dialog. Both back paths confirm abandonment before finishing.
 */
package com.zenrirel.yituan.tool.pay;

import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.apkfuns.logutils.LogUtils;
import com.zenrirel.yituan.MainActivity;
import com.zenrirel.yituan.R;
import com.zenrirel.yituan.base.AppManager;
import com.zenrirel.yituan.base.BaseActivity;
import com.zenrirel.yituan.base.OrderDialog;
import com.zenrirel.yituan.base.PayDialog;
import com.zenrirel.yituan.base.Site;
import com.zenrirel.yituan.base.YTApplication;
import com.zenrirel.yituan.base.okgo.AppResult;
import com.zenrirel.yituan.base.okgo.DialogCallback;
import com.zenrirel.yituan.home.oneway.bean.OrderBean;
import com.zenrirel.yituan.order.details.OrderDetailsActivity;
import com.zenrirel.yituan.order.details.bean.OrderData;
import com.zenrirel.yituan.tool.DownTimer;
import com.zenrirel.yituan.tool.NoDoubleClickListener;
import com.zenrirel.yituan.tool.ToasUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.request.PostRequest;
import com.zhy.autolayout.AutoRelativeLayout;

import java.text.SimpleDateFormat;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

public class PayActivity extends BaseActivity implements View.OnClickListener {


    private AutoRelativeLayout pay_zhifubao_layout, pay_weixin_layout;
    private ImageView pay_zhifubao, pay_weixin;
    private TextView pay_price;
    private String PayDeadline;
    /**
     * Starts true, so the only payment method counts as chosen until its row is tapped to clear
     * it.
     */
    private boolean isGo = true;
    private TextView tv1, tv2, tv3, tv4;
    private DownTimer timer;
    private TextView pay_orderID;
    private Button pay_button;
    private PayDialog payDialog;
    private Intent intent;
    private OrderData orderData;
    private boolean isDetals;
    /**
     * Nothing here resets it; once true, every later pay press shows the reorder dialog instead of
     * calling DataPay.
     */
    private boolean isChaoShi;
    private LinearLayout pay_back;
    private OrderDialog dialog;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_pay;
    }

    @Override
    public void beforeInitView() {
        // Registered with AppManager here and removed again in onDestroy.
        AppManager.getAppManager().addActivity(this);
        intent = getIntent();
        // Null when the extra is missing; initData then skips setData and wiring the pay button.
        orderData = (OrderData) intent.getSerializableExtra("OrderData");
        isDetals = intent.getBooleanExtra("isDetals", false);
    }

    @Override
    public void initView() {
        pay_button = findViewByIdNoCast(R.id.pay_button);
        pay_zhifubao = findViewByIdNoCast(R.id.pay_zhifubao);
        pay_weixin = findViewByIdNoCast(R.id.pay_weixin);
        pay_zhifubao_layout = findViewByIdNoCast(R.id.pay_zhifubao_layout);
        pay_weixin_layout = findViewByIdNoCast(R.id.pay_weixin_layout);
        pay_price = findViewByIdNoCast(R.id.pay_price);
        pay_orderID = findViewByIdNoCast(R.id.pay_orderID);
        tv1 = findViewByIdNoCast(R.id.pay_time1);
        tv2 = findViewByIdNoCast(R.id.pay_time2);
        tv3 = findViewByIdNoCast(R.id.pay_time3);
        tv4 = findViewByIdNoCast(R.id.pay_time4);
        pay_back = findViewByIdNoCast(R.id.pay_back);


        // The pay button is not wired here; initData attaches a NoDoubleClickListener only when
        // order data exists.
        setOnClick(pay_zhifubao_layout,
                pay_weixin_layout, pay_back);


    }

    @Override
    public void initData() {
        // Without an order, no countdown starts and the pay button gets no listener, so the timer
        // field stays null.
        if (orderData == null) {
            ToasUtils.newInstance("订单信息错误").tosasCenterShort();
        } else {
            setData();
            pay_button.setOnClickListener(new NoDoubleClickListener() {

                @Override
                protected void onNoDoubleClick(View v) {
                    // An expired order cannot be paid. Confirming sets the application's Order to
                    // 1, posts OrderBean(3) and calls finishAllActivity2 with MainActivity; the
                    // other choice only closes the dialog.
                    if (isChaoShi) {
                        dialog = new OrderDialog("此订单已超过支付时限，请重新下单。", new OrderDialog.OK() {
                            @Override
                            public void doOk() {
                                YTApplication.newInstance().Order = 1;
                                EventBus.getDefault().post(new OrderBean(3));
                                AppManager.getAppManager().finishAllActivity2(MainActivity.class);
                            }
                        }, new OrderDialog.MISS() {
                            @Override
                            public void miss() {
                                dialog.dismiss();
                            }
                        });
                        dialog.show(getFragmentManager(), "超时");
                    } else {
                        if (isGo) {
                            // OrderID must be non-empty before the payment request is sent.
                            if (orderData != null && !TextUtils.isEmpty(orderData.Order.OrderID)) {
                                DataPay();
                            } else {
                                ToasUtils.newInstance("订单信息错误").tosasCenterShort();
                            }
                        } else {
                            ToasUtils.newInstance("请选择支付方式").tosasCenterShort();
                        }
                    }

                }
            });
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pay_zhifubao_layout:
                // Each tap flips isGo and its icon: chose means selected, chose_no means cleared.
                if (isGo) {
                    pay_zhifubao.setImageResource(R.drawable.chose_no);
                    isGo = false;
                } else {
                    pay_zhifubao.setImageResource(R.drawable.chose);
                    isGo = true;

                }
                break;
            case R.id.pay_weixin_layout:
                // Only shows a toast and leaves isGo alone, so this row never becomes the selected
                // method.
                ToasUtils.newInstance("暂不支持微信支付").tosasCenterShort();
                break;
            case R.id.pay_back:
                // In PayDialog the OK callback only dismisses, keeping the user here; MISS is the
                // abandon path, which opens OrderDetailsActivity for this OrderID first unless the
                // screen came from order details.
                payDialog = new PayDialog("您确定要放弃支付吗？", new PayDialog.OK() {
                    @Override
                    public void doOk() {
                        payDialog.dismiss();
                    }
                }, new PayDialog.MISS() {
                    @Override
                    public void miss() {
                        payDialog.dismiss();
                        if (!isDetals) {
                            intent = new Intent(PayActivity.this, OrderDetailsActivity.class);
                            intent.putExtra("OrderID", orderData.Order.OrderID);
                            startActivity(intent);
                        }
                        finish();
                    }
                });
                payDialog.show(getFragmentManager(), "取消支付");
                break;
        }
    }

    /**
     * Posts Sign, RequestID and OrderID and branches on the AppResult. When Result is true, Data
     * goes to PayUtils. The deadline message sets isChaoShi, and any other failure only shows a
     * toast.
     */
    private void DataPay() {
        HttpParams params = new HttpParams();
        params.put("Sign", "123");//签名
        // The request id is the stored phone number, or the current time when none is stored.
        params.put("RequestID", Site.getTime());
        params.put("OrderID", orderData.Order.OrderID);

        // tag(this) groups the request under this activity, and NO_CACHE with cacheTime 0 makes
        // every press get a fresh server answer.
        PostRequest postRequest = OkGo.post(Site.Pay_ENCRYPT).tag(this).params(params).cacheTime(0).cacheMode(CacheMode.NO_CACHE);
        postRequest.execute(new DialogCallback<AppResult<String>>(this) {
            @Override
            public void onSuccess(AppResult<String> appResult, Call call, Response response) {
                LogUtils.e(appResult);

                if (appResult.Result) {
                    // Passes the shown price text, which is TotalPrice already cut to an integer
                    // by setData.
                    PayUtils.newInstance().pay(appResult.Data, PayActivity.this, pay_price.getText().toString());
                } else if ("截止支付时间超时".equals(appResult.Message)) {
                    isChaoShi = true;
                    ToasUtils.newInstance("此订单已超过支付时限，请重新下单。").tosasCenterShort();
                } else {
                    ToasUtils.newInstance("订单处理失败").tosasCenterShort();
                }


            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                // Calls DialogCallback's own error handling first, then only logs; isChaoShi is
                // left unchanged.
                super.onError(call, response, e);
                LogUtils.e(e.getMessage());
            }
        });
    }


    private void setData() {

        PayDeadline = orderData.Order.PayDeadline;
        // Truncated toward zero: "128.90" shows as 128. A TotalPrice that is not numeric throws
        // NumberFormatException.
        pay_price.setText((int) Double.parseDouble(orderData.Order.TotalPrice) + "");
        Site.timeInterval(PayDeadline.replace("T", " "), Site.getTime2());
        pay_orderID.setText(orderData.Order.OrderID);
        timer = new DownTimer();
        // Must be a whole-number string, read as milliseconds to match the 1000 ms tick and the
        // millisecond formatting in onInterval.
        timer.setTotalTime(Long.parseLong(orderData.Order.PayResidueTime));
        timer.setIntervalTime(1000);
        timer.setTimerLiener(new DownTimer.TimeListener() {
            @Override
            public void onFinish() {
                tv1.setText("0");
                tv2.setText("0");
                tv3.setText("0");
                tv4.setText("0");
                isChaoShi = true;
                ToasUtils.newInstance("此订单已超过支付时限，请重新下单。").tosasCenterShort();

            }

            @Override
            public void onInterval(long remainTime) {
                // Formats as mm:ss and splits it into four digit views: 125000 ms gives "02:05",
                // shown as 0, 2, 0, 5. Any hours are dropped, so only times under 60 minutes show
                // in full.
                SimpleDateFormat formatter = new SimpleDateFormat("mm:ss");
                String[] split = formatter.format(remainTime).split(":");
                tv1.setText(split[0].substring(0, 1));
                tv2.setText(split[0].substring(1, 2));
                tv3.setText(split[1].substring(0, 1));
                tv4.setText(split[1].substring(1, 2));


            }
        });
        timer.start();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Consumes the back key by returning true and shows the same abandon dialog as the back
        // view, so the system does not finish the activity directly.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            payDialog = new PayDialog("您确定要放弃支付吗？", new PayDialog.OK() {
                @Override
                public void doOk() {
                    payDialog.dismiss();
                }
            }, new PayDialog.MISS() {
                @Override
                public void miss() {
                    payDialog.dismiss();
                    if (!isDetals) {
                        intent = new Intent(PayActivity.this, OrderDetailsActivity.class);
                        intent.putExtra("OrderID", orderData.Order.OrderID);
                        startActivity(intent);
                    }
                    finish();
                }
            });
            payDialog.show(getFragmentManager(), "取消支付");
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown so its listener no longer updates the views; timer is still null
        // when no order was given.
        if (timer != null) {
            timer.cancel();
        }
        AppManager.getAppManager().finishActivity(this);
    }
}
