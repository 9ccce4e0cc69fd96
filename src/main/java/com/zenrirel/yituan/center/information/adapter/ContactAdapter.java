/*
 * Binds each ContactBean to a list row showing the contact name and phone, and passes taps on the
 * row's delete view to an InforDeleteCallBack that the owner sets. Taps on the row layout itself
 * go through the base adapter's child-click mechanism instead.
 */
package com.zenrirel.yituan.center.information.adapter;

import android.view.View;

import com.zenrirel.yituan.R;
import com.zenrirel.yituan.center.information.infoadd.bean.ContactBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

public class ContactAdapter extends BaseQuickAdapter<ContactBean, BaseViewHolder> {

    private InforDeleteCallBack inforDeleteCallBack;

    public ContactAdapter(int layoutResId, List<ContactBean> data) {
        super(layoutResId, data);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int positions) {
        // The base class runs convert for this position first, and autoSize then rescales the
        // bound row view.
        super.onBindViewHolder(holder, positions);
        AutoUtils.autoSize(holder.itemView);
    }

    @Override
    protected void convert(final BaseViewHolder baseViewHolder, ContactBean bean) {

        baseViewHolder.setText(R.id.item_info_name, bean.Contact);
        baseViewHolder.setText(R.id.item_info_number, bean.ContactPhone);
        baseViewHolder.addOnClickListener(R.id.item_info_layout);

        // The field is read at click time, so a callback set after binding is still used, and
        // getAdapterPosition gives the row's current position.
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
