/*
 * Binds each TravellerBean to a list row showing the name, an adult or child label from PsgerType,
 * and the card number prefixed by its card type label. Delete taps go to the InforDeleteCallBack
 * with the row's adapter position. The isGouwuche flag is stored and exposed but not read while
 * binding.
 */
package com.zenrirel.yituan.center.information.adapter;

import android.view.View;

import com.zenrirel.yituan.R;
import com.zenrirel.yituan.center.information.infoadd.bean.TravellerBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

public class TravellerAdapter extends BaseQuickAdapter<TravellerBean, BaseViewHolder> {
    private InforDeleteCallBack inforDeleteCallBack;
    private boolean isGouwuche;

    public TravellerAdapter(int layoutResId, List<TravellerBean> data) {
        super(layoutResId, data);
    }

    public boolean isGouwuche() {
        return isGouwuche;
    }

    public void setGouwuche(boolean gouwuche) {
        isGouwuche = gouwuche;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int positions) {
        super.onBindViewHolder(holder, positions);
        AutoUtils.autoSize(holder.itemView);
    }

    @Override
    protected void convert(final BaseViewHolder baseViewHolder, TravellerBean bean) {
        baseViewHolder.setVisible(R.id.item_info_number, true);
        baseViewHolder.setText(R.id.item_info_name, bean.PsgerName);

        // The type stays empty for any card type other than "1", "2" or "3", so the number is then
        // shown with no prefix. Each label ends in a space to separate it from the number.
        String type = "";
        switch (bean.PsgerCardType) {
//            证件类型：1 身份证 2 护照 3 其它
            case "1":
                type = "身份证 ";
                break;
            case "2":
                type = "护照 ";
                break;
            case "3":
                type = "其它 ";
                break;
        }
        // Only PsgerType 1 gets the adult label. Every other value, including 0, falls through to
        // the child label.
        if (bean.PsgerType == 1) {
            baseViewHolder.setText(R.id.item_info_phone, "成人");
        } else {
            baseViewHolder.setText(R.id.item_info_phone, "儿童");
        }

        // For example, PsgerCardType "2" with PsgerCardID "E123" shows "护照 E123".
        baseViewHolder.setText(R.id.item_info_number, type + bean.PsgerCardID);
        baseViewHolder.addOnClickListener(R.id.item_info_layout);

        // The position is read when the tap happens, not when the row was bound, so a recycled row
        // reports where it is now.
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
