/*
 * Renders HotPolicy items as rows in the popup's time list. Each row layout holds two alternative
 * blocks. convert shows one block and hides the other by VoyageType, so a recycled row never shows
 * both. Taps on the visible block are reported as item-child clicks, which the popup uses to set
 * isChecked, and the check image follows that flag.
 */
package com.zenrirel.yituan.home.hot.adapter;

import com.zenrirel.yituan.R;
import com.zenrirel.yituan.home.hot.bean.HotPolicy;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

public class ChoseTimeAdapter extends BaseQuickAdapter<HotPolicy, BaseViewHolder> {

    public ChoseTimeAdapter(int layoutResId, List<HotPolicy> data) {
        super(layoutResId, data);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int positions) {
        super.onBindViewHolder(holder, positions);
        // Rescales the bound row's dimensions with AutoLayout on every bind, after the base class
        // has filled the row.
        AutoUtils.autoSize(holder.itemView);
    }

    @Override
    protected void convert(BaseViewHolder holder, HotPolicy bean) {
        // VoyageType 1 uses the one-line block with the first segment only. Any other value uses
        // the two-line block.
        if (bean.VoyageType == 1) {
            holder.setVisible(R.id.item_pop_hot_layout, true);
            holder.setVisible(R.id.item_pop_hot2_layout, false);
            // Segement needs at least one entry and DepartureTime at least 10 characters, or this
            // throws. For a value shaped yyyy-MM-dd..., substring(5, 10) gives MM-dd, which is
            // shown as MM月dd日.
            holder.setText(R.id.item_pop_hot_time, bean.Segement.get(0).DepartureTime.substring(5, 10).replace("-", "月") + "日");
            holder.setText(R.id.item_pop_hot_name, bean.Segement.get(0).FlightNo);
            // Appending "" turns the count into text, since a bare int would pick the setText
            // overload that takes a string resource id.
            holder.setText(R.id.item_pop_hot_count, bean.SeatCount + "");
            holder.addOnClickListener(R.id.item_pop_hot_layout);
            // Both branches set the image, so a recycled row cannot keep another row's check
            // state.
            if (bean.isChecked) {
                holder.setImageResource(R.id.item_pop_hot_image, R.drawable.time_chose);
            } else {
                holder.setImageResource(R.id.item_pop_hot_image, R.drawable.time_chose_no);
            }

        } else {
            holder.setVisible(R.id.item_pop_hot_layout, false);
            holder.setVisible(R.id.item_pop_hot2_layout, true);
            holder.addOnClickListener(R.id.item_pop_hot2_layout);
            if (bean.isChecked) {
                holder.setImageResource(R.id.item_pop_hot2_image, R.drawable.time_chose);
            } else {
                holder.setImageResource(R.id.item_pop_hot2_image, R.drawable.time_chose_no);
            }

            holder.setText(R.id.item_pop_hot2_time1, bean.Segement.get(0).DepartureTime.substring(5, 10).replace("-","月") + "日");
            holder.setText(R.id.item_pop_hot2_name1, bean.Segement.get(0).FlightNo);
            // The second segment is optional. Without it, the second date and flight line is
            // cleared, since the row may be recycled.
            if (bean.Segement.size() > 1) {
                holder.setText(R.id.item_pop_hot2_time2, bean.Segement.get(1).DepartureTime.substring(5, 10).replace("-","月") + "日");
                holder.setText(R.id.item_pop_hot2_name2, bean.Segement.get(1).FlightNo);
            } else {
                holder.setText(R.id.item_pop_hot2_time2, "");
                holder.setText(R.id.item_pop_hot2_name2, "");
            }
            holder.setText(R.id.item_pop_hot2_count, bean.SeatCount + "");
        }
    }
}
