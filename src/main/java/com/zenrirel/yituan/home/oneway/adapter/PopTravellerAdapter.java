/*
 * Binds TravellerBean rows in a frequent-passenger popup, showing a check image, a type label,
 * name, phone, card number and card type label. Both the whole row and its delete icon are child
 * click targets, so the caller tells selection from deletion by the clicked view id.
 */
package com.zenrirel.yituan.home.oneway.adapter;

import com.zenrirel.yituan.R;
import com.zenrirel.yituan.center.information.infoadd.bean.TravellerBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

/**
 * 常用旅客弹窗适配器
 */

public class PopTravellerAdapter extends BaseQuickAdapter<TravellerBean, BaseViewHolder> {

    private boolean isGouwuche;

    public PopTravellerAdapter(int layoutResId, List<TravellerBean> data) {
        super(layoutResId, data);
    }


    @Override
    public void onBindViewHolder(BaseViewHolder holder, int positions) {
        super.onBindViewHolder(holder, positions);
        //自动调整位置和大小
        AutoUtils.autoSize(holder.itemView);
    }

    @Override
    protected void convert(BaseViewHolder holder, TravellerBean bean) {

        // Registering the row layout and the delete icon as separate targets lets one child-click
        // listener handle both actions.
        holder.addOnClickListener(R.id.passenger_layout);
        holder.addOnClickListener(R.id.passenger_delete);
        // The check image follows isChecked alone, so a toggled flag appears only after the row is
        // rebound.
        if (bean.isChecked) {
            holder.setImageResource(R.id.passenger_chose, R.drawable.chose);
        } else {
            holder.setImageResource(R.id.passenger_chose, R.drawable.chose_no);
        }
        // PsgerType 1 shows the adult label; any other value shows the child label.
        holder.setText(R.id.passenger_type1, bean.PsgerType == 1 ? "成人" : "儿童");

        holder.setText(R.id.passenger_name, bean.PsgerName);
        holder.setText(R.id.passenger_phone, bean.PsgerPhone);
        holder.setText(R.id.passenger_code, bean.PsgerCardID);


        String type = "";

        // A null PsgerCardType throws NullPointerException; an unknown code leaves the card type
        // label empty.
        switch (bean.PsgerCardType) {
            case "1":
                type = "身份证 ";
                break;
            case "2":
                type = "护照 ";
                break;
            case "3":
                type = "其它 ";
                break;
        }
        holder.setText(R.id.passenger_type, type);
    }


}
