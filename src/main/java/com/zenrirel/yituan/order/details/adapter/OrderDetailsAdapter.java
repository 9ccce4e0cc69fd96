/*
 * Binds each Voyage to an item_reservation row: date, departure and arrival clock times, flight
 * code, airports with terminals, flight duration, and how many days after departure the arrival
 * falls. The owner must call setVoyageType before any row binds. After the base binding, AutoUtils
 * resizes each row view.
 */
package com.zenrirel.yituan.order.details.adapter;

import com.zenrirel.yituan.R;
import com.zenrirel.yituan.base.Site;
import com.zenrirel.yituan.order.details.bean.Voyage;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zhy.autolayout.utils.AutoUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

public class OrderDetailsAdapter extends BaseQuickAdapter<Voyage, BaseViewHolder> {
    private String VoyageType;

    public void setVoyageType(String voyageType) {
        VoyageType = voyageType;
    }

    public OrderDetailsAdapter(int layoutResId, List<Voyage> data) {
        super(layoutResId, data);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int positions) {
        super.onBindViewHolder(holder, positions);
        AutoUtils.autoSize(holder.itemView);
    }

    @Override
    protected void convert(BaseViewHolder holder, Voyage bean) {
        // The segment label is shown only when VoyageType is "2"; Segment "1" reads 单程 (one way)
        // and any other value 返程 (return).
        if (VoyageType.equals("2")) {
            holder.setVisible(R.id.item_reservation_label, true);
            if (bean.Segment.equals("1")) {
                holder.setText(R.id.item_reservation_label, "单程");
            } else {
                holder.setText(R.id.item_reservation_label, "返程");
            }
        }
        if (bean.DepartureTime != null) {
            // The slices assume a yyyy-MM-ddTHH:mm timestamp: for 2024-01-05T08:30:00, 0..10 gives
            // 2024-01-05 and 11..16 gives 08:30.
            holder.setText(R.id.item_reservation_title, bean.DepartureTime.substring(0, 10)); // 出发日期
        }
        if (bean.DepartureTime != null) {
            holder.setText(R.id.item_reservation_timeGo, bean.DepartureTime.substring(11, 16)); // 出发时间点
        }
        if (bean.ArrivalTime != null) {
            holder.setText(R.id.item_reservation_timeTo, bean.ArrivalTime.substring(11, 16)); // 到达时间点
        }

        holder.setText(R.id.item_reservation_code, bean.AirName + bean.AirCode + bean.FlightNo); // 公司型号
        holder.setText(R.id.item_reservation_airGo, bean.DepartureAirport + bean.DepartureTerminal); // 出发地点
        holder.setText(R.id.item_reservation_airTo, bean.ArrivalAirport + bean.ArrivalTerminal); // 达到地点
        // The flight time and the day count need both times.
        if (bean.DepartureTime == null || bean.ArrivalTime == null) {
            return;
        }
        // Site.timeInterval gets both times with the T replaced by a space.
        holder.setText(R.id.item_reservation_time, Site.timeInterval(bean.DepartureTime.replace("T", " "), bean.ArrivalTime.replace("T", " ")));// 飞行时长
        // Day-of-year difference between the arrival and departure dates: zero clears the label,
        // and a positive value shows as e.g. +1.
        int add = getDay(bean.ArrivalTime.substring(0, 10)) - getDay(bean.DepartureTime.substring(0, 10));
        if (add == 0) {
            holder.setText(R.id.air_reservation_add, "");
        } else if (add > 0) {
            holder.setVisible(R.id.air_reservation_add, true);
            holder.setText(R.id.air_reservation_add, "+" + (add));
        } else {
            // 跨年到达：按出发年份的天数补齐
            int departureDay = getDay(bean.DepartureTime.substring(0, 10));
            int arrivalDay = getDay(bean.ArrivalTime.substring(0, 10));
            // Example: departing 2023-12-31 (day 365) and arriving 2024-01-01 (day 1) gives a
            // difference of -364; 2023 has 365 days, so the label is 1 + 365 - 365 = +1.
            int year = Integer.parseInt(bean.DepartureTime.substring(0, 4));
            int daysInYear;
            // Leap years are divisible by 4 but not by 100, or by 400: 2024 and 2000 have 366
            // days, 1900 has 365.
            if ((year % 4 == 0) && (year % 100 != 0) || (year % 400 == 0)) {
                daysInYear = 366;
            } else {
                daysInYear = 365;
            }
            holder.setText(R.id.air_reservation_add, "+" + (arrivalDay + daysInYear - departureDay));
        }
    }

    /**
     * Parses yyyy-MM-dd and returns the day of year, 1 to 366. If parsing fails, the Calendar
     * keeps the current date, so today's day of year is returned.
     */
    public int getDay(String pTime) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Calendar c = Calendar.getInstance();
        try {
            c.setTime(format.parse(pTime));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return c.get(Calendar.DAY_OF_YEAR);
    }
}
