/*
 * Lists the user's past trips. It posts an order-list request filtered by an order status, keeps
 * only the orders flagged as history, and shows them in a vertical RecyclerView through a
 * NewAdapter. initView wires pull-to-refresh, and initData then builds the list and adapter before
 * the first load, because DataOrder's callbacks write into that list. The list and the adapter
 * share one list instance: the callbacks and the item-click handler change it in place and then
 * notify the adapter. Each row offers an expand toggle and two buttons that open MyVoyageActivity
 * for the row's order.
 */
package com.zenrirel.yituan.journey.oldjourney;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.apkfuns.logutils.LogUtils;
import com.zenrirel.yituan.R;
import com.zenrirel.yituan.base.BaseFragment;
import com.zenrirel.yituan.base.Site;
import com.zenrirel.yituan.base.okgo.AppResult;
import com.zenrirel.yituan.base.okgo.StringCallback;
import com.zenrirel.yituan.journey.MyVoyageActivity;
import com.zenrirel.yituan.journey.newjourney.adapter.NewAdapter;
import com.zenrirel.yituan.order.bean.OrdersBean;
import com.zenrirel.yituan.order.bean.OrdersData;
import com.zenrirel.yituan.tool.ToasUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.HttpParams;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 旧行程界面
 */

public class OldFragment extends BaseFragment {
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Same instance the adapter was built over, so it is cleared and refilled in place rather than
     * replaced; a new list here would leave the adapter showing stale rows.
     */
    private List<OrdersBean> list;
    private NewAdapter adapter;
    private boolean isFirst = true;
    private Intent intent;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_old;
    }

    @Override
    protected void beforeInitView() {
    }

    @Override
    protected void initView(View rootView) {
        recyclerView = findViewByIdNoCast(R.id.fragment_old_RecyclerView);
        swipeRefreshLayout = findViewByIdNoCast(R.id.fragment_old_SwipeRefreshLayout);
        //设置是哪个颜色
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color
                .holo_red_light, android.R.color.holo_orange_light, android.R.color
                .holo_green_light);

        //刷新监听
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh simply reruns the whole request; both callbacks stop the
                // spinner, so it cannot stay spinning after an answer or a failure.
                DataOrder();
            }
        });
    }

    @Override
    protected void initData() {
        // Created here rather than in initView because the adapter needs it, and it must exist
        // before DataOrder's callbacks clear and fill it.
        list = new ArrayList<>();
        adapter = new NewAdapter(R.layout.item_new_journey, list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
        setClick();
        // The first load starts only after the adapter is attached, so the first answer always has
        // an adapter to notify.
        DataOrder();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // cuowu_anniu triggers a fresh load of the list.
            case R.id.cuowu_anniu:
                isFirst = true;
                DataOrder();
                break;
        }
    }

    private void setClick() {
        recyclerView.addOnItemTouchListener(new OnItemChildClickListener() {
            @Override
            public void onSimpleItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.new_show_layout:
                        // Flips the isChecked flag of the tapped order, so a second tap undoes the
                        // first; the adapter is then notified so the row redraws with the new
                        // flag.
                        if (list.get(position).isChecked) {
                            list.get(position).isChecked = false;
                        } else {
                            list.get(position).isChecked = true;
                        }
                        adapter.notifyDataSetChanged();
                        break;
                    case R.id.new_item_two:
                        // Both buttons open MyVoyageActivity with the row's OrderID; only the type
                        // extra differs, 1 for new_item_two and 2 for new_item_two2.
                        intent = new Intent(getActivity(), MyVoyageActivity.class);
                        intent.putExtra("OrderID", list.get(position).OrderID);
                        intent.putExtra("type", 1);
                        startActivity(intent);
                        break;
                    case R.id.new_item_two2:
                        intent = new Intent(getActivity(), MyVoyageActivity.class);
                        intent.putExtra("OrderID", list.get(position).OrderID);
                        intent.putExtra("type", 2);
                        startActivity(intent);
                        break;
                }
            }
        });
    }

    private void DataOrder() {
        HttpParams params = new HttpParams();
        params.put("Sign", "123");
        params.put("RequestID", Site.getTime());
        // The server filters by this status text, and onSuccess narrows the result further with
        // the IsHistory flag.
        params.put("OrderStatus", "出票完成");
        params.put("BuyerGuid", Site.readGuid());
        // tag(this) ties the request to this fragment, and NO_CACHE with a cache time of 0 makes
        // every load, including a refresh, go to the network.
        OkGo.<AppResult<OrdersData>>post(Site.ORDER_LIST).tag(this).params(params).cacheTime(0L)
                .cacheMode(CacheMode.NO_CACHE)
                .execute(new StringCallback<AppResult<OrdersData>>() {
                    @Override
                    public void onSuccess(AppResult<OrdersData> ordersDataAppResult, Call call, Response
                            response) {
                        // Spinner and dialog are closed on every answer, whether Result is true or
                        // false.
                        swipeRefreshLayout.setRefreshing(false);
                        dismissDialog();
                        LogUtils.e(ordersDataAppResult);
                        // Cleared before Result is checked, so an answer with Result false leaves
                        // the list empty and the empty view shows.
                        list.clear();
                        if (ordersDataAppResult.Result) {
                            for (OrdersBean bean : ordersDataAppResult.Data.Orders) {
                                // Only history orders are kept: if the server returns 3 orders and
                                // one has IsHistory true, the list ends with that one order.
                                if (bean.IsHistory) {
                                    list.add(bean);
                                }
                            }
                            LogUtils.e(list);
                        }
                        // Set on every answer, so it replaces a fail view left by an earlier
                        // failed load; it shows only while no history order is listed.
                        adapter.setEmptyView(getEmptyView("您还没有历史旅程信息哟", null));
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        // On failure the old rows are dropped as well, and the fail view replaces
                        // whatever empty view was set earlier.
                        super.onError(call, response, e);
                        LogUtils.e(e.getMessage());
                        ToasUtils.newInstance(getString(R.string.error_message)).tosasCenterShort();
                        dismissDialog();
                        swipeRefreshLayout.setRefreshing(false);
                        list.clear();
                        adapter.notifyDataSetChanged();
                        adapter.setEmptyView(getFailView(null));
                    }
                });
    }
}
