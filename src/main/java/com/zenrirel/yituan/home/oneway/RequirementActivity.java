/*
 * Shows a confirmation screen for a fare request passed in as a serialized NeedData extra under
 * the key "NeedData". The screen shows the first segment's cities, the adult ticket price and
 * gaiLv as a percentage, plus a message chosen by whether gaiLv is at least 50 and an arrow image
 * chosen by VoyageType. Either button closes FillActivity through AppManager, posts an OrderBean
 * page event on EventBus and calls finishAllActivity2 with MainActivity. The activity registers
 * itself with AppManager during setup and removes itself in onDestroy.
 */
package com.zenrirel.yituan.home.oneway;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.apkfuns.logutils.LogUtils;
import com.zenrirel.yituan.MainActivity;
import com.zenrirel.yituan.R;
import com.zenrirel.yituan.base.AppManager;
import com.zenrirel.yituan.base.BaseActivity;
import com.zenrirel.yituan.base.YTApplication;
import com.zenrirel.yituan.home.oneway.bean.NeedData;
import com.zenrirel.yituan.home.oneway.bean.OrderBean;

import org.greenrobot.eventbus.EventBus;

/**
 * 需求确认页面
 */

public class RequirementActivity extends BaseActivity {


    private Button requirement_look_order;
    private Button requirement_new_btn;
    private Intent intent;
    private NeedData needData;
    private ImageView item_requirement_iv;
    private TextView item_requirement_city1, item_requirement_city2, item_requirement_tv;
    private TextView item_requirement_gailv;
    private TextView item_requirement_price;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_requirement;
    }

    @Override
    public void beforeInitView() {
        AppManager.getAppManager().addActivity(this);
        // getSerializableExtra gives null when the extra is absent, and initData then leaves every
        // view unfilled; initData depends on this field having been read first.
        needData = (NeedData) getIntent().getSerializableExtra("NeedData");

    }

    @Override
    public void initView() {
        requirement_look_order = findViewByIdNoCast(R.id.requirement_look_order);
        requirement_new_btn = findViewByIdNoCast(R.id.requirement_new_btn);

        item_requirement_gailv = findViewByIdNoCast(R.id.item_requirement_gailv);
        item_requirement_city1 = findViewByIdNoCast(R.id.item_requirement_city1);
        item_requirement_city2 = findViewByIdNoCast(R.id.item_requirement_city2);
        item_requirement_price = findViewByIdNoCast(R.id.item_requirement_price);
        item_requirement_iv = findViewByIdNoCast(R.id.item_requirement_iv);
        item_requirement_tv = findViewByIdNoCast(R.id.item_requirement_tv);

        setOnClick(requirement_look_order, requirement_new_btn);
    }

    @Override
    public void initData() {
        LogUtils.e(needData);
        if (needData != null) {
            // Only the first segment is shown, so an empty Segment list throws
            // IndexOutOfBoundsException here and a null list throws NullPointerException.
            item_requirement_city1.setText(needData.Segment.get(0).DepartureCity);
            item_requirement_city2.setText(needData.Segment.get(0).ArrivalCity);
            item_requirement_price.setText(needData.AdultTicketPrice);
            item_requirement_gailv.setText(needData.gaiLv + "%");

            // gaiLv must be numeric text: "50" parses to 50.0 and gets the first message, "49.5"
            // gets the second, and null or non-numeric text throws.
            if (Double.parseDouble(needData.gaiLv) >= 50) {
                item_requirement_tv.setText("主子很有眼光哦，坐等低价出行啦！");
            } else {
                item_requirement_tv.setText("主子您这个要求，估计臣妾真的做不到啊！");
            }
            //往返还是单程
            if (needData.VoyageType == 1) {
                item_requirement_iv.setImageResource(R.drawable.arrow1);
            } else {
                item_requirement_iv.setImageResource(R.drawable.arrow2);
            }
        }
    }

    private void setClick() {

    }

    @Override
    public void onClick(View v) {
        // This runs before the switch, so FillActivity is closed on any click, even for a view id
        // the switch does not handle.
        AppManager.getAppManager().finishActivity(FillActivity.class);
        switch (v.getId()) {
            case R.id.requirement_look_order:
                //找单
                YTApplication.newInstance().Order = 3;
                EventBus.getDefault().post(new OrderBean(3));
                AppManager.getAppManager().finishAllActivity2(MainActivity.class);
                break;
            case R.id.requirement_new_btn:
                //重新下单
                EventBus.getDefault().post(new OrderBean(1));
                AppManager.getAppManager().finishAllActivity2(MainActivity.class);
                break;
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This pairs with addActivity in beforeInitView so that AppManager stops tracking the
        // destroyed activity.
        AppManager.getAppManager().finishActivity(this);
    }
}
