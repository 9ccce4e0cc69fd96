/*
 * A full-screen price picker that lists PriceBean entries, lets the user mark exactly one, and
 * posts the chosen bean on the EventBus default bus. The constructor copies the list, then
 * initView binds the inflated view and adapter, then setOnClick wires the buttons and rows. Row
 * taps and the confirm button share the isChecked flags on the beans in list.
 */
package com.zenrirel.yituan.home.oneway.pop;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zenrirel.yituan.MainActivity;
import com.zenrirel.yituan.R;
import com.zenrirel.yituan.home.oneway.adapter.ChosePriceAdapter;
import com.zenrirel.yituan.home.oneway.bean.PriceBean;
import com.zenrirel.yituan.tool.OverShootInterpolator;
import com.zenrirel.yituan.tool.ToasUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import razerdp.basepopup.BasePopupWindow;

public class ChosePricePop extends BasePopupWindow {

    private View view;
    private RelativeLayout dismiss;
    private RecyclerView recycler;
    private Intent intent;
    private LinearLayout pop_price_cancel,pop_price_sure;
    /**
     * Holds the same PriceBean objects the caller passed in, since addAll copies only references,
     * so isChecked and type changes made here are visible on the caller's beans too.
     */
    private List<PriceBean> list=new ArrayList<>();
    private ChosePriceAdapter adapter;
    private MainActivity activity;
    /**
     * Copied onto the chosen bean before it is posted, so a subscriber can tell which picker sent
     * it.
     */
    private int type=0;

    public ChosePricePop(MainActivity context,List<PriceBean> list,int type) {
        super(context);
        this.activity=context;
        this.type=type;
        this.list.addAll(list);
        setPopupWindowFullScreen(true);
        // initView fills the fields only when view is already set, and setOnClick uses those
        // fields, so setOnClick must run after initView.
        initView();
        setOnClick();
    }
    @Override
    public Animator initShowAnimator() {
        AnimatorSet set = new AnimatorSet();
        // Slides the content up from 250 px below to its place while fading from 0.4 to full
        // alpha, both over 300 ms.
        ObjectAnimator up = ObjectAnimator.ofFloat(mAnimaView, "translationY", 250, 0).setDuration(300);
        up.setInterpolator(new OverShootInterpolator());
        ObjectAnimator alpha= ObjectAnimator.ofFloat(mAnimaView,"alpha",0.4f,1).setDuration(300);
        set.playTogether( up ,alpha);
        return set;
    }

    @Override
    public Animator initExitAnimator() {
        AnimatorSet set = new AnimatorSet();
        // Mirrors the show animation: it drops 250 px and fades to 0 over the same 300 ms.
        ObjectAnimator up = ObjectAnimator.ofFloat(mAnimaView, "translationY", 0, 250).setDuration(300);
        up.setInterpolator(new OverShootInterpolator(-6));
        ObjectAnimator alpha= ObjectAnimator.ofFloat(mAnimaView,"alpha",1f,0f).setDuration(300);
        set.playTogether( up,alpha);
        return set;
    }

    @Override
    protected Animation initShowAnimation() {
        return null;
    }
    @Override
    public View initAnimaView() {
        return view.findViewById(R.id.ChosePrcei_neirong);
    }

    @Override
    public View getClickToDismissView() {
        dismiss = (RelativeLayout) view.findViewById(R.id.ChosePrcei_guanbi);
        return dismiss;
    }

    @Override
    public View onCreatePopupView() {
        view = LayoutInflater.from(getContext()).inflate(R.layout.popup_chose_price, null);
        return view;
    }
    private void initView(){
        if(view!=null){
            pop_price_cancel=view.findViewById(R.id.pop_price_cancel);
            recycler=view.findViewById(R.id.ChosePrice_recyclerview);
            pop_price_sure=view.findViewById(R.id.pop_price_sure);
            adapter=new ChosePriceAdapter(R.layout.item_chose_price,list);
            recycler.setLayoutManager(new LinearLayoutManager(activity));
            recycler.setAdapter(adapter);
            if(list.size()==0){
                // With no prices, the adapter shows an empty view instead of rows, and the confirm
                // button then just closes the popup.
                adapter.setEmptyView(activity.getEmptyView("没有找到相应航班的价格,请重新选择城市",null));
            }
        }
    }
    private void setOnClick(){
        pop_price_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(list.size()==0){
                    dismiss();
                }else {
                    // Keeps the last checked index. Row taps leave at most one bean checked, and j
                    // stays -1 when none is, which shows a toast and keeps the popup open.
                    int j=-1;
                    for(int i=0;i<list.size();i++){
                        if(list.get(i).isChecked){
                            j=i;
                        }
                    }
                    if(j==-1){
                        ToasUtils.newInstance("请选择价格").tosasCenterShort();
                    }else {
                        // Stamps the picker's type onto the bean just before posting it,
                        // overwriting any earlier value on that shared object.
                        list.get(j).type=type;
                        EventBus.getDefault().post(list.get(j));
                        dismiss();
                    }
                }
            }
        });

        pop_price_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        recycler.addOnItemTouchListener(new OnItemChildClickListener() {
            @Override
            public void onSimpleItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Checks the tapped row and unchecks every other one. For example, tapping
                // position 2 of 4 leaves only index 2 true, then a full refresh redraws all rows.
                for(int i=0;i<list.size();i++){
                    if(i==position){
                        list.get(i).isChecked=true;
                    }else {
                        list.get(i).isChecked=false;
                    }
                }
                adapter.notifyDataSetChanged();
            }
        });
    }
}
