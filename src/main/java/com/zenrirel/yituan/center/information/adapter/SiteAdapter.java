/*
 * Binds each AddressBean to a list row showing the contact name and the joined address. Taps on
 * the delete view are passed to an InforDeleteCallBack with the row's current adapter position.
 */
package com.zenrirel.yituan.center.information.adapter;

import android.view.View;

import com.zenrirel.yituan.R;
import com.zenrirel.yituan.center.information.infoadd.bean.AddressBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

public class SiteAdapter extends BaseQuickAdapter<AddressBean, BaseViewHolder> {

    private InforDeleteCallBack inforDeleteCallBack;

    private boolean isOrderFill;

    public SiteAdapter(int layoutResId, List<AddressBean> data) {
        super(layoutResId, data);
    }

    public void setOrderFill(boolean orderFill) {
        isOrderFill = orderFill;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int positions) {
        super.onBindViewHolder(holder, positions);
        AutoUtils.autoSize(holder.itemView);
    }

    @Override
    protected void convert(final BaseViewHolder baseViewHolder, AddressBean bean) {
        // This is set on every bind, so the number view is shown whatever visibility the inflated
        // layout starts with.
        baseViewHolder.setVisible(R.id.item_info_number,true);
        baseViewHolder.setText(R.id.item_info_name, bean.Contact);
        // The four parts are joined with no separator, e.g. "四川省" + "成都市" + "成华区" + "X路1号" gives
        // "四川省成都市成华区X路1号". A null part shows as the text "null".
        baseViewHolder.setText(R.id.item_info_number, bean.Provinces+bean.City+bean.District+bean.MinuteAddress);
        baseViewHolder.addOnClickListener(R.id.item_info_layout);

        // With no callback set, the tap does nothing. Otherwise the position is looked up at click
        // time, so it matches the row's current place in the list.
        baseViewHolder.getView(R.id.infor_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (inforDeleteCallBack != null) {
                    inforDeleteCallBack.delete(baseViewHolder.getAdapterPosition());
                }
            }
        });
    }

    public void setInforDeleteCallBack(InforDeleteCallBack inforDeleteCallBack) {
        this.inforDeleteCallBack = inforDeleteCallBack;
    }
}
