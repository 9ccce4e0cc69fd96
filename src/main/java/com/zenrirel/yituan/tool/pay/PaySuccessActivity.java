/*
 * Shows a payment result based only on the "price" intent extra. A non-empty price means success:
 * it is shown with the success image and price layout. A missing or empty price shows the failure
 * image and hides that layout. Both buttons post an OrderBean on EventBus and call
 * finishAllActivity2 with MainActivity.
 */
package com.zenrirel.yituan.tool.pay;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenrirel.yituan.MainActivity;
import com.zenrirel.yituan.R;
import com.zenrirel.yituan.base.AppManager;
import com.zenrirel.yituan.base.BaseActivity;
import com.zenrirel.yituan.base.YTApplication;
import com.zenrirel.yituan.home.oneway.bean.OrderBean;

import org.greenrobot.eventbus.EventBus;

public class PaySuccessActivity extends BaseActivity {


    private TextView payPrice;
    /**
     * The empty default is replaced by null when the extra is absent; TextUtils.isEmpty treats
     * both as failure.
     */
    private String price = "";
    private TextView pay_results_Msg;
    private Button look_order;
    private Button back_home;
    private ImageView pay_results_image;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_pay_success;
    }

    @Override
    public void beforeInitView() {
        // Registered with AppManager here and removed in onDestroy.
        AppManager.getAppManager().addActivity(this);
        getToolbarTitle().setText("支付结果");
        isShowBacking();
        price = getIntent().getStringExtra("price");
    }

    @Override
    public void initView() {

        payPrice = findViewByIdNoCast(R.id.pay_success_price);
        pay_results_Msg = findViewByIdNoCast(R.id.pay_results_Msg);
        look_order = findViewByIdNoCast(R.id.look_order);
        back_home = findViewByIdNoCast(R.id.back_home);
        pay_results_image = findViewByIdNoCast(R.id.pay_results_image);
        // No other status is read; the price string alone decides success or failure.
        if (TextUtils.isEmpty(price)) {
            pay_results_image.setImageResource(R.drawable.pay_fail);
            findViewByIdNoCast(R.id.pay_layout).setVisibility(View.GONE);
            pay_results_Msg.setText("支付失败");

        } else {
            pay_results_image.setImageResource(R.drawable.pay_success);
            findViewByIdNoCast(R.id.pay_layout).setVisibility(View.VISIBLE);
            payPrice.setText(price);
            pay_results_Msg.setText("支付成功");
        }
    }

    @Override
    public void initData() {
        setClick();
    }

    /**
     * Left empty; the buttons get their own listeners in setClick.
     */
    @Override
    public void onClick(View v) {

    }

    private void Date() {

    }


    private void setClick() {
        look_order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sets Order to 1 for a failed payment and 2 for a successful one; both then post
                // OrderBean(3), so only this value differs.
                if (TextUtils.isEmpty(price)) {
                    YTApplication.newInstance().Order = 1;
                    EventBus.getDefault().post(new OrderBean(3));
                } else {
                    YTApplication.newInstance().Order = 2;
                    EventBus.getDefault().post(new OrderBean(3));
                }
                AppManager.getAppManager().finishAllActivity2(MainActivity.class);
            }
        });
        back_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Posts OrderBean(1) instead of 3 and leaves the application's Order value
                // unchanged.
                EventBus.getDefault().post(new OrderBean(1));
                AppManager.getAppManager().finishAllActivity2(MainActivity.class);
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppManager.getAppManager().finishActivity(this);
    }
}
