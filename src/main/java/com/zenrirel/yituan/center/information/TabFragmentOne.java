/*
 * Lists the account's frequent travellers and lets the user add, edit or delete them. initData
 * attaches a TravellerAdapter to the shared list and loads it with DataQuery. The add button and
 * item taps open AddTravellerActivity for a result, and a result code of 1 reloads the list. A
 * delete comes back through inforDeleteCallBack, which posts the traveller ID and removes the row
 * only when the server reports success.
 */
package com.zenrirel.yituan.center.information;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import com.apkfuns.logutils.LogUtils;
import com.zenrirel.yituan.R;
import com.zenrirel.yituan.base.AllData;
import com.zenrirel.yituan.base.BaseFragment;
import com.zenrirel.yituan.base.Site;
import com.zenrirel.yituan.base.okgo.AppResult;
import com.zenrirel.yituan.base.okgo.DialogCallback;
import com.zenrirel.yituan.center.information.adapter.InforDeleteCallBack;
import com.zenrirel.yituan.center.information.adapter.TravellerAdapter;
import com.zenrirel.yituan.center.information.infoadd.AddTravellerActivity;
import com.zenrirel.yituan.center.information.infoadd.bean.TravellerBean;
import com.zenrirel.yituan.center.information.infoadd.bean.TravellerList;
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

public class TabFragmentOne extends BaseFragment {
    private RelativeLayout fragment_add_traveller;
    private RecyclerView tabOneRecycler;
    private Intent intent;
    private List<TravellerBean> list;
    private TravellerAdapter adapter;
    private int count=0;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_tab_fragment_one;
    }

    @Override
    protected void beforeInitView() {

    }

    @Override
    protected void initView(View view) {
        fragment_add_traveller = findViewByIdNoCast(R.id.fragment_add_traveller);
        tabOneRecycler = findViewByIdNoCast(R.id.tab_one_recycler);
        setOnClick(fragment_add_traveller);

    }

    @Override
    protected void initData() {
        list = new ArrayList<>();
        // The adapter is given this very list, so the later clear and addAll on list change what
        // it shows once it is notified; list must never be replaced by a new object.
        adapter = new TravellerAdapter(R.layout.item_info, list);
        adapter.setInforDeleteCallBack(inforDeleteCallBack);
        tabOneRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));//设置展示属性
        tabOneRecycler.setAdapter(adapter);
        // The adapter is attached before the query starts, so the success callback always has a
        // view to refresh.
        DataQuery();
        setClick();
    }
    @Override
    public void onClick(View view) {

        switch (view.getId()) {

            case R.id.fragment_add_traveller://添加常旅客
                intent = new Intent(getActivity(), AddTravellerActivity.class);
                startActivityForResult(intent, 0);
                break;

        }

    }

    /**
     *
     * 请求查询数据
     */
    private void DataQuery() {
        HttpParams params = new HttpParams();
        // RequestID is taken from Site.getTime() for each request, so repeated queries send
        // different values.
        params.put("Sign", "123");
        params.put("RequestID", Site.getTime());
        params.put("AccountGuid", Site.readGuid());

        // Tagged with this fragment so requests can be cancelled by tag; NO_CACHE with a cache
        // time of 0 means every call goes to the network.
        OkGo.<AppResult<TravellerList>>post(Site.QUERY_TRAVELLER)
                .tag(this)
                .params(params)
                .cacheTime(0)
                .cacheMode(CacheMode.NO_CACHE)

                .execute(new DialogCallback<AppResult<TravellerList>>(getActivity()) {

                    @Override
                    public void onSuccess(AppResult<TravellerList> responseBeanResponse, Call call, Response response) {
                        LogUtils.e(responseBeanResponse);
                        // When Result is false the current rows and the visibility of tab_one_tv
                        // stay as they were.
                        if (responseBeanResponse.Result) { //请求成功
                            list.clear();//清理之前的集合

                            list.addAll(responseBeanResponse.Data.UsedTraveller);
                            adapter.notifyDataSetChanged();//刷新数据
                            // An empty reply hides tab_one_tv and any rows show it; for example 0
                            // travellers gives GONE and 3 travellers gives VISIBLE.
                            if (list.size() == 0) {

                                findViewByIdNoCast(R.id.tab_one_tv).setVisibility(View.GONE);
                            } else {

                                findViewByIdNoCast(R.id.tab_one_tv).setVisibility(View.VISIBLE);
                            }
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        // Runs DialogCallback's own error handling before logging and showing the
                        // generic error toast.
                        super.onError(call, response, e);
                        LogUtils.e(e.getMessage());
                        ToasUtils.newInstance(getString(R.string.error_message)).tosasCenterShort();
                    }
                });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The request code is not checked, so any child that returns result code 1 triggers a
        // reload.
        super.onActivityResult(requestCode, resultCode, data);
        //每次添加之后回来数据更新
        if (resultCode == 1) {//有数据更新
            DataQuery();
        }
    }

    /**
     * 修改常旅客信息的相关设定
     */
    public void setClick() {

        // Taps land on child views of a row; only item_info_layout is handled, and other child ids
        // do nothing.
        tabOneRecycler.addOnItemTouchListener(new OnItemChildClickListener() {
            @Override
            public void onSimpleItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.item_info_layout://修改常旅客信息，传值至添加页面
                        intent=new Intent(getActivity(),AddTravellerActivity.class);
                        // The tapped bean is read from the adapter's data, which is the same list
                        // as list, and the info flag is set to true, unlike the add button's
                        // launch, which passes no extras.
                        intent.putExtra("TravellerBean",adapter.getData().get(position));
                        intent.putExtra("info",true);//传递
                        startActivityForResult(intent,0);
                        break;
                }
            }
        });

    }

    /**
     * item删除操作的回调
     */
    private InforDeleteCallBack inforDeleteCallBack = new InforDeleteCallBack(){
        @Override
        public void delete(int position) {

            // NO_POSITION (-1) is skipped so list.get is never called with a negative index.
            if (position != RecyclerView.NO_POSITION) {
                // The server ID comes from the row at the reported position, and that same
                // position is later used to remove the row.
                deleteData(list.get(position).ID,position);
            }

        }
    };

    /**
     * 删除常旅客，成功后从列表移除
     * @param ID
     */
    private void deleteData(int ID,int position) {

        HttpParams params = new HttpParams();
        params.put("ID",ID);
        params.put("AccountGuid", Site.readGuid());
        params.put("Sign", "123");
        params.put("RequestID", Site.getTime());


        // Unlike the query, this request uses REQUEST_FAILED_READ_CACHE, so a failed network
        // request can fall back to a cached reply.
        OkGo.<AppResult<AllData>>post(Site.DELETE_TRAVELLER)
                .tag(this)
                .params(params)
                .cacheTime(0)
                .cacheMode(CacheMode.REQUEST_FAILED_READ_CACHE)

                .execute(new DialogCallback<AppResult<AllData>>(getActivity()) {

                    @Override
                    public void onSuccess(AppResult<AllData> responseBeanResponse, Call call, Response response) {
                        LogUtils.e(responseBeanResponse);
                        if (responseBeanResponse.Result) { //请求成功
                            // Removes the row at the position captured when the delete was
                            // requested; adapter.remove updates the shared list and notifies the
                            // view, so no reload is needed.
                            adapter.remove(position);
                            ToasUtils.newInstance("删除成功").tosasCenterShort();
                        } else {
                            ToasUtils.newInstance("删除失败").tosasCenterShort();
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        // The generic error toast is shown and the row stays in the list.
                        super.onError(call, response, e);
                        LogUtils.e(e.getMessage());
                        ToasUtils.newInstance(getString(R.string.error_message)).tosasCenterShort();
                    }
                });

    }


}
