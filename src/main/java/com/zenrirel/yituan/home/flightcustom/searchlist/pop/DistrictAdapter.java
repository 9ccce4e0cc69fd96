/*
 * Binds DistrictBean rows for a list popup, styling each row from the three flags fixed at
 * construction and from each item's isChecked. With isFirst set, rows are centered and selection
 * shows as a white versus grey background, plus a text color when isTextColer is also set.
 * Otherwise rows are left-aligned and selection shows as a swapped check icon. The adapter only
 * draws state: taps on the row layout are reported as child clicks, so the host must flip
 * isChecked and refresh.
 */
package com.zenrirel.yituan.home.flightcustom.searchlist.pop;

import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

import com.zenrirel.yituan.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

public class DistrictAdapter extends BaseQuickAdapter<DistrictBean, BaseViewHolder> {

    private boolean isFirst;
    private boolean isTextColer;
    private boolean isIcon;

    public DistrictAdapter(int layoutResId, List<DistrictBean> data, boolean isFirst, boolean isTextColer, boolean isIcon) {
        super(layoutResId, data);
        this.isFirst = isFirst;
        this.isTextColer = isTextColer;
        this.isIcon = isIcon;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int positions) {
        super.onBindViewHolder(holder, positions);
        // Rescales the row after the base binding so AutoUtils sizing applies to every bound or
        // reused view.
        AutoUtils.autoSize(holder.itemView);
    }

    @Override
    protected void convert(BaseViewHolder helper, DistrictBean item) {
        // This only ever shows the icon; with isIcon false, its visibility is whatever the layout
        // gives it.
        if (isIcon) {
            helper.setVisible(R.id.item_district_iv, true);
        }
        helper.setText(R.id.item_district_tv, item.title);
        if (isFirst) {
            TextView mTextView = helper.getView(R.id.item_district_tv);
            mTextView.setGravity(Gravity.CENTER);
            if (item.isChecked) {
                helper.setBackgroundColor(R.id.item_district_layout, Color.parseColor("#FFFFFF"));
                if (isTextColer)
                    helper.setTextColor(R.id.item_district_tv, Color.parseColor("#FF9B14"));
            } else {
                helper.setBackgroundColor(R.id.item_district_layout, Color.parseColor("#EEEEEE"));
                if (isTextColer)
                    helper.setTextColor(R.id.item_district_tv, Color.parseColor("#999999"));
            }
        } else {
            TextView mTextView = helper.getView(R.id.item_district_tv);
            mTextView.setGravity(Gravity.LEFT);
            // Padding is in raw pixels and on the left side only; colors and gravity are set on
            // every bind because rows are reused.
            mTextView.setPadding(30, 0, 0, 0);
            mTextView.setTextColor(Color.parseColor("#333333"));
            if (item.isChecked) {
                helper.setImageResource(R.id.item_district_iv, R.drawable.chose);
            } else {
                helper.setImageResource(R.id.item_district_iv, R.drawable.chose_no);
                helper.setImageResource(R.id.item_district_iv, R.drawable.chose_no);
            }
        }
        helper.addOnClickListener(R.id.item_district_layout);
    }
}
