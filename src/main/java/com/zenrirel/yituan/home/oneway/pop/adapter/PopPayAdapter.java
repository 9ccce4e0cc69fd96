/*
 * Binds each FlightListBean into a popup row showing the city pair, the flight number with
 * month-day and departure–arrival clock times, an optional outbound/return label and a "+N"
 * day-offset badge. The label depends on VoyageType, which convert reads on every bind, so
 * setVoyageType should be called before rows are bound. The badge comes from getDay, which turns
 * the yyyy-MM-dd prefix of each time into a day of the year. convert subtracts the two days and
 * handles a wrap past year end separately.
 */
package com.zenrirel.yituan.home.oneway.pop.adapter;

import com.zenrirel.yituan.R;
import com.zenrirel.yituan.home.oneway.bean.FlightListBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zhy.autolayout.utils.AutoUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

/**
 * 单程 PopWindow 适配器
 */
public class PopPayAdapter extends BaseQuickAdapter<FlightListBean, BaseViewHolder> {

    /**
     * 行程类型：1 -- 隐藏行程标签   2 -- 按航段显示去程/返程
     */
    private int VoyageType;

    public void setVoyageType(int voyageType) {
        VoyageType = voyageType;
    }

    public PopPayAdapter(int layoutResId, List<FlightListBean> data) {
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
        //机场
        holder.setText(R.id.item_pop_pay_go, bean.DepartureCity);
        holder.setText(R.id.item_pop_pay_to, bean.ArrivalCity);
        //航班信息
        holder.setText(R.id.item_pop_pay_title, bean.FlightNo + "    " + bean.DepartureTime.substring(5, 10)
                + "    " + bean.DepartureTime.substring(11, 16) + "—" + bean.ArrivalTime.substring(11, 16));

        // Any other value, including the default 0, leaves the label exactly as the layout or a
        // recycled row left it.
        if (VoyageType == 1) {
            holder.setVisible(R.id.item_pop_pay_name, false);
        } else if (VoyageType == 2) {
            holder.setVisible(R.id.item_pop_pay_name, true);
            // Only segment 1 is labelled outbound; every other segment number is labelled return.
            if (bean.SegmentNo == 1) {
                holder.setText(R.id.item_pop_pay_name, "去程");
            } else {
                holder.setText(R.id.item_pop_pay_name, "返程");
            }
        }

        //+ 1
        int i = getDay(bean.ArrivalTime.substring(0, 10)) - getDay(bean.DepartureTime.substring(0, 10));
        // A zero offset only clears the text and does not change visibility, while a positive
        // offset forces the view visible.
        if (i == 0) {
            holder.setText(R.id.item_pop_pay_add, "");
        } else if (i > 0) {
            holder.setVisible(R.id.item_pop_pay_add, true);
            holder.setText(R.id.item_pop_pay_add, "+" + i);
        } else {
            // A negative difference means arrival falls in the following year, so the offset is
            // the days left in the departure year plus the arrival's day of year. For example,
            // departure on day 365 of a 365-day year and arrival on day 1 gives 365 - 365 + 1 =
            // +1.
            int departureDay = getDay(bean.DepartureTime.substring(0, 10));
            int arrivalDay = getDay(bean.ArrivalTime.substring(0, 10));
            int year = Integer.parseInt(bean.DepartureTime.substring(0, 4));
            int daysInYear = 0;
            // Gregorian leap rule, applied to the departure year only.
            if ((year % 4 == 0 && year % 100 != 0) || (year % 400 == 0)) {
                daysInYear = 366;
            } else {
                daysInYear = 365;
            }
            holder.setText(R.id.item_pop_pay_add, "+" + (daysInYear - departureDay + arrivalDay));
        }
    }

    /**
     * If parsing fails, the stack trace is printed and the Calendar keeps the current moment, so
     * today's day of year is returned instead.
     */
    public int getDay(String pTime) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        Calendar c = Calendar.getInstance();
        try {
            c.setTime(formatter.parse(pTime));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return c.get(Calendar.DAY_OF_YEAR);
    }
}
