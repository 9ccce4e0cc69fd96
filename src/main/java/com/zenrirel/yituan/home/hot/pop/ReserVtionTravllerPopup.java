/*
 * Shows a full-screen popup where the user picks travellers for a reservation from the account's
 * saved list, and posts the chosen ones on EventBus. Setup runs once from the constructor: views
 * are looked up, click handlers attached, the list and adapter created, then the list is loaded
 * from the server. The field list is shared by the adapter, the row click handlers, the delete
 * callback and getList, so every load and delete changes that one instance in place. The popup
 * stays registered on EventBus from construction until dismiss, and reloads the list when a
 * TravellerBean event with type 1 arrives.
 */
package com.zenrirel.yituan.home.hot.pop;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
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

public class ReserVtionTravllerPopup extends BasePopupWindow {
    private View view;
    private Intent intent;
    private RecyclerView recyclerView;
    private PopTravellerAdapter adapter;
    private SharedPreferences sharedPreferences;
    private RelativeLayout dismiss;
    private TextView cancle,suer;
    private RelativeLayout popup_traveller_add;
    //旅客列表
    private List<TravellerBean> list;
    //选中的旅客列表
    private List<TravellerBean> checkedList = new ArrayList<>();
    //删除旅客
    private OrderDialog dialog;
    /**
     * Read only in the row click handler: when true, any traveller may be checked; when false,
     * only travellers whose PsgerType is 1.
     */
    boolean isErtong;
    //activity 界面
    private Activity activity;
    public ReserVtionTravllerPopup(Activity activity,boolean isErtong) {
        super(activity);
        this.activity = activity;
        this.isErtong = isErtong;
        setPopupWindowFullScreen(true);
        // Runs after super(activity) and the two field assignments, because the setup steps use
        // activity and the click rule reads isErtong.
        iniCreate();
        // Registered until dismiss so that onMessage can reload the traveller list when a
        // TravellerBean event is posted.
        EventBus.getDefault().register(this);
    }

    @Override
    public void dismiss() {
        // Unregistering here pairs with the register in the constructor, so a dismissed popup no
        // longer reloads on TravellerBean events.
        super.dismiss();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public Animator initShowAnimator() {
        AnimatorSet set = new AnimatorSet();
        // Slides the content up from 250 px below its resting place over 600 ms with an overshoot,
        // while alpha rises from 0.4 to 1 over the first 375 ms; both run together.
        ObjectAnimator transAnimator = ObjectAnimator
                .ofFloat(mAnimaView, "translationY", 250f, 0f).setDuration(600);

        transAnimator.setInterpolator(new OverShootInterpolator());

        ObjectAnimator alphaAnimator = ObjectAnimator
                .ofFloat(mAnimaView, "alpha", 0.4f, 1f).setDuration(375);

        set.playTogether(transAnimator, alphaAnimator);

        return set;
    }

    @Override
    public Animator initExitAnimator() {
        AnimatorSet set = new AnimatorSet();
        // Mirror of the show animation: a 600 ms slide down by 250 px with
        // OverShootInterpolator(-6f), while alpha fades from 1 to 0 over 800 ms, so the fade is
        // still running after the slide ends.
        ObjectAnimator transAnimator = ObjectAnimator
                .ofFloat(mAnimaView, "translationY", 0, 250).setDuration(600);
        transAnimator.setInterpolator(new OverShootInterpolator(-6f));

        ObjectAnimator alphaAnimator = ObjectAnimator
                .ofFloat(mAnimaView, "alpha", 1f, 0f).setDuration(800);

        set.playTogether(transAnimator, alphaAnimator);

        return set;
    }

    @Override
    protected Animation initShowAnimation() {
        // Returns null, so no Animation-based show effect is supplied; the show effect is
        // described only by initShowAnimator.
        return null;
    }

    @Override
    public View getClickToDismissView() {
        dismiss = (RelativeLayout) view.findViewById(R.id.popup_travller_dismiss);
        return dismiss;
    }

    @Override
    public View onCreatePopupView() {
        view = LayoutInflater.from(getContext()).inflate(R.layout.popup_travller_reservation, null);
        return view;
    }

    @Override
    public View initAnimaView() {
        return view.findViewById(R.id.popup_travller_anima);
    }

    private void iniCreate() {
        // Every step below looks up children of view, so all setup is skipped when
        // onCreatePopupView has not yet filled it.
        if (view == null) return;
        // Order matters: listeners need the views from initView, and DataQuery's callback clears
        // list and notifies adapter, so initData must have created both first.
        initView();
        onClick();
        initData();
        DataQuery();
    }

    private void initView() {
        cancle = (TextView) view.findViewById(R.id.popup_travller_cancle);
        suer = (TextView) view.findViewById(R.id.popup_travller_suer);
        sharedPreferences = activity.getSharedPreferences("User", activity.MODE_PRIVATE);
        popup_traveller_add = (RelativeLayout) view.findViewById(R.id.popup_traveller_add);
        recyclerView = (RecyclerView) view.findViewById(R.id.popup_traveller_RecyclerView);
    }

    private void initData() {
        list = new ArrayList<>();

        // The adapter is built on this exact list instance, so later code refills it with
        // clear/addAll instead of assigning a new list; a new instance would leave the adapter
        // showing stale rows.
        adapter = new PopTravellerAdapter(R.layout.item_pop_passenger_list, list);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(adapter);
    }

    public void onClick() {
        popup_traveller_add.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // Opens AddTravellerActivity with the extra "Pop" set to true; the popup's list is
                // refreshed only through onMessage, not on return from this activity.
                intent = new Intent(activity, AddTravellerActivity.class);
                intent.putExtra("Pop",true);
                activity.startActivity(intent);
            }
        });
        cancle.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                //取消
                dismiss();
            }
        });
        //确定
        suer.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                //getlist
                getList();
                //确定选中旅客
                if (checkedList.size()==0){
                    //请选择预约旅客
                    ToasUtils.newInstance("亲，您还没有添加任何旅客，请至少添加一位旅客").tosasCenterShort();
                }else {
                    // Subscribers receive the List itself as the event, then dismiss also
                    // unregisters this popup from EventBus.
                    EventBus.getDefault().post(checkedList);
                    dismiss();
                }
            }
        });

        recyclerView.addOnItemTouchListener(new OnItemChildClickListener() {
            @Override
            public void onSimpleItemChildClick(BaseQuickAdapter baseQuickAdapter, final View view, final int position) {
                switch (view.getId()) {
                    case R.id.passenger_layout:
                        // Toggles isChecked on the tapped row's bean and redraws the whole list;
                        // when isErtong is false and PsgerType is not 1, the row stays unchanged
                        // and a toast is shown.
                        if (isErtong == true || list.get(position).PsgerType == 1) {
                            if (list.get(position).isChecked) {
                                list.get(position).isChecked = false;
                            } else {
                                list.get(position).isChecked = true;
                            }
                            adapter.notifyDataSetChanged();
                        } else {
                            ToasUtils.newInstance("该航班政策不支持儿童").tosasCenterShort();
                        }
                        break;
                    case R.id.passenger_delete:
                        // Deletion happens only after confirmation: doOk sends the row's ID and
                        // its position to deleteData, and the cancel callback just closes the
                        // dialog.
                        dialog = new OrderDialog("您确定要删除旅客？删除后不能找回", new OrderDialog.OK() {
                            @Override
                            public void doOk() {
                                //执行删除操作
                                deleteData(list.get(position).ID, position);
                            }
                        }, new OrderDialog.MISS() {
                            @Override
                            public void miss() {
                                //点击取消
                                dialog.dismiss();
                            }
                        });
                        dialog.show(activity.getFragmentManager(), "删除旅客");
                        break;

                }
            }
        });
    }

    /**
     * 旅客查询
     */
    private void DataQuery() {
        // Each request carries the fixed Sign value, a RequestID from Site.getTime and the account
        // from Site.readGuid; NO_CACHE with cacheTime 0 means the list always comes from the
        // network.
        HttpParams params = new HttpParams();
        params.put("Sign", "123");
        params.put("RequestID", Site.getTime());
        params.put("AccountGuid", Site.readGuid());
        OkGo.<AppResult<TravellerList>>post(Site.QUERY_TRAVELLER)
                .tag(this)
                .params(params)
                .cacheTime(0)
                .cacheMode(CacheMode.NO_CACHE)
                .execute(new DialogCallback<AppResult<TravellerList>>(activity) {
                    @Override
                    public void onSuccess(AppResult<TravellerList> result, Call call, Response response) {
                        LogUtils.e(result);
                        if (result.Result) {
                            // Replaces the contents of the shared list with the server's
                            // UsedTraveller entries, which also discards every isChecked flag set
                            // earlier.
                            list.clear();
                            list.addAll(result.Data.UsedTraveller);
                            adapter.notifyDataSetChanged();
                        } else {
                            // A server-side failure leaves the current list untouched and shows
                            // the server's Message.
                            LogUtils.e(result.Message);
                            ToasUtils.newInstance(result.Message).tosasCenterShort();
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        LogUtils.e(e.getMessage());
                        // Network or parsing errors also leave the list as it was; the exception
                        // message is shown as a toast after the base DialogCallback handling.
                        ToasUtils.newInstance(e.getMessage()).tosasCenterShort();
                    }
                });
    }

    /**
     * 旅客删除
     */
    private void deleteData(int ID, final int position) {
        HttpParams params = new HttpParams();
        params.put("ID", ID);
        params.put("AccountGuid", Site.readGuid());
        params.put("Sign", "123");
        params.put("RequestID", Site.getTime());
        OkGo.<AppResult<AllData>>post(Site.DELETE_TRAVELLER)
                .tag(this)
                .params(params)
                .cacheTime(0)
                .cacheMode(CacheMode.REQUEST_FAILED_READ_CACHE)
                .execute(new DialogCallback<AppResult<AllData>>(activity) {
                    @Override
                    public void onSuccess(AppResult<AllData> result, Call call, Response response) {
                        LogUtils.e(result);
                        if (result.Result) {
                            // Removes the row at the position captured when the delete button was
                            // tapped; since the adapter holds list, the same entry leaves list
                            // too.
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
                        ToasUtils.newInstance("服务器或网络异常").tosasCenterShort();
                    }
                });
    }

    /**
     * Appends every checked traveller to checkedList, in display order.
     */
    public void getList() {
        for (TravellerBean travellerBean : list) {
            if (travellerBean.isChecked == true) {
                checkedList.add(travellerBean);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onMessage(TravellerBean Event) {
        //接受旅客更新消息
        LogUtils.e(Event);
        // Only events whose type is 1 trigger a reload; with ThreadMode.POSTING this handler, and
        // so DataQuery, runs on whichever thread posted the event.
        if (Event.type == 1) {
            DataQuery();
        }
    }
}
