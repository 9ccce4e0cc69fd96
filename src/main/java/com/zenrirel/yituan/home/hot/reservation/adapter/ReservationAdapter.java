/*
 * Binds flight segments to reservation rows: a round-trip label, date, departure and arrival
 * times, flight code, airports with terminals, flight duration, and a "+N" day marker when arrival
 * falls on a later calendar day. Times are read by fixed character positions, so they must follow
 * the yyyy-MM-ddTHH:mm pattern.
 */
package com.zenrirel.yituan.home.hot.reservation.adapter;

import com.zenrirel.yituan.R;
import com.zenrirel.yituan.base.Site;
import com.zenrirel.yituan.home.oneway.bean.FlightListBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zhy.autolayout.utils.AutoUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

public class ReservationAdapter extends BaseQuickAdapter<FlightListBean, BaseViewHolder> {

    /**
     * Stays 0 until setVoyageType is called; only the value 2 makes convert show the outbound or
     * return label.
     */
    private int VoyageType;

    public ReservationAdapter(int layoutResId, List<FlightListBean> data) {
        super(layoutResId, data);
    }

    public void setVoyageType(int voyageType) {
        this.VoyageType = voyageType;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        // Applies AutoUtils sizing to every row after the base binding has run.
        AutoUtils.autoSize(holder.itemView);

    }

    @Override
    protected void convert(BaseViewHolder helper, final FlightListBean item) {
        if (VoyageType == 2) {
            //往返
            helper.setVisible(R.id.item_reservation_label, true);
            // SegmentNo 1 is labelled as the outbound leg; any other value gets the return label.
            if (item.SegmentNo == 1) {
                helper.setText(R.id.item_reservation_label, "去程");
            } else {
                helper.setText(R.id.item_reservation_label, "返程");
            }
        }

        //机票日期及飞行时间
        if (item.DepartureTime != null) {
            // With yyyy-MM-ddTHH:mm, both dashes become 月 and T becomes 日, giving
            // yyyy月MM月dd日HH:mm; characters 5 to 10 are then MM月dd日.
            helper.setText(R.id.item_reservation_title, item.DepartureTime.replace("-", "月").replace("T", "日").substring(5, 11));

        }
        if (item.DepartureTime != null) {
            // Characters 11 to 16 of yyyy-MM-ddTHH:mm are HH:mm.
            helper.setText(R.id.item_reservation_timeGo, item.DepartureTime.substring(11, 16));
        }

        if (item.ArrivalTime != null) {
            helper.setText(R.id.item_reservation_timeTo, item.ArrivalTime.substring(11, 16));
        }
        helper.setText(R.id.item_reservation_code, item.AirName + item.FlightNo);
        helper.setText(R.id.item_reservation_airGo, item.DepartureAirport + item.DepartureTerminal);
        helper.setText(R.id.item_reservation_airTo, item.ArrivalAirport + item.ArrivalTerminal);
        // Without both times there is no flight time or day difference to show.
        if (item.DepartureTime == null || item.ArrivalTime == null) {
            return;
        }
        helper.setText(R.id.item_reservation_time, Site.timeInterval(item.DepartureTime.replace("T", " "), item.ArrivalTime.replace("T", " ")));

        // Compares day-of-year numbers of the two dates. Example: departing on day 365 of a
        // 365-day year and arriving on day 1 gives i = -364, so the else branch computes 1 + 365 -
        // 365 = +1.
        int i = getDay(item.ArrivalTime.substring(0, 10)) - getDay(item.DepartureTime.substring(0, 10));
        if (i == 0) {
            // Same-day arrival clears the marker text but does not change its visibility.
            helper.setText(R.id.air_reservation_add, "");
        } else if (i > 0) {
            helper.setVisible(R.id.air_reservation_add, true);
            helper.setText(R.id.air_reservation_add, "+" + i);
        } else {
            int j = getDay(item.DepartureTime.substring(0, 10));
            int k = getDay(item.ArrivalTime.substring(0, 10));
            // The year length comes from the departure year using the Gregorian leap rule:
            // divisible by 4 and not by 100, or divisible by 400.
            int year = Integer.parseInt(item.DepartureTime.substring(0, 4));
            if ((year % 4 == 0 && year % 100 != 0) || (year % 400 == 0))
                year = 366;
            else
                year = 365;
            helper.setText(R.id.air_reservation_add, "+" + (k + year - j));
        }
    }

    //获取某年某月某日 是这一年的第几天
    public int getDay(String pTime) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        java.util.Calendar c = java.util.Calendar.getInstance();
        try {
            // On a ParseException, c keeps the current time, so the method returns today's day of
            // year.
            c.setTime(sdf.parse(pTime));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return c.get(Calendar.DAY_OF_YEAR);
    }
}
