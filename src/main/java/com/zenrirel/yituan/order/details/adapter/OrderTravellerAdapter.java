/*
 * Binds each Passenger to an item_order_traveller row showing the name, an adult or child label, a
 * card-type prefix with the card number, and the ticket number. setFill decides whether the ticket
 * number view is visible.
 */
package com.zenrirel.yituan.order.details.adapter;

import com.zenrirel.yituan.R;
import com.zenrirel.yituan.order.details.bean.Passenger;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

public class OrderTravellerAdapter extends BaseQuickAdapter<Passenger, BaseViewHolder> {
    /**
     * Defaults to false, so the ticket number stays visible unless setFill(true) is called.
     */
    private boolean isFill;

    public OrderTravellerAdapter(int layoutResId, List<Passenger> data) {
        super(layoutResId, data);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int positions) {
        super.onBindViewHolder(holder, positions);
        AutoUtils.autoSize(holder.itemView);
    }

    public void setFill(boolean fill) {
        isFill = fill;
    }

    @Override
    protected void convert(BaseViewHolder holder, Passenger bean) {
        holder.setText(R.id.item_order_passengerName, bean.PsgerName);
        if (isFill) {
            holder.setVisible(R.id.item_order_passengerNumber, false);
        } else {
            holder.setVisible(R.id.item_order_passengerNumber, true);
        }
        // Card types "1", "2" and "3" give the prefixes 身份证 (ID card), 护照 (passport) and 其它
        // (other); a null or any other value leaves no prefix, so only the card number shows.
        String type = "";
        if (bean.PsgerCardType != null) {
            switch (bean.PsgerCardType) {
                case "1":
                    type = "身份证: ";
                    break;
                case "2":
                    type = "护照: ";
                    break;
                case "3":
                    type = "其它: ";
                    break;
            }
        }

        // Same rule as the activity's count: PsgerType "1" is adult, anything else child.
        if (bean.PsgerType.equals("1")) {
            holder.setText(R.id.item_order_passengertype, "成人");
        } else {
            holder.setText(R.id.item_order_passengertype, "儿童");
        }
        holder.setText(R.id.item_order_passengerCode, type + bean.PsgerCardID);
        holder.setText(R.id.item_order_passengerNumber, "票号: " + bean.PsgerTicketNo);
    }
}
