/*
 * Binds HotCityBean route cards: the two cities, an arrow chosen by VoyageType, the departure and
 * arrival month-day span, the remaining seats, the price and a city image loaded with Glide. A tap
 * on the card layout is reported as an item-child click.
 */
package com.zenrirel.yituan.home.hot.adapter;

import android.net.Uri;
import android.widget.ImageView;

import com.zenrirel.yituan.R;
import com.zenrirel.yituan.home.hot.bean.HotCityBean;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

public class HotAdapter extends BaseQuickAdapter<HotCityBean, BaseViewHolder> {

    public HotAdapter(int layoutResId, List<HotCityBean> data) {
        super(layoutResId, data);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int positions) {
        super.onBindViewHolder(holder, positions);
        AutoUtils.autoSize(holder.itemView);
    }

    @Override
    protected void convert(BaseViewHolder holder, HotCityBean bean) {
        // Beans with no departure city get no binding from this method.
        if (bean.DepartureCity != null) {
            if (bean.VoyageType == 1) {
                holder.setImageResource(R.id.item_hot_iv, R.drawable.arrow1);
            } else {
                holder.setImageResource(R.id.item_hot_iv, R.drawable.arrow2);
            }
            holder.addOnClickListener(R.id.item_hot_layout);
            holder.setText(R.id.item_hotCityGo, bean.DepartureCity);
            holder.setText(R.id.item_hot_CityTo, bean.ArrivalCity);
            // Both times need at least 10 characters. For a value like yyyy-MM-dd..., characters 5
            // to 9 give MM-dd, and the two are joined with a dash.
            String departureDate = bean.DepartureTime.substring(5, 10);
            String arrivalDate = bean.ArrivalTime.substring(5, 10);
            holder.setText(R.id.item_hot_time, departureDate + "—" + arrivalDate);
            holder.setText(R.id.item_hot_remaining, "余" + bean.TotalSeatCount + "张");
            // The cast drops the fraction, so 599.9 shows as 599.
            holder.setText(R.id.item_hot_price, (int) bean.TicketPrice + "");
            Uri uri = Uri.parse(bean.CityImageUrl);
            // The disk cache is skipped, the logo shows until loading ends, and the image is
            // cropped to fill the view.
            Glide.with(mContext).load(uri).diskCacheStrategy(DiskCacheStrategy.NONE).placeholder(R.drawable.logo).centerCrop().into((ImageView) holder.getView(R.id.item_hot_image));
        }
    }
}
