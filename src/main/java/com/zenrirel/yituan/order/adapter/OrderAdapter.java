/*
 * Binds a mixed list of ticket orders (OrdersBean) and flight demands (DemendsBean) into one
 * shared row layout through BaseQuickAdapter. convert tells the two kinds apart with instanceof.
 * It fills the order number, creation time and route by splitting delimited strings, then switches
 * on the status text to set the state label, hint line, price block and action button. Rows are
 * recycled between both kinds, so each branch sets the visibility of the views the two kinds
 * share. onBindViewHolder lets the library bind the row, then rescales it with AutoUtils.
 */
package com.zenrirel.yituan.order.adapter;

import android.graphics.Color;

import com.apkfuns.logutils.LogUtils;
import com.zenrirel.yituan.R;
import com.zenrirel.yituan.order.bean.DemendsBean;
import com.zenrirel.yituan.order.bean.OrdersBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

/**
 * The item list is typed Object so one adapter can hold both bean types; any other element type
 * reaches the DemendsBean cast in convert and throws ClassCastException.
 */
public class OrderAdapter extends BaseQuickAdapter<Object, BaseViewHolder> {

    public OrderAdapter(int layoutResId, List<Object> data) {
        super(layoutResId, data);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int positions) {
        // super binds the row by calling convert for data positions, so autoSize runs after the
        // content is filled, on every bind and not only when the row is inflated.
        super.onBindViewHolder(holder, positions);
        AutoUtils.autoSize(holder.itemView);
    }

    @Override
    protected void convert(BaseViewHolder holder, Object bean) {
        // Registered before the type check, so rows of both kinds report taps on the action button
        // and the details view to the adapter's item-child click listener.
        holder.addOnClickListener(R.id.item_order_btn);
        holder.addOnClickListener(R.id.item_order_details);

        if (bean instanceof OrdersBean) {
            OrdersBean ordersBean = (OrdersBean) bean;
            // A recycled holder may last have shown a demand, so these three views are set
            // explicitly: orders show flight number and time, and demands show the budget instead.
            holder.setVisible(R.id.item_order_oneWay_flightNumber, true);
            holder.setVisible(R.id.item_order_oneWay_time, true);
            holder.setVisible(R.id.item_order_oneWay_yusuan, false);
            holder.setText(R.id.item_order_number, ordersBean.OrderID);
            // Expects text like YYYY-MM-DDThh:mm:ss. Characters 2 to 15 give YY-MM-DDThh:mm, which
            // becomes YY/MM/DD hh:mm. Text shorter than 16 characters throws
            // StringIndexOutOfBoundsException.
            holder.setText(R.id.item_order_time, ordersBean.CreateTime.substring(2, 16).replace("-", "/").replace("T", " "));
            // "2" shows the two-leg backWay group with arrow2 and "1" shows the oneWay group with
            // arrow1. Any other value leaves the route views as the recycled row last had them,
            // and a null VoyageType throws NullPointerException.
            if (ordersBean.VoyageType.equals("2")) {
                holder.setImageResource(R.id.item_order_iv, R.drawable.arrow2);
                holder.setVisible(R.id.item_order_backWay, true);
                holder.setVisible(R.id.item_order_oneWay, false);
                // Voyages holds one comma-separated entry per leg, with fields joined by ^. The
                // city shown is the first field of each of the first two entries, so fewer than
                // two entries throws ArrayIndexOutOfBoundsException.
                String[] arr = ordersBean.Voyages.split(",");
                holder.setText(R.id.item_order_cityGo, arr[0].replace("^", ",").split(",")[0]);
                holder.setText(R.id.item_order_cityTo, arr[1].replace("^", ",").split(",")[0]);
                // Once ^ becomes a comma, this is read as four timestamps, departure then arrival
                // for each leg, each at least 16 characters long. "YYYY-MM-DD hh:mm" yields
                // "MM月DD日 hh:mm" from a departure and "hh:mm" from an arrival, joined by a dash.
                String[] time = ordersBean.VoyageTime.replace("^", ",").split(",");
                holder.setText(R.id.item_order_backWay_timeGo, time[0].substring(5, 16).replace("-", "月").replace(" ", "日 ") + "—" + time[1].substring(11, 16));
                holder.setText(R.id.item_order_backWay_timeTo, time[2].substring(5, 16).replace("-", "月").replace(" ", "日 ") + "—" + time[3].substring(11, 16));
                // These are parallel comma lists paired by index: names A,B with flights 1,2 show
                // A1 for the first leg and B2 for the second.
                String[] airName = ordersBean.AirNames.split(",");
                String[] Number = ordersBean.Flights.split(",");
                holder.setText(R.id.item_order_backWay_flightNumberGo, airName[0] + Number[0]);
                holder.setText(R.id.item_order_backWay_flightNumberTo, airName[1] + Number[1]);
            } else if (ordersBean.VoyageType.equals("1")) {
                holder.setImageResource(R.id.item_order_iv, R.drawable.arrow1);
                holder.setVisible(R.id.item_order_backWay, false);
                holder.setVisible(R.id.item_order_oneWay, true);
                // The one-way Voyages separates origin and destination with |. After ^ becomes a
                // comma and | becomes &, splitting on & yields the two halves, and the first comma
                // field of each half is its city.
                String[] arr = ordersBean.Voyages.replace("^", ",").replace("|", "&").split("&");
                holder.setText(R.id.item_order_cityGo, arr[0].split(",")[0]);
                holder.setText(R.id.item_order_cityTo, arr[1].split(",")[0]);
                String[] time = ordersBean.VoyageTime.replace("^", ",").split(",");
                holder.setText(R.id.item_order_oneWay_time, time[0].substring(5, 16).replace("-", "月").replace(" ", "日 ") + "—" + time[1].substring(11, 16));
                // Commas are stripped rather than split, so a single leg with name A and flight 1
                // shows A1.
                holder.setText(R.id.item_order_oneWay_flightNumber, ordersBean.AirNames.replace(",", "") + ordersBean.Flights.replace(",", ""));
            }
            // A status matching no case leaves the state, hint, price and button views as
            // previously bound, and a null status throws NullPointerException.
            switch (ordersBean.OrderStatus) {
                case "等待审核":
                    holder.setText(R.id.item_order_state, ordersBean.OrderStatus);
                    holder.setVisible(R.id.item_order_chupiao, true);
                    holder.setVisible(R.id.item_order_priceLayput, false);
                    holder.setVisible(R.id.item_order_btn, true);
                    holder.setText(R.id.item_order_btn, "取消");
                    holder.setBackgroundRes(R.id.item_order_btn, R.drawable.y_long_button2);
                    holder.setTextColor(R.id.item_order_btn, Color.parseColor("#666666"));
                    holder.setText(R.id.item_order_chupiao, "需求已推送至航空公司待处理");
                    break;
                case "等待支付":
                    holder.setText(R.id.item_order_state, ordersBean.OrderStatus);
                    holder.setVisible(R.id.item_order_chupiao, false);
                    holder.setVisible(R.id.item_order_priceLayput, true);
                    holder.setVisible(R.id.item_order_btn, true);
                    holder.setText(R.id.item_order_btn, "立即支付");
                    // TotalPrice is parsed as a double and cast to int, which drops the fraction,
                    // so "1280.9" shows as 1280. Non-numeric text throws NumberFormatException.
                    holder.setText(R.id.item_order_price, (int) Double.parseDouble(ordersBean.TotalPrice) + "");
                    holder.setBackgroundRes(R.id.item_order_btn, R.drawable.y_long_button);
                    holder.setTextColor(R.id.item_order_btn, Color.parseColor("#ffffff"));
                    break;
                case "等待出票":
                    holder.setText(R.id.item_order_state, ordersBean.OrderStatus);
                    holder.setVisible(R.id.item_order_chupiao, true);
                    // The button is only hidden here. Its text and style are left unchanged, and
                    // every other case sets them again when it next binds this holder.
                    holder.setVisible(R.id.item_order_btn, false);
                    holder.setVisible(R.id.item_order_priceLayput, false);
                    holder.setText(R.id.item_order_chupiao, "航空公司正在出票");
                    break;
                case "出票完成":
                    holder.setText(R.id.item_order_state, ordersBean.OrderStatus);
                    holder.setVisible(R.id.item_order_btn, true);
                    holder.setVisible(R.id.item_order_chupiao, false);
                    holder.setVisible(R.id.item_order_priceLayput, false);
                    holder.setBackgroundRes(R.id.item_order_btn, R.drawable.y_long_button3);
                    holder.setTextColor(R.id.item_order_btn, Color.parseColor("#FF9B14"));
                    holder.setText(R.id.item_order_btn, "再订一张");
                    break;
                case "取消订单":
                    // The label shows 已取消 rather than the raw status, and the button becomes the
                    // grey delete action.
                    holder.setText(R.id.item_order_state, "已取消");
                    holder.setVisible(R.id.item_order_btn, true);
                    holder.setVisible(R.id.item_order_chupiao, true);
                    holder.setVisible(R.id.item_order_priceLayput, false);
                    holder.setBackgroundRes(R.id.item_order_btn, R.drawable.y_long_button2);
                    holder.setTextColor(R.id.item_order_btn, Color.parseColor("#666666"));
                    holder.setText(R.id.item_order_btn, "删除订单");
                    holder.setText(R.id.item_order_chupiao, "用户取消订单");
                    break;
            }

        } else {
            // Anything that is not an OrdersBean is handled as a demand. A null item passes this
            // cast and then throws NullPointerException on the first field read.
            DemendsBean demendsBean = (DemendsBean) bean;
            holder.setVisible(R.id.item_order_oneWay_time, false);
            holder.setVisible(R.id.item_order_oneWay_yusuan, true);
            holder.setVisible(R.id.item_order_oneWay_flightNumber, false);
            holder.setText(R.id.item_order_number, demendsBean.OrderID);
            holder.setText(R.id.item_order_time, demendsBean.CreateTime.substring(2, 16).replace("-", "/").replace("T", " "));
            // AdultQuoted is set as raw text, so unlike TotalPrice it is never parsed or
            // truncated.
            holder.setText(R.id.item_order_oneWay_yusuanjia, demendsBean.AdultQuoted);

            if (demendsBean.VoyageType.equals("1")) {
                holder.setImageResource(R.id.item_order_iv, R.drawable.arrow1);
                holder.setVisible(R.id.item_order_backWay, false);
                holder.setVisible(R.id.item_order_oneWay, true);
                // Uses the same | and ^ parsing as the one-way order route, but only the cities
                // are set, because this branch writes no flight times or numbers for one-way
                // demands.
                String[] arr = demendsBean.Voyage.replace("^", ",").replace("|", "&").split("&");
                LogUtils.e(arr);
                holder.setText(R.id.item_order_cityGo, arr[0].split(",")[0]);
                holder.setText(R.id.item_order_cityTo, arr[1].split(",")[0]);
            } else if (demendsBean.VoyageType.equals("2")) {
                holder.setImageResource(R.id.item_order_iv, R.drawable.arrow2);
                holder.setVisible(R.id.item_order_backWay, false);
                holder.setVisible(R.id.item_order_oneWay, true);
                String[] arr = demendsBean.Voyage.split(",");
                holder.setText(R.id.item_order_cityGo, arr[0].replace("^", ",").split(",")[0]);
                holder.setText(R.id.item_order_cityTo, arr[1].replace("^", ",").split(",")[0]);
                // These are parallel comma lists with one date per leg. Characters 5 to 9 of
                // YYYY-MM-DD give MM-DD, so leg one reads MM月DD日-MM月DD日, running from its start
                // date to its end date.
                String[] time = demendsBean.StartDateStr.split(",");
                String[] timeend = demendsBean.EndDateStr.split(",");
                holder.setText(R.id.item_order_backWay_timeGo, time[0].substring(5, 10).replace("-", "月") + "日-" + timeend[0].substring(5, 10).replace("-", "月") + "日");
                holder.setText(R.id.item_order_backWay_timeTo, time[1].substring(5, 10).replace("-", "月") + "日-" + timeend[1].substring(5, 10).replace("-", "月") + "日");
            }
            // These cases mirror the order states; for "等待支付" the price is the demand's AdultQuoted.
            switch (demendsBean.DemandStatusDesc) {
                case "等待审核":
                    holder.setText(R.id.item_order_state, demendsBean.DemandStatusDesc);
                    holder.setVisible(R.id.item_order_chupiao, true);
                    holder.setVisible(R.id.item_order_priceLayput, false);
                    holder.setVisible(R.id.item_order_btn, true);
                    holder.setText(R.id.item_order_btn, "取消");
                    holder.setBackgroundRes(R.id.item_order_btn, R.drawable.y_long_button2);
                    holder.setTextColor(R.id.item_order_btn, Color.parseColor("#666666"));
                    holder.setText(R.id.item_order_chupiao, "需求已推送至航空公司待处理");

                    break;
                case "等待支付":
                    // Same layout as the order case; only the price source differs.
                    holder.setText(R.id.item_order_state, demendsBean.DemandStatusDesc);
                    holder.setVisible(R.id.item_order_chupiao, false);
                    holder.setVisible(R.id.item_order_priceLayput, true);
                    holder.setVisible(R.id.item_order_btn, true);
                    holder.setText(R.id.item_order_btn, "立即支付");
                    holder.setText(R.id.item_order_price, demendsBean.AdultQuoted);
                    holder.setBackgroundRes(R.id.item_order_btn, R.drawable.y_long_button);
                    holder.setTextColor(R.id.item_order_btn, Color.parseColor("#ffffff"));
                    break;
                case "等待出票":
                    holder.setText(R.id.item_order_state, demendsBean.DemandStatusDesc);
                    holder.setVisible(R.id.item_order_chupiao, true);
                    holder.setVisible(R.id.item_order_priceLayput, false);
                    holder.setVisible(R.id.item_order_btn, false);
                    holder.setText(R.id.item_order_chupiao, "需求已推送至航空公司待处理");
                    break;
                case "出票完成":
                    holder.setText(R.id.item_order_state, demendsBean.DemandStatusDesc);
                    holder.setVisible(R.id.item_order_chupiao, false);
                    holder.setVisible(R.id.item_order_priceLayput, false);
                    holder.setVisible(R.id.item_order_btn, true);
                    holder.setBackgroundRes(R.id.item_order_btn, R.drawable.y_long_button3);
                    holder.setTextColor(R.id.item_order_btn, Color.parseColor("#FF9B14"));
                    holder.setText(R.id.item_order_btn, "再订一张");
                    break;
                case "取消订单":
                    // As with orders, a cancelled demand shows 已取消 along with the grey delete
                    // button.
                    holder.setText(R.id.item_order_state, "已取消");
                    holder.setVisible(R.id.item_order_btn, true);
                    holder.setVisible(R.id.item_order_chupiao, true);
                    holder.setVisible(R.id.item_order_priceLayput, false);
                    holder.setBackgroundRes(R.id.item_order_btn, R.drawable.y_long_button2);
                    holder.setTextColor(R.id.item_order_btn, Color.parseColor("#666666"));
                    holder.setText(R.id.item_order_btn, "删除订单");
                    holder.setText(R.id.item_order_chupiao, "用户取消订单");
                    break;
            }
        }


    }
}
