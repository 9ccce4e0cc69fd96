/*
 * Renders a sectioned calendar list: header entries split hdate over two text views, and day
 * entries are styled from their Daydata flags. convert first sets background, text color, click
 * handling and a start/end tag from guoqi, day, state and sellMoney. A second pass then overrides
 * the look of days whose huoqibiaoshiriqi is "1". isFirst and isLonely are read on every bind, so
 * changing them affects only rows bound afterwards.
 */
package com.zenrirel.yituan.tool.calendar.adapter;

import android.graphics.Color;

import com.zenrirel.yituan.R;
import com.zenrirel.yituan.tool.calendar.bean.Daydata;
import com.zenrirel.yituan.tool.calendar.bean.Moondata;
import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

public class CalendarAdapter extends BaseSectionQuickAdapter<Moondata, BaseViewHolder> {
    /**
     * When false, start days (sellMoney "1") skip the round start background.
     */
    boolean isFirst=true;


    public CalendarAdapter(int layoutResId, int sectionHeadResId, List<Moondata> data) {
        super(layoutResId, sectionHeadResId, data);
    }

    public boolean isLonely() {
        return isLonely;
    }

    public void setLonely(boolean lonely) {
        isLonely = lonely;
    }

    /**
     * Swaps the two round backgrounds used for huoqibiaoshiriqi days in convert; defaults to
     * false.
     */
    boolean isLonely;

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int positions) {
        // Base binding runs convert first, so AutoUtils rescales a cell whose content is already
        // set.
        super.onBindViewHolder(holder, positions);
        AutoUtils.autoSize(holder.itemView);

    }

    @Override
    protected void convertHead(BaseViewHolder baseViewHolder, Moondata moondata) {
        // hdate needs at least five characters or substring throws; an eight-character hdate gives
        // its first five to hdate and its last three to hdate2.
        baseViewHolder.setText(R.id.hdate, moondata.hdate.substring(0, 5));
        baseViewHolder.setText(R.id.hdate2, moondata.hdate.substring(5, moondata.hdate.length()));
    }

    public void setFirst(boolean first) {
        isFirst = first;
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, Moondata moondata) {
        // guoqi, day, sellMoney and huoqibiaoshiriqi must be non-null, since equals is called on
        // each.
        Daydata item = moondata.t;
        baseViewHolder.setText(R.id.calen_day, item.day);
        // Expired or blank days get no click listener, so only days in the else branch report
        // clicks on day_item.
        if (item.guoqi.equals("1") || item.day.equals("")) {
            baseViewHolder.setBackgroundRes(R.id.day_item, R.color.C7);
            baseViewHolder.setTextColor(R.id.calen_day, Color
                    .parseColor("#999999"));
            baseViewHolder.setVisible(R.id.calen_tag, false);
            //过期不可用状态

        } else {
            baseViewHolder.addOnClickListener(R.id.day_item);
            baseViewHolder.setTextColor(R.id.calen_day, Color
                    .parseColor("#333333"));

            // Available days get white text in place of the #333333 set just above.
            if (item.isState()) {
                baseViewHolder.setTextColor(R.id.calen_day, Color
                        .parseColor("#ffffff"));
                //可用状态
                if (item.sellMoney.equals("1")) {
                    //开始
                    if(isFirst){
                        baseViewHolder.setBackgroundRes(R.id.day_item, R.drawable.shap_rili_yuan);
                    }

                    baseViewHolder.setVisible(R.id.calen_tag, true);
                    baseViewHolder.setText(R.id.calen_tag, "开始");

                } else if (item.sellMoney.equals("2")) {
                    //结束
                    baseViewHolder.setBackgroundRes(R.id.day_item, R.drawable.shap_rili_right);
                    baseViewHolder.setVisible(R.id.calen_tag, true);
                    baseViewHolder.setText(R.id.calen_tag, "结束");

                } else {
                    // Hiding the tag here keeps a recycled cell from showing an old start or end
                    // label.
                    baseViewHolder.setBackgroundRes(R.id.day_item, R.color.C11);
                    baseViewHolder.setVisible(R.id.calen_tag, false);
                }

            } else {
                //不可用状态
                baseViewHolder.setBackgroundRes(R.id.day_item, R.color.C7);
                baseViewHolder.setVisible(R.id.calen_tag, false);

            }

        }

        // Runs for every day, expired ones too, and replaces the background and text color chosen
        // above.
        if(item.huoqibiaoshiriqi.equals("1")){
            if(item.isState()){
                //可用
                if(!isLonely){
                    baseViewHolder.setBackgroundRes(R.id.day_item,R.drawable.shap_rili_yuan2);
                    baseViewHolder.setTextColor(R.id.calen_day, Color
                            .parseColor("#ffffff"));
                }else{
                    baseViewHolder.setBackgroundRes(R.id.day_item,R.drawable.shap_rili_yuan);
                    baseViewHolder.setTextColor(R.id.calen_day, Color
                            .parseColor("#ffffff"));
                }

            }else{
                //不可用
                if(!isLonely){
                    baseViewHolder.setBackgroundRes(R.id.day_item,R.drawable.shap_rili_yuan);
                    baseViewHolder.setTextColor(R.id.calen_day, Color
                            .parseColor("#ffffff"));
                }else{
                    baseViewHolder.setBackgroundRes(R.id.day_item,R.drawable.shap_rili_yuan2);
                    baseViewHolder.setTextColor(R.id.calen_day, Color
                            .parseColor("#333333"));
                }

            }
        }

    }
}
