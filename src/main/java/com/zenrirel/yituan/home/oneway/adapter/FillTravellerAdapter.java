/*
 * Binds TravellerBean passengers on the order-filling page, showing each one's name, adult or
 * child label, card type label and card number. Each row's delete button is registered so that
 * taps reach the adapter's child-click listener, where the caller decides what to remove.
 */
package com.zenrirel.yituan.home.oneway.adapter;

import com.zenrirel.yituan.R;
import com.zenrirel.yituan.center.information.infoadd.bean.TravellerBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

/**
 * 填单页面旅客列表适配器
 */

public class FillTravellerAdapter extends BaseQuickAdapter<TravellerBean, BaseViewHolder> {

    public FillTravellerAdapter(int layoutResId, List<TravellerBean> data) {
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
        holder.addOnClickListener(R.id.item_passenger_delete);
        holder.setText(R.id.item_passenger_name, bean.PsgerName);
        // The adult or child label goes into the view named item_passenger_phone; PsgerType 1
        // means adult, and any other value, such as 0 or 2, shows child.
        holder.setText(R.id.item_passenger_phone, bean.PsgerType == 1 ? "成人" : "儿童");

        String type = "";

        // Switching on a String throws NullPointerException when PsgerCardType is null; codes
        // other than "1", "2" and "3" leave type empty, so the label is blank.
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
        holder.setText(R.id.item_passenger_type, type);
        holder.setText(R.id.item_passenger_code, bean.PsgerCardID);
    }
}
