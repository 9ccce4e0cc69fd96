/*
 * Binds PriceBean items to rows of price choices. Each row's layout is registered as a child click
 * target, is shaded grey when isChecked and white otherwise, and shows the demand price, the
 * discount and the success rate.
 */
package com.zenrirel.yituan.home.oneway.adapter;

import android.graphics.Color;

import com.zenrirel.yituan.R;
import com.zenrirel.yituan.home.oneway.bean.PriceBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

/**
 * 选择价格适配器
 */

public class ChosePriceAdapter extends BaseQuickAdapter<PriceBean, BaseViewHolder> {

    public ChosePriceAdapter(int layoutResId, List<PriceBean> data) {
        super(layoutResId, data);
    }


    @Override
    public void onBindViewHolder(BaseViewHolder holder, int positions) {
        super.onBindViewHolder(holder, positions);
        //自动调整位置和大小
        AutoUtils.autoSize(holder.itemView);
    }

    @Override
    protected void convert(BaseViewHolder holder, PriceBean bean) {
        // Registering the layout routes row taps to the child-click listener set on this adapter
        // by its caller.
        holder.addOnClickListener(R.id.chose_price_layout);
        // The adapter only reads isChecked, so a changed flag shows only after the row is bound
        // again.
        if (bean.isChecked) {
            holder.setBackgroundColor(R.id.chose_price_layout, Color.parseColor("#f0f0f0"));
        } else {
            holder.setBackgroundColor(R.id.chose_price_layout, Color.parseColor("#ffffff"));
        }
        // The int cast truncates the price: DemandPrice 499.9 with Discount "5.2" gives
        // "低于499元—约5.2折".
        holder.setText(R.id.chose_price_tv, "低于" + (int) bean.DemandPrice + "元—约" + bean.Discount + "折");
        holder.setText(R.id.chose_price_probability, bean.SuccessRate);
    }

}
