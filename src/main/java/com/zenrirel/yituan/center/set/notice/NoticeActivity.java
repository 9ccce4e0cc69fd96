/*
 * Notification hub screen that summarises order notices: an unread-count badge plus the newest
 * notice text and its time. The summary is fetched in onResume rather than initData, so it reloads
 * each time the screen comes back to the foreground, for example after returning from
 * OrderNoticeActivity. Tapping the order row opens OrderNoticeActivity. The badge and text views
 * are written only from the request callbacks in Data.
 */
package com.zenrirel.yituan.center.set.notice;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.apkfuns.logutils.LogUtils;
import com.zenrirel.yituan.R;
import com.zenrirel.yituan.base.AppManager;
import com.zenrirel.yituan.base.BaseActivity;
import com.zenrirel.yituan.base.Site;
import com.zenrirel.yituan.base.okgo.AppResult;
import com.zenrirel.yituan.base.okgo.DialogCallback;
import com.zenrirel.yituan.center.set.notice.bean.NoticeData;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.HttpParams;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class NoticeActivity extends BaseActivity {

    private RelativeLayout notice_order_yuan;
    private List<Inform> list = new ArrayList<>();
    private LinearLayout notice_order_layout;
    private LinearLayout notice_latest_layout;
    private LinearLayout notice_activity_layout;
    private LinearLayout notice_community_layout;
    private TextView notice_order_msg;
    private TextView notice_order_time;
    private TextView notice_order_tv;
    private Intent intent;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_notice;
    }

    @Override
    public void beforeInitView() {
        AppManager.getAppManager().addActivity(this);
        getToolbarTitle().setText("消息通知");
        isShowBacking();
    }

    @Override
    public void initView() {
        notice_order_layout = findViewByIdNoCast(R.id.notice_order_layout);
        notice_latest_layout = findViewByIdNoCast(R.id.notice_latest_layout);
        notice_activity_layout = findViewByIdNoCast(R.id.notice_activity_layout);
        notice_community_layout = findViewByIdNoCast(R.id.notice_community_layout);
        notice_order_msg = findViewByIdNoCast(R.id.notice_order_msg);
        notice_order_time = findViewByIdNoCast(R.id.notice_order_time);
        notice_order_tv = findViewByIdNoCast(R.id.notice_order_tv);
        notice_order_yuan = findViewByIdNoCast(R.id.notice_order_yuan);
        setOnClick(notice_order_layout);
        setOnClick(notice_latest_layout);
        setOnClick(notice_activity_layout);
        setOnClick(notice_community_layout);


    }

    @Override
    public void initData() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshing here rather than once in initData keeps the badge in step with notices read
        // on other screens.
        Data();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.notice_order_layout:
                // A new Intent is built on each tap and stored in the intent field, which is used
                // only here.
                intent = new Intent(this, OrderNoticeActivity.class);
                startActivity(intent);
                break;
        }
    }

    private void Data() {
        HttpParams params = new HttpParams();
        params.put("Sign", "123");
        params.put("RequestID", Site.getTime());
        params.put("BuyerGuid", Site.readGuid());
        // NoticeID is sent as "0"; OrderNoticeActivity sends the same four parameters to a
        // different endpoint for the full list.
        params.put("NoticeID", "0");
        OkGo.<AppResult<NoticeData>>post(Site.ORDER_NOTICE_LIST)
                .tag(this)
                .params(params)
                .cacheTime(0)
                .cacheMode(CacheMode.NO_CACHE)
                .execute(new DialogCallback<AppResult<NoticeData>>(this) {
                    @Override
                    public void onSuccess(AppResult<NoticeData> appResult, Call call, okhttp3.Response response) {
                        LogUtils.e(appResult);
                        if (appResult.Result) {
                            // The badge is shown only for a positive UnreadCount and hidden
                            // otherwise, but the newest notice and its time are filled in either
                            // way.
                            if (appResult.Data.OrderNotice.UnreadCount > 0) {
                                notice_order_yuan.setVisibility(View.VISIBLE);
                                // The count is written first and then replaced when it exceeds 99:
                                // 5 shows "5", 99 shows "99", and 150 shows "99+".
                                notice_order_tv.setText(appResult.Data.OrderNotice.UnreadCount + "");
                                if (appResult.Data.OrderNotice.UnreadCount > 99) {
                                    notice_order_tv.setText("99+");
                                }
                                notice_order_msg.setText(appResult.Data.OrderNotice.NewestNotice);
                                notice_order_time.setText(appResult.Data.OrderNotice.NewestTime);

                            } else {
                                notice_order_yuan.setVisibility(View.GONE);

                                notice_order_msg.setText(appResult.Data.OrderNotice.NewestNotice);
                                notice_order_time.setText(appResult.Data.OrderNotice.NewestTime);

                            }
                        } else {
                            // When the server reports failure, only the badge is hidden; the
                            // message and time views keep whatever they showed before.
                            notice_order_yuan.setVisibility(View.GONE);

                        }
                    }

                    @Override
                    public void onError(Call call, okhttp3.Response response, Exception e) {
                        super.onError(call, response, e);
                        LogUtils.e(e.getMessage());
                        // A network or parse error also just hides the badge, with no toast.
                        notice_order_yuan.setVisibility(View.GONE);

                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppManager.getAppManager().finishActivity(this);
    }
}
