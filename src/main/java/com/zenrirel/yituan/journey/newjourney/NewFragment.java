/*
 * Lists a user's upcoming journeys: it posts an order-list request filtered by an order-status
 * value and the buyer guid, keeps only orders whose IsHistory is false, and shows them through
 * NewAdapter. The list field is the adapter's own backing list, so each answer clears and refills
 * it in place and then calls notifyDataSetChanged. A pull-down, or a click on the cuowu_anniu
 * view, runs the request again. Child clicks on a row either expand or collapse it, or open
 * MyVoyageActivity for that order.
 */
package com.zenrirel.yituan.journey.newjourney;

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

public class NewFragment extends BaseFragment {

    private RecyclerView recyclerView;
    private NewAdapter adapter;
    /**
     * Must stay the same object the adapter was built with, because DataOrder changes it in place
     * and the click handler reads rows from it by adapter position.
     */
    private List<OrdersBean> list;
    private Intent intent;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * While true, DataOrder shows the blocking dialog and then clears the flag; only the retry
     * click sets it again, so a pull-down shows just the swipe spinner.
     */
    private boolean isFirst = true;


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_new;
    }

    @Override
    protected void beforeInitView() {

    }

    /**
     * Sets recyclerView and swipeRefreshLayout, which initData and the request callbacks use, so
     * it has to run before either of them.
     */
    @Override
    protected void initView(View rootView) {
        recyclerView = findViewByIdNoCast(R.id.fragment_new_RecyclerView);
        swipeRefreshLayout = findViewByIdNoCast(R.id.fragment_new_SwipeRefreshLayout);
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light, android.R.color.holo_orange_light, android.R.color.holo_green_light);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                DataOrder();
            }
        });
    }


    @Override
    protected void initData() {
        // The fragment and the adapter hold the same list, so later updates need only
        // notifyDataSetChanged and never a new adapter.
        list = new ArrayList<>();
        adapter = new NewAdapter(R.layout.item_new_journey, list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);

        setClick();
        DataOrder();
    }

    @Override
    public void onClick(View v) {
        // Setting isFirst first makes the retry show the loading dialog again, as on the first
        // load.
        if (v.getId() == R.id.cuowu_anniu) {
            isFirst = true;
            DataOrder();
        }
    }

    /**
     * Handles only the child views that NewAdapter.convert registers. new_item_two is registered
     * only while a row is expanded, so a tap on it can start MyVoyageActivity only in that state.
     */
    private void setClick() {
        recyclerView.addOnItemTouchListener(new OnItemChildClickListener() {
            @Override
            public void onSimpleItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.new_show_layout:
                        // Flipping isChecked and rebinding every row makes convert redraw this row
                        // with its detail views shown or hidden and the matching arrow icon.
                        if (list.get(position).isChecked) {
                            list.get(position).isChecked = false;
                        } else {
                            list.get(position).isChecked = true;
                        }
                        adapter.notifyDataSetChanged();
                        break;
                    case R.id.new_item_two:
                        intent = new Intent(getActivity(), MyVoyageActivity.class);
                        intent.putExtra("OrderID", list.get(position).OrderID);
                        // new_item_two sends type 1 and new_item_two2 sends type 2, together with
                        // the same OrderID.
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

    /**
     * Used for the first load, for pull-down and for retry; every call clears and rebuilds the
     * list.
     */
    private void DataOrder() {
        if (isFirst) {
            showDialog();
            isFirst = false;
        }
        HttpParams params = new HttpParams();
        params.put("Sign", "123");
        params.put("RequestID", Site.getTime());
        params.put("OrderStatus", "出票完成");
        params.put("BuyerGuid", Site.readGuid());
        // Tagged with this fragment and sent without cache, so every refresh reaches the server
        // instead of showing an earlier answer.
        OkGo.<AppResult<OrdersData>>post(Site.ORDER_LIST)
                .tag(this)
                .params(params)
                .cacheTime(0)
                .cacheMode(CacheMode.NO_CACHE)
                .execute(new StringCallback<AppResult<OrdersData>>() {
                    @Override
                    public void onSuccess(AppResult<OrdersData> appResult, Call call, Response response) {
                        swipeRefreshLayout.setRefreshing(false);
                        LogUtils.e(appResult);
                        // Cleared before refilling so repeated refreshes don't stack copies; when
                        // Result is false the list stays empty and only the empty view shows.
                        list.clear();
                        dismissDialog();
                        if (appResult.Result) {
                            for (OrdersBean ordersBean : appResult.Data.Orders) {
                                // Example: an answer with three orders, one of them with IsHistory
                                // true, leaves two rows.
                                if (!ordersBean.IsHistory)
                                    list.add(ordersBean);
                            }
                        }
                        // Set on every answer, in place of an earlier fail view; it shows only
                        // while no upcoming journey is listed.
                        adapter.setEmptyView(getEmptyView("您还没有新旅程信息哟", null));
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        LogUtils.e(e.getMessage());
                        ToasUtils.newInstance(getString(R.string
                                .error_message)).tosasCenterShort();
                        swipeRefreshLayout.setRefreshing(false);
                        // The old rows are dropped on failure, so a failed refresh shows only the
                        // fail view, never stale orders.
                        list.clear();
                        dismissDialog();
                        adapter.notifyDataSetChanged();
                        // This fail view stays until a later successful answer puts the empty view
                        // back in its place.
                        adapter.setEmptyView(getFailView(null));
                    }
                });
    }
}
