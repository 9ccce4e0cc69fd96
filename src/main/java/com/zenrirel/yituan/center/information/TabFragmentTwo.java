/*
 * Shows the account's saved addresses in a tab, fetching them from the server the first time the
 * tab is shown, and supports adding, opening and deleting entries. Both the header row and a row
 * tap start AddAddressActivity for a result, and a result code of 2 refreshes the whole list
 * through DataQuery. The adapter's delete callback leads to deleteData, which drops the row from
 * the adapter only when the server confirms. list is passed to SiteAdapter, and the row-click and
 * delete handlers index it by position to get the AddressBean.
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
import com.zenrirel.yituan.base.okgo.StringCallback;
import com.zenrirel.yituan.center.information.adapter.InforDeleteCallBack;
import com.zenrirel.yituan.center.information.adapter.SiteAdapter;
import com.zenrirel.yituan.center.information.infoadd.AddAddressActivity;
import com.zenrirel.yituan.center.information.infoadd.bean.AddressBean;
import com.zenrirel.yituan.center.information.infoadd.bean.AddressList;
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

public class TabFragmentTwo extends BaseFragment {
    private RelativeLayout tab_two_address;
    private RecyclerView tab_two_recycler;

    /**
     * True until the first visible load has run; after that, reloads come only from
     * onActivityResult.
     */
    private boolean isFirst = true;

    private List<AddressBean> list;
    private SiteAdapter adapter;
    private Intent intent;
    /**
     * Forwards the adapter's delete requests, skipping RecyclerView.NO_POSITION (-1) so that
     * list.get is never called with -1.
     */
    private InforDeleteCallBack inforDeleteCallBack = new InforDeleteCallBack() {
        @Override
        public void delete(int position) {
            if (position != RecyclerView.NO_POSITION) {
                deleteData(position);
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_tab_fragment_two;
    }

    @Override
    protected void beforeInitView() {

    }

    @Override
    protected void initView(View rootView) {
        tab_two_address = findViewByIdNoCast(R.id.tab_two_address);
        tab_two_recycler = findViewByIdNoCast(R.id.tab_two_recycler);

        // Header taps are handled in onClick.
        setOnClick(tab_two_address);

    }

    @Override
    protected void initData() {
        list = new ArrayList<>();

        // Rows use the item_info layout, and the delete callback links the adapter's delete
        // control to deleteData.
        adapter = new SiteAdapter(R.layout.item_info, list);
        adapter.setInforDeleteCallBack(inforDeleteCallBack);

        tab_two_recycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        tab_two_recycler.setAdapter(adapter);

        setClick();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tab_two_address:
                intent = new Intent(getActivity(), AddAddressActivity.class);
                // Starts an empty address form with request code 0, the same code a row tap uses,
                // so only the result code decides what happens next.
                startActivityForResult(intent, 0);

                break;
        }
    }


    /*数据查询*/
    private void DataQuery() {
        HttpParams params = new HttpParams();
        params.put("Sign", "123");
        params.put("RequestID", Site.getTime());
        params.put("AccountGuid", Site.readGuid());

        // NO_CACHE and cacheTime 0 make each refresh a fresh network request.
        OkGo.post(Site.QUERY_ADDRESS)
                .tag(this)
                .params(params)
                .cacheTime(0)
                .cacheMode(CacheMode.NO_CACHE)
                .execute(new StringCallback<AppResult<AddressList>>() {
                    @Override
                    public void onSuccess(AppResult<AddressList> appResult, Call call, Response response) {
                        LogUtils.e(appResult);
                        // If Result is false, the current rows and the tab_Two_tv visibility are
                        // kept as they are.
                        if (appResult.Result) {
                            // The list is refilled in place, so the reference held by the click
                            // and delete handlers stays valid, and then every row is redrawn.
                            list.clear();
                            list.addAll(appResult.Data.Address);
                            adapter.notifyDataSetChanged();
                            // Hides tab_Two_tv for an empty result and shows it when at least one
                            // address came back; for example, 0 gives GONE and 1 gives VISIBLE.
                            if(list.size()==0){
                                findViewByIdNoCast(R.id.tab_Two_tv).setVisibility(View.GONE);
                            }else{
                                findViewByIdNoCast(R.id.tab_Two_tv).setVisibility(View.VISIBLE);
                            }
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
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (resultCode) {
            case 2:
                DataQuery();
                break;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        if (isVisibleToUser && isFirst) {
            DataQuery();
            isFirst = false;
        }
        super.setUserVisibleHint(isVisibleToUser);
    }


    private void setClick() {
        //recyclerview 点击
        tab_two_recycler.addOnItemTouchListener(new OnItemChildClickListener() {
            @Override
            public void onSimpleItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.item_info_layout:
                        intent = new Intent(getActivity(), AddAddressActivity.class);
                        intent.putExtra("AddressBean", list.get(position));
                        // Sends the tapped AddressBean along with info set to true, alongside the
                        // same request code 0 used for adding.
                        intent.putExtra("info", true);
                        startActivityForResult(intent, 0);
                        break;
                }
            }
        });
    }


    /**
     * Posts the ID of the row at position. The final position is reused on success: removing row 1
     * posts list.get(1).ID, then calls adapter.remove(1) if Result is true.
     */
    private void deleteData(final int position) {
        HttpParams params = new HttpParams();
        params.put("ID", list.get(position).ID);
        params.put("AccountGuid", Site.readGuid());
        params.put("Sign", "123");
        params.put("RequestID", Site.getTime());

        OkGo.post(Site.DELETE_ADDRESS)
                .tag(this)
                .params(params)
                .cacheTime(0)
                .cacheMode(CacheMode.REQUEST_FAILED_READ_CACHE)
                .execute(new DialogCallback<AppResult<AllData>>(getActivity()) {
                    @Override
                    public void onSuccess(AppResult<AllData> appResult, Call call, Response response) {
                        LogUtils.e(appResult);
                        // The row is dropped only after the server confirms; a false Result shows
                        // the failure toast and keeps the row.
                        if (appResult.Result) {
                            adapter.remove(position);
                            ToasUtils.newInstance("删除成功").tosasCenterShort();
                        } else {
                            ToasUtils.newInstance("删除失败").tosasCenterShort();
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


}
