/*
 * Binds Inform notices into list rows: a title taken from NoticeType, the creation time and the
 * content text. Each row's delete button passes the row's current adapter position to the
 * registered InforDeleteCallBack and leaves the deletion itself to the owner.
 */
package com.zenrirel.yituan.center.set.notice;

import android.view.View;

import com.zenrirel.yituan.R;
import com.zenrirel.yituan.center.information.adapter.InforDeleteCallBack;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

public class NoticeAdapter extends BaseQuickAdapter<Inform, BaseViewHolder> {

    private InforDeleteCallBack inforDeleteCallBack;

    public NoticeAdapter(int layoutResId, List<Inform> data) {
        super(layoutResId, data);
    }
    @Override
    public void onBindViewHolder(BaseViewHolder holder, int positions) {
        super.onBindViewHolder(holder, positions);
        // Each bound item view is rescaled by AutoUtils after the base binding.
        AutoUtils.autoSize(holder.itemView);
    }
    @Override
    protected void convert(BaseViewHolder holder, Inform bean) {
        String NoticeType="";
        // Only "1", "2" and "3" map to a label (quote, ticket-issue and review notice); any other
        // type leaves the title empty.
        switch (bean.NoticeType){
            case "1":
                NoticeType="报价通知";
                break;
            case "2":
                NoticeType="出票通知";
                break;
            case "3":
                NoticeType="审核通知";
                break;
        }
        holder.setText(R.id.order_notice_title, NoticeType);
        holder.setText(R.id.order_notice_time, bean.CreateTime);
        holder.setText(R.id.order_notice_Msg, bean.NoticeContent);
        holder.getView(R.id.infor_delete).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (inforDeleteCallBack != null) {
                    // The position is read at click time rather than captured at bind time, so it
                    // stays correct after earlier rows are removed; it can be
                    // RecyclerView.NO_POSITION, which the receiver must handle.
                    inforDeleteCallBack.delete(holder.getAdapterPosition());
                }
            }
        });

    }
    public void   setInforDeleteCallBack(InforDeleteCallBack inforDeleteCallBack){

        this.inforDeleteCallBack=inforDeleteCallBack;
    }
}
