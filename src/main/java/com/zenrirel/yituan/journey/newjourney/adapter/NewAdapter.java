/*
 * Binds each OrdersBean to an item_new_journey row by splitting its delimited string fields
 * (Voyages, VoyageTime, AirNames, Flights) into stop names, times, airline names and flight
 * numbers. VoyageType "2" fills two legs and "1" fills one; any other value gets only the date and
 * the expand state. isChecked, which the fragment flips, decides whether the detail views are
 * shown and which arrow icon appears. The clickable child ids registered here are the ones the
 * fragment's item-child click listener receives.
 */
package com.zenrirel.yituan.journey.newjourney.adapter;

import com.zenrirel.yituan.R;
import com.zenrirel.yituan.base.Site;
import com.zenrirel.yituan.order.bean.OrdersBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

public class NewAdapter extends BaseQuickAdapter<OrdersBean, BaseViewHolder> {

    public NewAdapter(int layoutResId, List<OrdersBean> data) {
        super(layoutResId, data);
    }

    /**
     * Lets the base class bind the row first, then scales the row's views through AutoUtils on
     * every bind, recycled rows included.
     */
    @Override
    public void onBindViewHolder(BaseViewHolder holder, int positions) {
        super.onBindViewHolder(holder, positions);
        AutoUtils.autoSize(holder.itemView);
    }

    @Override
    protected void convert(BaseViewHolder holder, OrdersBean bean) {

        // These two ids are registered on every bind; new_item_two is registered below only for
        // expanded rows.
        holder.addOnClickListener(R.id.new_show_layout);
        holder.addOnClickListener(R.id.new_item_two2);

        // "MM-dd" from index 5 becomes "MM月dd", then "日".
        holder.setText(R.id.item_new_day, bean.DepartureTimes.substring(5, 10).replace("-", "月") + "日");

        // Both branches set visibility and the icon on every bind, so a recycled row never keeps
        // the expand state of the order it showed before.
        if (bean.isChecked) {
            if (bean.VoyageType.equals("2")) {//联程
                holder.setVisible(R.id.new_item_two, true);
                holder.setVisible(R.id.new_item_two2, true);
                holder.setImageResource(R.id.new_show_imageview, R.drawable.up);
                holder.addOnClickListener(R.id.new_item_two);
            } else {
                holder.setVisible(R.id.new_item_two, true);
                holder.setImageResource(R.id.new_show_imageview, R.drawable.up);
                holder.addOnClickListener(R.id.new_item_two);
            }
        } else {
            if (bean.VoyageType.equals("2")) {//联程
                holder.setImageResource(R.id.new_show_imageview, R.drawable.down);
                holder.setVisible(R.id.new_item_two, false);
                holder.setVisible(R.id.new_item_two2, false);
            } else {
                holder.setImageResource(R.id.new_show_imageview, R.drawable.down);
                holder.setVisible(R.id.new_item_two, false);
            }
        }


        // "^" and "|" both become commas, giving one flat array of at least eight fields read in
        // pairs: arr[0..1] and arr[2..3] are the first leg's two ends, arr[4..5] and arr[6..7] are
        // the second leg's two ends.
        if (bean.VoyageType.equals("2")) {//联程
            String[] arr = bean.Voyages.replace("^", ",").replace("|", ",").split(",");
            holder.setText(R.id.item_new_title, arr[0] + "—" + arr[2]);
            // Needs at least four time strings: departure and arrival of leg one, then of leg two.
            String[] time = bean.VoyageTime.replace("^", ",").split(",");
            // Characters 11–12 hold the hour and 11–15 hold "HH:mm". Hour 09 picks the first
            // label, 14 the second and 20 the third; a string shorter than 16 characters throws.
            holder.setText(R.id.item_new_timeGo, (Integer.parseInt(time[0].substring(11, 13)) < 12 ? "上午 " : Integer.parseInt(time[0].substring(11, 13)) < 18 ? "下午 " : "晚上 ") + time[0].substring(11, 16));
            holder.setText(R.id.item_new_timeTo, (Integer.parseInt(time[1].substring(11, 13)) < 12 ? "上午 " : Integer.parseInt(time[1].substring(11, 13)) < 18 ? "下午 " : "晚上 ") + time[1].substring(11, 16));
            holder.setText(R.id.item_new_timeGo2, (Integer.parseInt(time[2].substring(11, 13)) < 12 ? "上午 " : Integer.parseInt(time[2].substring(11, 13)) < 18 ? "下午 " : "晚上 ") + time[2].substring(11, 16));
            holder.setText(R.id.item_new_timeTo2, (Integer.parseInt(time[3].substring(11, 13)) < 12 ? "上午 " : Integer.parseInt(time[3].substring(11, 13)) < 18 ? "下午 " : "晚上 ") + time[3].substring(11, 16));
            holder.setText(R.id.new_name_go, arr[0] + "  " + arr[1]);
            holder.setText(R.id.new_name_to, arr[2] + "  " + arr[3]);
            holder.setText(R.id.new_name_go2, arr[4] + "  " + arr[5]);
            holder.setText(R.id.new_name_to2, arr[6] + "  " + arr[7]);
            // AirNames and Flights are comma lists with one entry per leg, index 0 for the first
            // leg and 1 for the second.
            holder.setText(R.id.item_new_AirGo, bean.AirNames.split(",")[0] + "：");
            holder.setText(R.id.item_new_AirGo2, bean.AirNames.split(",")[1] + "：");
            holder.setText(R.id.item_new_AirNumber, bean.Flights.split(",")[0]);
            holder.setText(R.id.item_new_AirNumber2, bean.Flights.split(",")[1]);
            holder.setText(R.id.item_new_hangzhanlou, "TT");
            holder.setText(R.id.item_new_dengjikou, "***");
            holder.setText(R.id.item_new_hangzhanlou2, "TT");
            holder.setText(R.id.item_new_dengjikou2, "***");
            // Each leg's duration comes from Site.timeInterval on that leg's own departure and
            // arrival strings.
            holder.setText(R.id.item_new_time, Site.timeInterval(time[0], time[1]));
            holder.setText(R.id.item_new_time2, Site.timeInterval(time[2], time[3]));
        } else if (bean.VoyageType.equals("1")) {//单程
            // Hides the second-leg block, which the expanded branch above leaves alone for one-leg
            // orders.
            holder.setVisible(R.id.new_item_two2, false);
            // "|" splits the two ends, and each end's "^" becomes a comma, so arr[0] is
            // "name,field" for the start and arr[1] the same for the destination; the title uses
            // the first field of each.
            String[] arr = bean.Voyages.replace("^", ",").replace("|", "&").split("&");
            holder.setText(R.id.item_new_title, arr[0].split(",")[0] + "—" + arr[1].split(",")[0]);
            String[] time = bean.VoyageTime.replace("^", ",").split(",");
            holder.setText(R.id.item_new_timeGo, (Integer.parseInt(time[0].substring(11, 13)) < 12 ? "上午 " : Integer.parseInt(time[0].substring(11, 13)) < 18 ? "下午 " : "晚上 ") + time[0].substring(11, 16));
            holder.setText(R.id.item_new_timeTo, (Integer.parseInt(time[1].substring(11, 13)) < 12 ? "上午 " : Integer.parseInt(time[1].substring(11, 13)) < 18 ? "下午 " : "晚上 ") + time[1].substring(11, 16));
            holder.setText(R.id.new_name_go, arr[0].split(",")[0] + "  " + arr[0].split(",")[1]);
            holder.setText(R.id.new_name_to, arr[1].split(",")[0] + "  " + arr[1].split(",")[1]);
            // Commas are removed, so a one-leg order shows a single airline name and flight number
            // joined into one text.
            holder.setText(R.id.item_new_AirGo, bean.AirNames.replace(",", "") + "：");
            holder.setText(R.id.item_new_AirNumber, bean.Flights.replace(",", ""));
            holder.setText(R.id.item_new_hangzhanlou, "T2");
            holder.setText(R.id.item_new_dengjikou, "***");
            //计算飞行时间要用
            holder.setText(R.id.item_new_time, Site.timeInterval(time[0], time[1]));
        }


    }
}
