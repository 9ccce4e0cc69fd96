/*
 * Shows a full-screen popup that lets the user pick travellers for an order, limited by adult and
 * child counts given at construction. The constructor builds the views, loads the account's saved
 * travellers from the server into a RecyclerView, and registers on EventBus until dismiss
 * unregisters it. Tapping a row toggles its check mark on the bean in the shared list. Confirming
 * recounts the checked rows in getList, checks them against the limits and posts the selection on
 * EventBus. A row can be deleted on the server after a confirmation dialog, and a TravellerBean
 * event with type 1 reloads the list.
 */
package com.zenrirel.yituan.home.oneway.pop;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.apkfuns.logutils.LogUtils;
import com.zenrirel.yituan.R;
import com.zenrirel.yituan.base.AllData;
import com.zenrirel.yituan.base.OrderDialog;
import com.zenrirel.yituan.base.Site;
import com.zenrirel.yituan.base.okgo.AppResult;
import com.zenrirel.yituan.base.okgo.DialogCallback;
import com.zenrirel.yituan.center.information.infoadd.AddTravellerActivity;
import com.zenrirel.yituan.center.information.infoadd.bean.TravellerBean;
import com.zenrirel.yituan.center.information.infoadd.bean.TravellerList;
import com.zenrirel.yituan.home.oneway.adapter.PopTravellerAdapter;
import com.zenrirel.yituan.tool.NoDoubleClickListener;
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

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import razerdp.basepopup.BasePopupWindow;

public class TravllerPopup extends BasePopupWindow {

    /**
     * The hosting activity supplies the preferences, the fragment manager for the delete dialog,
     * and the context for starting AddTravellerActivity and for the request callbacks.
     */
    private Activity activity;
    /**
     * Root of the inflated layout, set in onCreatePopupView; every findViewById call in this class
     * reads from it.
     */
    private View view;
    private TextView cancle, suer;
    private RelativeLayout dismiss, popup_traveller_add;

    private SharedPreferences sharedPreferences;
    private OrderDialog dialog;
    private Intent intent;

    private RecyclerView recyclerView;
    private PopTravellerAdapter adapter;
    /**
     * list is the adapter's backing data and is only created in initData. checkedList exists from
     * construction and is rebuilt by getList on each confirm.
     */
    private List<TravellerBean> list, checkedList = new ArrayList<>();

    private int adultLimit, childLimit;
    private int adultChecked, childChecked;

    /**
     * adultLimit and childLimit are the upper limits for the selected adults and children checked
     * on confirm. adultChecked and childChecked hold the counts that getList last computed.
     */
    public TravllerPopup(Activity activity, int adultLimit, int childLimit) {
        super(activity);
        this.activity = activity;
        this.adultLimit = adultLimit;
        this.childLimit = childLimit;
        setPopupWindowFullScreen(true);
        iniCreate();
        // Registration lasts until dismiss, so onMessage can reload the list while the popup is
        // alive.
        EventBus.getDefault().register(this);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Pairs with the register call in the constructor, so a dismissed popup no longer receives
        // TravellerBean events.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public Animator initShowAnimator() {
        // Both animators start together: the content slides up 250 px into place over 600 ms with
        // an overshoot, while its alpha rises from 0.4 to 1 within the first 375 ms.
        AnimatorSet set = new AnimatorSet();
        ObjectAnimator shIn = ObjectAnimator.ofFloat(mAnimaView, "translationY", 250, 0).setDuration(600);
        shIn.setInterpolator(new OverShootInterpolator());
        ObjectAnimator shAlin = ObjectAnimator.ofFloat(mAnimaView, "alpha", 0.4f, 1.0f).setDuration(375);
        set.playTogether(shIn, shAlin);
        return set;
    }

    @Override
    protected Animation initShowAnimation() {
        // No view Animation is given here; the show effect comes from initShowAnimator.
        return null;
    }

    @Override
    public Animator initExitAnimator() {
        // This reverses the show animation: the content slides down 250 px over 600 ms while
        // fading fully out over 800 ms, so the fade ends 200 ms after the slide.
        AnimatorSet set = new AnimatorSet();
        ObjectAnimator shIn = ObjectAnimator.ofFloat(mAnimaView, "translationY", 0, 250).setDuration(600);
        shIn.setInterpolator(new OverShootInterpolator(-6.f));
        ObjectAnimator shAlin = ObjectAnimator.ofFloat(mAnimaView, "alpha", 1.0f, 0f).setDuration(800);
        set.playTogether(shIn, shAlin);
        return set;
    }

    @Override
    public View getClickToDismissView() {
        // The dismiss field is also assigned here, from the same layout root.
        dismiss = view.findViewById(R.id.popup_travller_dismiss);
        return dismiss;
    }

    @Override
    public View onCreatePopupView() {
        // Inflated with a null parent, so the root's layout parameters are not resolved against
        // any container.
        view = LayoutInflater.from(getContext()).inflate(R.layout.popup_travller_reservation, null);
        return view;

    }

    @Override
    public View initAnimaView() {
        // The view returned here is the one that both animators move and fade.
        return view.findViewById(R.id.popup_travller_anima);
    }


    private void iniCreate() {
        // view is only set in onCreatePopupView; if it is still null when the constructor reaches
        // this point, no views, listeners, adapter or query are set up. initView must run first
        // because onClick and initData use the views it finds.
        if (view != null) {
            initView();
            onClick();
            initData();
            DataQuery();
        }
    }

    private void initView() {
        cancle = view.findViewById(R.id.popup_travller_cancle);
        suer = view.findViewById(R.id.popup_travller_suer);
        sharedPreferences = activity.getSharedPreferences("User", Context.MODE_PRIVATE);
        popup_traveller_add = view.findViewById(R.id.popup_traveller_add);
        recyclerView = view.findViewById(R.id.popup_traveller_RecyclerView);
    }

    private void initData() {
        list = new ArrayList<>();
        // The adapter is built on this list object, so later changes must mutate list in place and
        // then notify the adapter.
        adapter = new PopTravellerAdapter(R.layout.item_pop_passenger_list, list);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(adapter);
    }

    public void onClick() {
        popup_traveller_add.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // The popup is not dismissed here, so it is still showing and still registered
                // when the user comes back from the add screen.
                intent = new Intent(activity, AddTravellerActivity.class);
                intent.putExtra("Pop", true);
                activity.startActivity(intent);
            }
        });

        cancle.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // Closing without confirming posts nothing, and any check marks stay on the beans
                // in list.
                dismiss();
            }
        });

        suer.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // getList must run first because it resets checkedList, adultChecked and
                // childChecked from the current check marks. The checks below would otherwise use
                // the counts from the previous confirm.
                getList();
                // The order matters: an empty selection is rejected before either limit is
                // checked. Example: with adultLimit=2, childLimit=0 and two type-1 travellers plus
                // one other selected, adultChecked=2 and childChecked=1. The adult check passes and
                // the child check fails with the "no children" message.
                if (checkedList.size() == 0) {
                    ToasUtils.newInstance("亲，您还没有添加任何旅客，请至少添加一位旅客").tosasCenterShort();
                } else if (adultLimit < adultChecked) {
                    if (adultLimit == 0) {
                        ToasUtils.newInstance("成人人数已达订单上限").tosasCenterShort();
                    } else {
                        ToasUtils.newInstance("成人人数不能超过" + adultLimit + "人").tosasCenterShort();
                    }
                } else if (childLimit < childChecked) {
                    if (childLimit == 0) {
                        ToasUtils.newInstance("该航班政策不支持儿童").tosasCenterShort();
                    } else {
                        ToasUtils.newInstance("儿童人数不能超过" + childLimit + "人").tosasCenterShort();
                    }
                } else {
                    // The posted list is the checkedList field itself, so a later getList call
                    // clears and refills the same object.
                    EventBus.getDefault().post(checkedList);
                    dismiss();
                }
            }
        });

        recyclerView.addOnItemTouchListener(new OnItemChildClickListener() {
            @Override
            public void onSimpleItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, final int position) {
                // Clicks on a row's child views are told apart by view id; any other id is
                // ignored.
                switch (view.getId()) {
                    case R.id.passenger_delete:
                        dialog = new OrderDialog("您确定要删除旅客信息？删除后不能找回", new OrderDialog.OK() {
                            @Override
                            public void doOk() {
                                // position is the adapter position captured when the delete button
                                // was clicked. The row is only removed after the server confirms
                                // the delete.
                                deleteData(list.get(position).ID, position);
                            }
                        }, new OrderDialog.MISS() {
                            @Override
                            public void miss() {
                                // Cancelling closes the dialog without sending any request.
                                dialog.dismiss();
                            }
                        });
                        dialog.show(activity.getFragmentManager(), "删除旅客");
                        break;
                    case R.id.passenger_layout:
                        // The flag is flipped on the bean itself, so the selection lives in list
                        // and lasts until DataQuery refills it.
                        if (list.get(position).isChecked) {
                            list.get(position).isChecked = false;
                        } else {
                            list.get(position).isChecked = true;
                        }
                        LogUtils.e(list.get(position).PsgerCardID + "");
                        // A full refresh redraws every row, even though only one bean changed.
                        adapter.notifyDataSetChanged();
                        break;
                }
            }
        });
    }

    private void DataQuery() {
        HttpParams params = new HttpParams();
        params.put("Sign", "123");
        params.put("RequestID", Site.getTime());
        params.put("AccountGuid", Site.readGuid());

        // The request is tagged with the activity and never cached, so each call fetches fresh
        // data.
        OkGo.<AppResult<TravellerList>>post(Site.QUERY_TRAVELLER)
                .tag(activity)
                .params(params)
                .cacheTime(0)
                .cacheMode(CacheMode.NO_CACHE)
                .execute(new DialogCallback<AppResult<TravellerList>>(activity) {
                    @Override
                    public void onSuccess(AppResult<TravellerList> appResult, Call call, Response response) {
                        LogUtils.e(appResult);
                        if (appResult.Result) {

                            // Clearing and refilling keeps the list reference that the adapter
                            // holds. The new beans replace the old ones, so check marks set on the
                            // old beans are lost with them.
                            list.clear();
                            list.addAll(appResult.Data.UsedTraveller);
                            adapter.notifyDataSetChanged();
                        } else {
                            LogUtils.e(appResult.Message);
                            // On a failed result the server's Message is logged and shown, and the
                            // current rows stay as they were.
                            ToasUtils.newInstance(appResult.Message).tosasCenterShort();
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        LogUtils.e(e.getMessage());
                        // Request errors show the exception's own message as the toast.
                        ToasUtils.newInstance(e.getMessage()).tosasCenterShort();
                    }
                });
    }

    /**
     * ID identifies the traveller on the server. position is the row that is removed from the
     * adapter once the server reports success.
     */
    private void deleteData(int ID, final int position) {
        HttpParams params = new HttpParams();
        params.put("ID", ID);
        params.put("AccountGuid", Site.readGuid());
        params.put("Sign", "123");
        params.put("RequestID", Site.getTime());

        // Unlike DataQuery, this request is tagged with the popup itself and uses
        // REQUEST_FAILED_READ_CACHE with a cache time of 0.
        OkGo.<AppResult<AllData>>post(Site.DELETE_TRAVELLER)
                .tag(this)
                .params(params)
                .cacheTime(0)
                .cacheMode(CacheMode.REQUEST_FAILED_READ_CACHE)
                .execute(new DialogCallback<AppResult<AllData>>(activity) {
                    @Override
                    public void onSuccess(AppResult<AllData> appResult, Call call, Response response) {
                        LogUtils.e(appResult);
                        if (appResult.Result) {
                            // The adapter removes the row from the same list object, so later
                            // getList calls no longer see that traveller.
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
                        // Here the toast shows the app's generic error string instead of the
                        // exception message.
                        ToasUtils.newInstance(activity.getString(R.string.error_message)).tosasCenterShort();
                    }
                });
    }

    public void getList() {
        // All three values are reset first, so the counts reflect only the current check marks.
        // Example: three checked beans with PsgerType 1, 1 and 2 give adultChecked=2,
        // childChecked=1 and a checkedList of size 3.
        checkedList.clear();
        adultChecked = 0;
        childChecked = 0;
        // Only checked travellers are collected. PsgerType 1 counts toward adultChecked, and every
        // other value counts toward childChecked.
        for (TravellerBean listBean : list) {
            if (listBean.isChecked) {
                checkedList.add(listBean);
                if (listBean.PsgerType == 1) {
                    adultChecked++;
                } else {
                    childChecked++;
                }
            }
        }
    }

    /**
     * POSTING mode runs the handler on the thread that posted the event, so the reload request is
     * started from that thread.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onMessage(TravellerBean travellerBean) {
        LogUtils.e(travellerBean);
        // Only events with type 1 trigger a reload; any other TravellerBean post is just logged.
        if (travellerBean.type == 1) {
            DataQuery();
        }
    }
}
