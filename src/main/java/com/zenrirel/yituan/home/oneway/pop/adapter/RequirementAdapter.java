/*
 * Binds each FlightListBean into a requirement row showing a travel date span. The row then shows
 * either a city pair with the segment label hidden, or an airport pair with an outbound/return
 * label, chosen by VoyageType. convert reads VoyageType on every bind, so setVoyageType must be
 * called before binding for it to take effect.
 */
package com.zenrirel.yituan.home.oneway.pop.adapter;

import com.zenrirel.yituan.R;
import com.zenrirel.yituan.home.oneway.bean.FlightListBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

public class RequirementAdapter extends BaseQuickAdapter<FlightListBean,BaseViewHolder> {

    /**
     * 行程类型：1 -- 显示城市   2 -- 显示机场并按航段显示去程/返程
     */
    private int VoyageType;

    public void setVoyageType(int voyageType) {
        VoyageType = voyageType;
    }

    public RequirementAdapter(int layoutResId, List<FlightListBean> data) {
        super(layoutResId, data);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int positions) {
        super.onBindViewHolder(holder, positions);
        //为Item 设置宽高（高未必需要）
        AutoUtils.autoSize(holder.itemView);

    }

    @Override
    protected void convert(BaseViewHolder holder, FlightListBean bean) {
        // Characters 5 to 10 of each time are month and day. Replacing the dash with 月 and
        // appending 日 turns each into Chinese month-day form, and the two are joined by a dash.
        holder.setText(R.id.item_requirement_time,bean.DepartureTime.substring(5, 10).replace("-","月")+"日—"+bean.ArrivalTime.substring(5, 10).replace("-","月")+"日");

        // For any value other than 1 or 2, neither the route text nor the label is set, so
        // recycled rows keep their previous content.
        if (VoyageType == 1) {
            holder.setVisible(R.id.item_requirement_name, false);
            holder.setText(R.id.item_requirement_jichang,bean.DepartureCity+"—"+bean.ArrivalCity);
        } else if (VoyageType == 2) {
            holder.setVisible(R.id.item_requirement_name, true);
            holder.setText(R.id.item_requirement_jichang,bean.DepartureAirport+"—"+bean.ArrivalAirport);
            // Segment 1 is shown as outbound; any other segment number is shown as return.
            if (bean.SegmentNo == 1) {
                holder.setText(R.id.item_requirement_name, "去程");
            } else {
                holder.setText(R.id.item_requirement_name, "返程");
            }
        }

    }
}
