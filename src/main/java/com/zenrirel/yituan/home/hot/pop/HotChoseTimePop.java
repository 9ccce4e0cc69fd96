/*
 * Shows a full-screen popup with the flight options of one hot route and turns the user's choice
 * into a reservation. The constructor fills the header from the route bean and attaches a
 * ChoseTimeAdapter over an empty list. It then wires the buttons and starts a POST that fetches
 * options by BatchNo and appends them to that list. Tapping a row checks only that HotPolicy and
 * stores its index. The confirm button needs that index and opens ReservationActivity with the
 * chosen PolicyId plus the route's PolicySource and CabinCode.
 */
package com.zenrirel.yituan.home.hot.pop;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.apkfuns.logutils.LogUtils;
import com.zenrirel.yituan.R;
import com.zenrirel.yituan.base.Site;
import com.zenrirel.yituan.base.okgo.AppResult;
import com.zenrirel.yituan.base.okgo.StringCallback;
import com.zenrirel.yituan.home.flightcustom.searchlist.details.bean.ReservationBean;
import com.zenrirel.yituan.home.hot.adapter.ChoseTimeAdapter;
import com.zenrirel.yituan.home.hot.bean.HotCityBean;
import com.zenrirel.yituan.home.hot.bean.HotPolicy;
import com.zenrirel.yituan.home.hot.bean.HotPolicyData;
import com.zenrirel.yituan.home.hot.reservation.ReservationActivity;
import com.zenrirel.yituan.tool.OverShootInterpolator;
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

import razerdp.basepopup.BasePopupWindow;

public class HotChoseTimePop extends BasePopupWindow {
    private View view;
    private RelativeLayout dismiss;
    private TextView popup_hot_cityGo;
    private TextView popup_hot_cityTo;
    private RecyclerView recycler;
    private ChoseTimeAdapter adapter;
    private LinearLayout pop_hot_cancel;
    private LinearLayout pop_hot_sure;
    /**
     * -1 means no row has been chosen yet. Otherwise it is an index into list.
     */
    private int checkedPosition = -1;
    private Intent intent;
    /**
     * Shared with the adapter: the request appends to it, and item clicks set its isChecked flags.
     */
    private List<HotPolicy> list;
    private  Activity activity;
    private HotCityBean hotCityBean;

    public HotChoseTimePop(Activity activity, HotCityBean hotCityBean) {
        super(activity);
        this.activity = activity;
        this.hotCityBean = hotCityBean;
        setPopupWindowFullScreen(true);
        // initView must run before setOnClick, which uses the views, list and adapter it creates
        // and then starts the request.
        initView();
        setOnClick();
    }


    /**
     * Slides the content panel up 250 px over 600 ms with an overshoot, and at the same time fades
     * it from 0.4 to full opacity over 375 ms.
     */
    @Override
    public Animator initShowAnimator() {
        // 创建组合动画
        AnimatorSet set = new AnimatorSet();
        // 设置平移动画
        ObjectAnimator transAnimator = ObjectAnimator.ofFloat(mAnimaView, "translationY", 250, 0)
                .setDuration(600);

        transAnimator.setInterpolator(new OverShootInterpolator());
        // 设置透明度动画
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(mAnimaView,
                "alpha", 0.4f, 1f).setDuration(375);
        // 动画集合
        set.playTogether(transAnimator, alphaAnimator);
        return set;
    }

    @Override
    public Animator initExitAnimator() {
        // 创建组合动画
        AnimatorSet set = new AnimatorSet();
        // 设置平移动画
        ObjectAnimator transAnimator = ObjectAnimator.ofFloat(mAnimaView, "translationY", 0, 250)
                .setDuration(600);
        // The slide back down takes 600 ms, but the fade-out runs 800 ms, so the exit lasts 800
        // ms.
        transAnimator.setInterpolator(new OverShootInterpolator(-6.f));
        // 设置透明度动画
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(mAnimaView,
                "alpha", 1f, 0f).setDuration(800);
        // 动画集合
        set.playTogether(transAnimator, alphaAnimator);
        return set;
    }

    @Override
    protected Animation initShowAnimation() {
        // No Animation is given for showing; the show effect defined here is the Animator from
        // initShowAnimator.
        return null;
    }

    @Override
    public View initAnimaView() {
        // The panel returned here is the view the animators move as mAnimaView.
        return view.findViewById(R.id.ChoseTime_neirong);
    }

    @Override
    public View getClickToDismissView() {
        // Tapping this layout closes the popup. The reference is also kept in dismiss.
        dismiss = (RelativeLayout) view.findViewById(R.id.ChoseTime_guanbi);
        return dismiss;
    }

    @Override
    public View onCreatePopupView() {
        view = LayoutInflater.from(getContext()).inflate(R.layout.popup_hot_chose, null);
        return view;
    }

    private void initView() {
        // Does nothing if onCreatePopupView has not yet inflated view.
        if (view != null) {
            pop_hot_sure = (LinearLayout) view.findViewById(R.id.pop_hot_sure);// 预定
            popup_hot_cityGo = (TextView) view.findViewById(R.id.popup_hot_cityGo);//出发城市
            popup_hot_cityTo = (TextView) view.findViewById(R.id.popup_hot_cityTo);//目的地城市
            recycler = (RecyclerView) view.findViewById(R.id.ChoseTime_recyclerview);
            pop_hot_cancel = (LinearLayout) view.findViewById(R.id.pop_hot_cancel);// 取消
            //数据
            popup_hot_cityGo.setText(hotCityBean.DepartureCity);
            popup_hot_cityTo.setText(hotCityBean.ArrivalCity);
            list = new ArrayList<>();
            adapter = new ChoseTimeAdapter(R.layout.item_popup_hot_chose, list);
            recycler.setLayoutManager(new LinearLayoutManager(activity));
            recycler.setAdapter(adapter);
        }
    }

    private void setOnClick() {
        pop_hot_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirming with no selection only shows a prompt and keeps the popup open.
                if (checkedPosition == -1) {
                    ToasUtils.newInstance("请选择航段日期").tosasCenterShort();
                } else {
                    ReservationBean bean = new ReservationBean();
                    // checkedPosition is a position in list. PolicySource and Cabin come from the
                    // route, not from the chosen policy.
                    bean.PolicyId = list.get(checkedPosition).PolicyId;
                    bean.PolicySource = hotCityBean.PolicySource;
                    bean.Cabin = hotCityBean.CabinCode;
                    intent = new Intent(activity, ReservationActivity.class);
                    intent.putExtra("ReservationBean", bean);
                    activity.startActivity(intent);
                    dismiss();
                }
            }
        });
        pop_hot_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Fires for the block views that ChoseTimeAdapter registers with addOnClickListener, so
        // position is the row's index in list.
        recycler.addOnItemTouchListener(new OnItemChildClickListener() {
            @Override
            public void onSimpleItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Clears every other flag so that at most one policy is checked. For example,
                // tapping row 2 after row 0 unchecks 0 and checks 2.
                for (int i = 0; i < list.size(); i++) {
                    if (i == position) {
                        list.get(i).isChecked = true;
                    } else {
                        list.get(i).isChecked = false;
                    }
                }
                // A full refresh redraws every row's check image from the flags.
                adapter.notifyDataSetChanged();
                checkedPosition = position;
            }
        });
        // Runs once, from the constructor, so options arrive only through this request.
        DataTime();
    }

    private void DataTime() {
        HttpParams params = new HttpParams();
        params.put("Sign", "123");
        params.put("RequestID", Site.getTime());
        params.put("BatchNo", hotCityBean.BatchNo);
        // Caching is off, so each popup fetches fresh options. tag(this) labels the request with
        // this popup in OkGo.
        OkGo.post(Site.HOTCITY_TIME).tag(this).params(params).cacheTime(0).cacheMode(CacheMode.NO_CACHE).execute(new StringCallback<AppResult<HotPolicyData>>() {
            @Override
            public void onSuccess(AppResult<HotPolicyData> appResult, Call call, Response response) {
                LogUtils.e(appResult);
                // Options are appended only when the server reports success and returns a list.
                // Otherwise the server's Message is shown as a toast.
                if (appResult.Result && appResult.Data.HotFlightList != null) {
                    list.addAll(appResult.Data.HotFlightList);
                    adapter.notifyDataSetChanged();
                } else {
                    ToasUtils.newInstance(appResult.Message).tosasCenterShort();
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                // Logs the failure after the base callback has handled it. The list keeps whatever
                // it held before.
                LogUtils.e(e.getMessage());
            }
        });
    }
}
