/*
 * Lists the user's order notices with pull-to-refresh and per-row deletion. Data fetches the full
 * list, replaces the contents of the list shared with NoticeAdapter, and sends one YiDuData call
 * for each notice that is still unread. DeleteData removes a row only after the server confirms
 * the deletion. The adapter's delete button reaches DeleteData through inforDeleteCallBack, and
 * Data is called both from the refresh listener and from initData.
 */
package com.zenrirel.yituan.center.set.notice;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.apkfuns.logutils.LogUtils;
import com.zenrirel.yituan.R;
import com.zenrirel.yituan.base.AllData;
import com.zenrirel.yituan.base.AppManager;
import com.zenrirel.yituan.base.BaseActivity;
import com.zenrirel.yituan.base.Site;
import com.zenrirel.yituan.base.okgo.AppResult;
import com.zenrirel.yituan.base.okgo.DialogCallback;
import com.zenrirel.yituan.base.okgo.StringCallback;
import com.zenrirel.yituan.center.information.adapter.InforDeleteCallBack;
import com.zenrirel.yituan.tool.ToasUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.HttpParams;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class OrderNoticeActivity extends BaseActivity {

    private RecyclerView notice_RecyclerView;
    private SwipeRefreshLayout notice_SwipeRefreshLayout;


    private NoticeAdapter adapter;
    /**
     * The same instance is handed to NoticeAdapter, so it is changed in place with clear and
     * addAll rather than reassigned, which is what lets the adapter see the changes.
     */
    private List<Inform> list;


    private InforDeleteCallBack inforDeleteCallBack = new InforDeleteCallBack() {
        @Override
        public void delete(int position) {
            // getAdapterPosition can return NO_POSITION while a row is being laid out or removed;
            // such taps are ignored instead of indexing the list with -1.
            if (position != RecyclerView.NO_POSITION) {
                DeleteData(list.get(position).ID, position);
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_order_notice;
    }

    @Override
    public void beforeInitView() {
        AppManager.getAppManager().addActivity(this);
        getToolbarTitle().setText("订单通知");
        isShowBacking();
    }

    @Override
    public void initView() {
        notice_RecyclerView = findViewByIdNoCast(R.id.notice_RecyclerView);
        notice_SwipeRefreshLayout = findViewByIdNoCast(R.id.notice_SwipeRefreshLayout);
        notice_SwipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light,
                android.R.color.holo_red_light, android.R.color.holo_orange_light,
                android.R.color.holo_green_light);
        notice_SwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                Data();
            }
        });
    }

    @Override
    public void initData() {
        // list and adapter are created before Data is called, since its callbacks write into both.
        list = new ArrayList<>();
        adapter = new NoticeAdapter(R.layout.item_notice, list);
        adapter.setInforDeleteCallBack(inforDeleteCallBack);
        notice_RecyclerView.setLayoutManager(new LinearLayoutManager(this));
        notice_RecyclerView.setAdapter(adapter);
        setClick();
        Data();
    }

    @Override
    public void onClick(View v) {

    }

    private void setClick() {


    }

    private void Data() {
        HttpParams params = new HttpParams();
        params.put("Sign", "123");
        params.put("RequestID", Site.getTime());
        params.put("BuyerGuid", Site.readGuid());
        params.put("NoticeID", "0");
        OkGo.<AppResult<List<Inform>>>post(Site.ORDER_NOTICE)
                .tag(this)
                .params(params)
                .cacheTime(0)
                .cacheMode(CacheMode.NO_CACHE)
                .execute(new DialogCallback<AppResult<List<Inform>>>(this) {
                    @Override
                    public void onSuccess(AppResult<List<Inform>> appResult, Call call, okhttp3.Response response) {
                        LogUtils.e(appResult);
                        // The refresh spinner is stopped on both success and error, so a
                        // pull-to-refresh never stays spinning.
                        notice_SwipeRefreshLayout.setRefreshing(false);
                        // The list is cleared before Result is checked, so a failed response
                        // leaves an empty list rather than the previous items.
                        list.clear();
                        if (appResult.Result) {
                            list.addAll(appResult.Data);
                            // One mark-read request is sent per unread item: with three notices of
                            // which two have IsRead false, two YiDuData calls go out. The local
                            // IsRead flags are not changed here.
                            for (Inform bean : list) {
                                if (!bean.IsRead) {
                                    YiDuData(bean.ID);
                                }
                            }
                        } else {
                            ToasUtils.newInstance(appResult.Message).tosasCenterShort();
                        }
                        // Runs for both Result values, redrawing either the new items or the
                        // emptied list.
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(Call call, okhttp3.Response response, Exception e) {
                        super.onError(call, response, e);
                        LogUtils.e(e.getMessage());
                        ToasUtils.newInstance(getString(R.string.error_message)).tosasCenterShort();
                        notice_SwipeRefreshLayout.setRefreshing(false);
                        // On error the screen also ends up empty, alongside a generic error toast.
                        list.clear();
                        adapter.notifyDataSetChanged();
                    }
                });
    }

    private void DeleteData(String NoticeId, int position) {
        HttpParams params = new HttpParams();
        params.put("Sign", "123");
        params.put("RequestID", Site.getTime());
        params.put("NoticeId", NoticeId);
        params.put("BuyerGuid", Site.readGuid());
        OkGo.<AppResult<AllData>>post(Site.DEDELETE_NOTICE)
                .tag(this)
                .params(params)
                .cacheTime(0)
                .cacheMode(CacheMode.NO_CACHE)
                .execute(new DialogCallback<AppResult<AllData>>(this) {
                    @Override
                    public void onSuccess(AppResult<AllData> appResult, Call call, okhttp3.Response response) {
                        LogUtils.e(appResult);
                        if (appResult.Result) {
                            // The row is removed only after the server confirms. adapter.remove
                            // works on the adapter's data, which is this same list, so the list
                            // and the screen stay in step. position is the value captured when
                            // delete was tapped.
                            adapter.remove(position);
                        } else {
                            // On failure the row stays in place.
                            ToasUtils.newInstance("删除消息失败").tosasCenterShort();
                        }
                    }

                    @Override
                    public void onError(Call call, okhttp3.Response response, Exception e) {
                        super.onError(call, response, e);
                        LogUtils.e(e.getMessage());
                        ToasUtils.newInstance("删除消息失败").tosasCenterShort();
                    }
                });
    }

    // Marks a notice as read on the server
    private void YiDuData(String NoticeId) {
        HttpParams params = new HttpParams();
        params.put("Sign", "123");
        params.put("RequestID", Site.getTime());
        params.put("NoticeId", NoticeId);
        params.put("BuyerGuid", Site.readGuid());
        // Uses a StringCallback built without the activity instead of DialogCallback; the outcome
        // is only logged and nothing on screen changes.
        OkGo.<AppResult<AllData>>post(Site.YIDUYIDU_NOTICE)
                .tag(this)
                .params(params)
                .cacheTime(0)
                .cacheMode(CacheMode.NO_CACHE)
                .execute(new StringCallback<AppResult<AllData>>() {
                    @Override
                    public void onSuccess(AppResult<AllData> appResult, Call call, okhttp3.Response response) {
                        LogUtils.e(appResult);
                    }

                    @Override
                    public void onError(Call call, okhttp3.Response response, Exception e) {
                        super.onError(call, response, e);
                        LogUtils.e(e.getMessage());
                    }
                });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes this activity from AppManager's tracking, matching the addActivity call in
        // beforeInitView.
        AppManager.getAppManager().finishActivity(this);
    }
}
