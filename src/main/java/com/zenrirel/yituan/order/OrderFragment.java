/*
 * Shows the ticket orders and demand orders of the buyer from Site.readGuid() in one list,
 * filtered by six tabs. DataOrder fetches every order in one request into objectList. refreshList,
 * or a plain copy for the first tab, then fills list, the adapter's backing list, for the tab held
 * in chose; both tab changes and finished fetches go through this step. Another screen can request
 * a tab through YTApplication's Order field: onResume reads it, switches the pager and refetches,
 * then resets it to -1. Row buttons start payment, cancellation or deletion, and each cancel or
 * delete that succeeds calls DataOrder again so the list matches the server.
 */
package com.zenrirel.yituan.order;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.apkfuns.logutils.LogUtils;
import com.zenrirel.yituan.R;
import com.zenrirel.yituan.base.AllData;
import com.zenrirel.yituan.base.BaseFragment;
import com.zenrirel.yituan.base.OrderDialog;
import com.zenrirel.yituan.base.Site;
import com.zenrirel.yituan.base.YTApplication;
import com.zenrirel.yituan.base.okgo.AppResult;
import com.zenrirel.yituan.base.okgo.DialogCallback;
import com.zenrirel.yituan.base.okgo.StringCallback;
import com.zenrirel.yituan.home.oneway.bean.OrderBean;
import com.zenrirel.yituan.order.adapter.OrderAdapter;
import com.zenrirel.yituan.order.bean.DemendsBean;
import com.zenrirel.yituan.order.bean.OrdersBean;
import com.zenrirel.yituan.order.bean.OrdersData;
import com.zenrirel.yituan.order.details.OrderDetailsActivity;
import com.zenrirel.yituan.order.details.bean.OrderData;
import com.zenrirel.yituan.tool.ToasUtils;
import com.zenrirel.yituan.tool.pay.PayActivity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.request.PostRequest;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

public class OrderFragment extends BaseFragment {

    private RecyclerView recyclerView;
    private SwipeRefreshLayout order_SwipeRefreshLayout;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private MyPagerAdapter mAdapter;

    private OrderAdapter adapter;
    /**
     * Backing list handed to OrderAdapter; it holds only the current tab's entries and is cleared
     * and refilled in place, being reassigned only in initData together with a new adapter.
     */
    private List<Object> list;
    private Intent intent;

    /**
     * Holds the most recently shown confirmation dialog; each MISS callback dismisses whatever
     * this field holds at that moment.
     */
    private OrderDialog dialog = null;

    /**
     * isFirst limits the loading dialog to the first fetch and to fetches started by the retry
     * button; isFail records whether the last list fetch ended in onError, which refreshList uses
     * to choose between the failure view and the empty view.
     */
    private boolean isFirst = true, isFail;
    /**
     * One placeholder page per title, filled by beforeInitView.
     */
    private ArrayList<Fragment> mFragments = new ArrayList<>();
    /**
     * Tab titles in pager order. Tabs 1 to 4 filter on the same text as their title, tab 5 filters
     * on 取消订单, and tab 0 shows everything.
     */
    private final String[] mTitles = {"全部订单", "等待支付", "等待出票", "等待审核", "出票完成", "已取消"};
    /**
     * Unfiltered result of the last successful fetch, ticket orders first and then demand orders.
     */
    private List<Object> objectList = new ArrayList<>();

    /**
     * Index of the selected tab, 0 to 5; it is read after each fetch so the same filter is applied
     * again.
     */
    private int chose;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_order;
    }

    @Override
    public void beforeInitView() {
        // Gives six empty pages; MyPagerAdapter.getItem indexes this list, so it must be filled
        // before the pager asks for pages.
        for (String title : mTitles) {
            mFragments.add(new Fragment());
        }
    }

    @Override
    protected void initView(View view) {
        recyclerView = findViewByIdNoCast(R.id.order_RecyclerView);
        order_SwipeRefreshLayout = findViewByIdNoCast(R.id.order_SwipeRefreshLayout);
        viewPager = findViewByIdNoCast(R.id.order_ViewPager);
        tabLayout = findViewByIdNoCast(R.id.order_TabLayout);

        // The pages are placeholders, in this fragment's own manager: onResume may add one as it turns pages.
        mAdapter = new MyPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(mAdapter);
        // Ties tabs to pages, so titles come from getPageTitle and swiping a page selects its tab,
        // which fires the listener added in setOnClick.
        tabLayout.setupWithViewPager(viewPager);
        // 为SwipeRefreshLayout设置监听事件
        order_SwipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light,
                android.R.color.holo_red_light, android.R.color.holo_orange_light,
                android.R.color.holo_green_light);
        // Pull-to-refresh refetches all orders; both callbacks of DataOrder stop the spinner.
        order_SwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                DataOrder();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtils.e(YTApplication.newInstance().Order + "aaaaaaaaaaaaaaaaaaa");
        // chose is set before the fetch so that DataOrder's success handler filters for the
        // requested tab even when setCurrentItem does not change the page and no tab event fires.
        if (YTApplication.newInstance().Order != -1) {
            chose=YTApplication.newInstance().Order;
            viewPager.setCurrentItem(YTApplication.newInstance().Order);
            DataOrder();
        }
        // Reset every time, so a later resume neither switches tabs nor refetches again.
        YTApplication.newInstance().Order = -1;
    }

    @Override
    public void initData() {
        list = new ArrayList<>();
        adapter = new OrderAdapter(R.layout.item_order, list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
        setOnClick();
        // With no tab request pending, onResume fetches nothing, so a new view loads here.
        if (YTApplication.newInstance().Order == -1) {
            DataOrder();
        }
    }

    /**
     * Registers the tab filter and the row child-click handling; both read list and adapter, so
     * initData creates them before calling this.
     */
    private void setOnClick() {
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                LogUtils.e(tab.getPosition()+"aaaaaaaaaaaaaaaaaaaa");
                chose = tab.getPosition();
                switch (tab.getPosition()) {
                    case 0:
                        list.clear();
                        list.addAll(objectList);
                        adapter.notifyDataSetChanged();
                        break;
                    case 1:
                        refreshList("等待支付");
                        break;
                    case 2:
                        refreshList("等待出票");
                        break;
                    case 3:
                        refreshList("等待审核");
                        break;
                    case 4:
                        refreshList("出票完成");
                        break;
                    case 5:
                        refreshList("取消订单");
                        break;
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        recyclerView.addOnItemTouchListener(new OnItemChildClickListener() {
            @Override
            public void onSimpleItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Only the details view and the action button of a row are handled; other child
                // clicks fall through.
                switch (view.getId()) {
                    case R.id.item_order_details:
                        // Only ticket orders open the details screen; a tap on details in a demand
                        // row does nothing.
                        if (list.get(position) instanceof OrdersBean) {
                            OrdersBean ordersBean = (OrdersBean) list.get(position);
                            intent = new Intent(getActivity(), OrderDetailsActivity.class);
                            intent.putExtra("OrderID", ordersBean.OrderID);
                            startActivity(intent);
                        }
                        break;
                    case R.id.item_order_btn:
                        if (list.get(position) instanceof OrdersBean) {
                            final OrdersBean ordersBean = (OrdersBean) list.get(position);
                            // The button's action depends on the status text; statuses not listed,
                            // such as 等待出票, do nothing.
                            switch (ordersBean.OrderStatus) {
                                case "等待支付":
                                    // Payment first loads the full order so that the passenger
                                    // counts and the remaining pay time can be checked.
                                    DataOrderDetails(ordersBean.OrderID);
                                    break;
                                case "出票完成":
                                    // Posts an OrderBean built with 1 on the default EventBus for
                                    // whichever subscriber handles it.
                                    EventBus.getDefault().post(new OrderBean(1));
                                    break;
                                case "等待审核":
                                    // The cancel request is sent only after the user confirms; OK
                                    // runs DataCancelOrder for this ticket order.
                                    dialog = new OrderDialog("您确定要取消订单？", new OrderDialog.OK() {
                                        @Override
                                        public void doOk() {
                                            DataCancelOrder(ordersBean.OrderID);
                                        }
                                    }, new OrderDialog.MISS() {
                                        @Override
                                        public void miss() {
                                            dialog.dismiss();
                                        }
                                    });
                                    dialog.show(getActivity().getFragmentManager(), "等待审核");
                                    break;
                                case "取消订单":
                                    // Deleting a cancelled ticket order passes NumberID 1 to
                                    // DataDeleteOrder.
                                    dialog = new OrderDialog("删除后数据不能恢复，您确定要删除？", new OrderDialog.OK() {
                                        @Override
                                        public void doOk() {
                                            DataDeleteOrder(ordersBean.OrderID, "1");
                                        }
                                    }, new OrderDialog.MISS() {
                                        @Override
                                        public void miss() {
                                            dialog.dismiss();
                                        }
                                    });
                                    dialog.show(getActivity().getFragmentManager(), "等待审核");
                                    break;
                            }
                        } else {
                            // An entry that is not an OrdersBean is cast to DemendsBean, since
                            // objectList is filled only with those two types; demands are
                            // cancelled through DataDenmendlOrder, a different endpoint.
                            final DemendsBean demendsBean = (DemendsBean) list.get(position);
                            switch (demendsBean.DemandStatusDesc) {
                                case "等待审核":
                                    dialog = new OrderDialog("您确定要取消订单？", new OrderDialog.OK() {
                                        @Override
                                        public void doOk() {
                                            DataDenmendlOrder(demendsBean.OrderID);
                                        }
                                    }, new OrderDialog.MISS() {
                                        @Override
                                        public void miss() {
                                            dialog.dismiss();
                                        }
                                    });
                                    dialog.show(getActivity().getFragmentManager(), "等待审核");
                                    break;
                                case "取消订单":
                                    dialog = new OrderDialog("删除后数据不能恢复，您确定要删除？", new OrderDialog.OK() {
                                        @Override
                                        public void doOk() {
                                            // Deleting a cancelled demand passes NumberID 2.
                                            DataDeleteOrder(demendsBean.OrderID, "2");
                                        }
                                    }, new OrderDialog.MISS() {
                                        @Override
                                        public void miss() {
                                            dialog.dismiss();
                                        }
                                    });
                                    dialog.show(getActivity().getFragmentManager(), "已取消");
                                    break;
                            }

                        }
                        break;
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Retry: isFirst is set again so the loading dialog shows for this fetch.
            case R.id.cuowu_anniu:
                isFirst = true;
                DataOrder();
                break;
        }
    }

    /**
     * Fetches every order and demand in one request, always with OrderStatus 全部订单 and without
     * OkGo's cache, so each refresh reads the server; filtering by tab is done locally afterwards.
     */
    private void DataOrder() {
        if (isFirst) {
            showDialog();
            isFirst = false;
        }
        HttpParams params = new HttpParams();
        params.put("Sign", "123");
        params.put("RequestID", Site.getTime());
        params.put("OrderStatus", "全部订单");
        params.put("BuyerGuid", Site.readGuid());
        PostRequest postRequest = OkGo.<AppResult<OrdersData>>post(Site.ORDER_LIST).tag(this).params(params).cacheTime(0).cacheMode(CacheMode.NO_CACHE);
        postRequest.execute(new StringCallback<AppResult<OrdersData>>() {

            @Override
            public void onSuccess(AppResult<OrdersData> appResult, Call call, Response response) {
                dismissDialog();
                LogUtils.e(appResult);
                isFail = false;
                order_SwipeRefreshLayout.setRefreshing(false);
                // objectList is cleared before Result is checked, so a failed or empty response
                // never leaves old orders cached.
                objectList.clear();
                if (appResult.Result) {
                    // Orders are added before demands, so within every tab the ticket orders are
                    // listed first.
                    objectList.addAll(appResult.Data.Orders);
                    objectList.addAll(appResult.Data.Demends);
                    LogUtils.e("vvvvvvvv"+chose);
                    // Applies the current tab's filter again; the cases mirror onTabSelected.
                    switch (chose) {
                        case 0:
                            list.clear();
                            list.addAll(objectList);
                            adapter.notifyDataSetChanged();
                            break;
                        case 1:
                            refreshList("等待支付");
                            break;
                        case 2:
                            refreshList("等待出票");
                            break;
                        case 3:
                            refreshList("等待审核");
                            break;
                        case 4:
                            refreshList("出票完成");
                            break;
                        case 5:
                            refreshList("取消订单");
                            break;
                    }
                } else {
                    // The message 无数据 gives the empty view with a hint, and any other message
                    // gives the failure view; both paths clear the cache and the shown list.
                    if (appResult.Message.equals("无数据")) {
                        objectList.clear();
                        list.clear();
                        adapter.notifyDataSetChanged();
                        adapter.setEmptyView(getEmptyView("您还没有相应的订单信息哟", null));
                    } else {
                        objectList.clear();
                        list.clear();
                        adapter.notifyDataSetChanged();
                        adapter.setEmptyView(getFailView(null));
                    }
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                LogUtils.e(e.getMessage());
                // Recorded so that switching tabs afterwards shows the failure view rather than
                // the empty one.
                isFail = true;
                ToasUtils.newInstance(getString(R.string.error_message)).tosasCenterShort();
                dismissDialog();
                objectList.clear();
                list.clear();
                adapter.notifyDataSetChanged();
                order_SwipeRefreshLayout.setRefreshing(false);
                adapter.setEmptyView(getFailView(null));

            }
        });
    }

    /**
     * Cancels a ticket order; on success the whole list is fetched again so the new status lands
     * in the right tab, while a Result of false shows nothing.
     */
    private void DataCancelOrder(String OrderID) {
        HttpParams params = new HttpParams();
        params.put("Sign", "123");
        params.put("BuyerGuid", Site.readGuid());
        params.put("RequestID", Site.getTime());
        params.put("OrderID", OrderID);

        PostRequest postRequest = OkGo.<AppResult<AllData>>post(Site.ORDER_CACANCEL).tag(this).params(params).cacheTime(0).cacheMode(CacheMode.NO_CACHE);
        postRequest.execute(new DialogCallback<AppResult<AllData>>(getActivity()) {
            @Override
            public void onSuccess(AppResult<AllData> appResult, Call call, Response response) {
                LogUtils.e(appResult);
                if (appResult.Result) {
                    ToasUtils.newInstance("订单已取消").tosasCenterShort();
                    DataOrder();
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
     * Same request shape as DataCancelOrder, sent to the demand cancellation endpoint, with the
     * same refetch on success.
     */
    private void DataDenmendlOrder(String OrderID) {
        HttpParams params = new HttpParams();
        params.put("Sign", "123");
        params.put("BuyerGuid", Site.readGuid());
        params.put("RequestID", Site.getTime());
        params.put("OrderID", OrderID);

        PostRequest postRequest = OkGo.<AppResult<AllData>>post(Site.DEDEMEND_CACANCEL).tag(this).params(params).cacheTime(0).cacheMode(CacheMode.NO_CACHE);
        postRequest.execute(new DialogCallback<AppResult<AllData>>(getActivity()) {
            @Override
            public void onSuccess(AppResult<AllData> appResult, Call call, Response response) {
                LogUtils.e(appResult);
                if (appResult.Result) {
                    ToasUtils.newInstance("订单已取消").tosasCenterShort();
                    DataOrder();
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
     * Deletes a ticket order or a demand, with NumberID choosing which, then fetches the list
     * again on success.
     */
    private void DataDeleteOrder(String OrderID, String NumberID) {
        HttpParams params = new HttpParams();
        params.put("Sign", "123");
        params.put("BuyerGuid", Site.readGuid());
        params.put("RequestID", Site.getTime());
        params.put("OrderID", OrderID);
        params.put("NumberID", NumberID);//（1.机票订单 2.需求单）
        PostRequest postRequest = OkGo.<AppResult<AllData>>post(Site.ORDER_DELETE).tag(this).params(params).cacheTime(0).cacheMode(CacheMode.NO_CACHE);
        postRequest.execute(new DialogCallback<AppResult<AllData>>(getActivity()) {
            @Override
            public void onSuccess(AppResult<AllData> appResult, Call call, Response response) {
                LogUtils.e(appResult);
                if (appResult.Result) {
                    ToasUtils.newInstance("需求单已删除").tosasCenterShort();
                    DataOrder();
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
     * Rebuilds list from objectList, keeping entries whose status text equals msg exactly:
     * OrderStatus for ticket orders, DemandStatusDesc for demands. For example, with a ticket
     * order 等待支付 and a demand 等待审核 cached, refreshList("等待审核") leaves only the demand.
     */
    private void refreshList(String msg) {
        list.clear();
        for (int i = 0; i < objectList.size(); i++) {

            if (objectList.get(i) instanceof OrdersBean) {
                OrdersBean ordersBean = (OrdersBean) objectList.get(i);
                if (ordersBean.OrderStatus.equals(msg)) {
                    list.add(ordersBean);
                }
            } else {
                DemendsBean demendsBean = (DemendsBean) objectList.get(i);
                if (demendsBean.DemandStatusDesc.equals(msg)) {
                    list.add(demendsBean);
                }
            }
        }
        // An empty view is chosen only when nothing matches; if the last fetch ended in onError,
        // the failure view replaces the hint.
        if (list.size() == 0) {
            if (isFail) {
                adapter.setEmptyView(getFailView(null));
            } else {
                adapter.setEmptyView(getEmptyView("您还没有相应的订单信息哟", null));
            }
        }

        // Notifies after the empty view is set, so the adapter shows whichever applies.
        adapter.notifyDataSetChanged();
    }

    /**
     * Supplies tab titles and pages to the pager; the pages are plain Fragment instances with no
     * content of their own, so the tabs serve only to pick the filter.
     */
    private class MyPagerAdapter extends FragmentPagerAdapter {

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTitles[position];
        }

        @Override
        public int getCount() {
            // Fixed at six, matching the sizes of mTitles and mFragments, which getPageTitle and
            // getItem index.
            return 6;
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }
    }

    /**
     * Loads the full order before payment and decides the next step: fill in passengers, pay, or
     * refetch the list when the pay time has run out.
     */
    private void DataOrderDetails(String OrderID) {
        HttpParams params = new HttpParams();
        params.put("OrderID", OrderID);
        params.put("BuyerGuid", Site.readGuid());
        params.put("Sign", 123);
        params.put("RequestID", Site.getTime());
        LogUtils.e(Site.getTime());
        PostRequest postRequest = OkGo.<AppResult<OrderData>>post(Site.ORDER_DETAILS).tag(this).params(params).cacheTime(0).cacheMode(CacheMode.NO_CACHE);

        postRequest.execute(new DialogCallback<AppResult<OrderData>>(getActivity()) {
            @Override
            public void onSuccess(AppResult<OrderData> appResult, Call call, Response response) {
                LogUtils.e(appResult);
                if (appResult.Result) {
                    int adultCount = 0, childCount = 0;
                    // PsgerType "1" counts toward adultCount. Every other value counts toward
                    // childCount.
                    for (int i = 0; i < appResult.Data.Passenger.size(); i++) {
                        if (appResult.Data.Passenger.get(i).PsgerType.equals("1")) {
                            adultCount++;
                        } else {
                            childCount++;
                        }
                    }
                    // Both counts must match exactly. For example, AdultCount 2 and ChildCount 1
                    // with passenger types 1, 1, 2 gives adultCount=2 and childCount=1 and
                    // proceeds. Types 1 and 2 alone give adultCount=1 and send the user to fill in
                    // passengers.
                    if (appResult.Data.Order.AdultCount == adultCount && appResult.Data.Order.ChildCount == childCount) {//成人 儿童
                        // PayResidueTime is parsed as a long, and zero or below means the pay
                        // window is over, so the list is fetched again. For example, 0 shows the
                        // time-limit message, while 300 opens PayActivity with the order data.
                        if (Long.parseLong(appResult.Data.Order.PayResidueTime) <= 0) {
                            ToasUtils.newInstance("此订单已超过支付时限，请重新下单。").tosasCenterShort();
                            DataOrder();
                        } else {
                            intent = new Intent(getActivity(), PayActivity.class);
                            intent.putExtra("OrderData", appResult.Data);
                            startActivity(intent);
                        }
                    } else {
                        ToasUtils.newInstance("乘客人数不足,请补填乘机人信息").tosasCenterShort();
                        // The order ID goes to FillPassengerActivity under the key OrderId, unlike
                        // the OrderID key used for the details screen.
                        intent = new Intent(getActivity(), FillPassengerActivity.class);
                        intent.putExtra("OrderId", appResult.Data.Order.OrderID);
                        startActivity(intent);
                    }
                } else {
                    // A Result of false only shows a message; nothing is fetched again.
                    ToasUtils.newInstance("订单信息错误").tosasCenterShort();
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
    public void onDestroy() {
        super.onDestroy();
    }
}
