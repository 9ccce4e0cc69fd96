/*
 * Binds each Segment cabin offer to one list row. The row shows the price as a whole number and
 * the cabin description, plus a discount label only for special cabins with a usable discount. The
 * row's button is registered so its taps reach the adapter's child-click listener.
 */
package com.zenrirel.yituan.home.flightcustom.searchlist.details.adapter;

import com.zenrirel.yituan.R;
import com.zenrirel.yituan.home.flightcustom.searchlist.details.bean.Segment;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

/**
 * 机票 商家 适配器
 */
public class AirDetailsAdapter extends BaseQuickAdapter<Segment, BaseViewHolder> {

    public AirDetailsAdapter(int layoutResId, List<Segment> data) {
        super(layoutResId, data);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // Lets the base adapter bind first, then rescales the row's view so its sizes follow the
        // screen.
        super.onBindViewHolder(holder, position);
        //自适应
        AutoUtils.autoSize(holder.itemView);
    }

    @Override
    protected void convert(BaseViewHolder holder, Segment bean) {
        holder.addOnClickListener(R.id.item_air_details_btn);

        // The cast drops the fraction, so a TicketPrice of 880.9 shows as 880.
        holder.setText(R.id.item_air_details_price, "" + (int) bean.TicketPrice);
        holder.setText(R.id.item_air_details_biaozhun, bean.CabinDescribe);

        ///CabinLevel 为 3 的时候 折扣
        if (bean.CabinLevel.equals("3")) {
            // Discount is a string on a ten-point scale, shown only strictly between 0 and 10:
            // "7.5" gives 7.5折, while "10" hides the label. Every branch sets visibility because
            // recycled rows keep their previous state.
            if (Double.parseDouble(bean.Discount) < 10 && Double.parseDouble(bean.Discount) > 0) {
                holder.setVisible(R.id.item_air_details_zhekou, true);
                holder.setText(R.id.item_air_details_zhekou, bean.Discount + "折");
            } else {
                holder.setVisible(R.id.item_air_details_zhekou, false);
            }
        }else {
            holder.setVisible(R.id.item_air_details_zhekou, false);
        }
    }
}
