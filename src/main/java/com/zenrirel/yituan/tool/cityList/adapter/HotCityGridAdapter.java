/*
 * Supplies the cells of a city grid. The constructor builds the list once and never changes it.
 * isHot picks a fixed six-city list, with isCN choosing the domestic or the international set.
 * Otherwise the list is every row of the "city" or "city2" table, read through SqlUtils and
 * reversed. getView then binds each CityClass's CityName into a recycled text cell, so getCount,
 * getItem and getView all read the same mCities.
 */
package com.zenrirel.yituan.tool.cityList.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenrirel.yituan.R;
import com.zenrirel.yituan.tool.cityList.CityClass;
import com.zenrirel.yituan.tool.sql.SqlUtils;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class HotCityGridAdapter extends BaseAdapter {

    private Context mContext;
    private List<CityClass> mCities;
    /**
     * Created on every construction, but only the non-hot branch queries it.
     */
    private SqlUtils sqlUtils;

    public HotCityGridAdapter(Context context, boolean isCN, boolean isHot) {
        this.mContext = context;

        sqlUtils = new SqlUtils(context);
        // isHot picks the source and isCN then picks domestic or international in both branches.
        if (isHot) {
            mCities = new ArrayList<>();
            if (isCN) {
                mCities.add(new CityClass("PEK", "北京南苑机场", "BJS", "北京", "BJ", "CHN", "中国", "亚洲"));
                mCities.add(new CityClass("SHA", "上海虹桥机场", "SHA", "上海", "SH", "CHN", "中国", "亚洲"));
                mCities.add(new CityClass("CAN", "广州白云机场", "CAN", "广州", "GZ", "CHN", "中国", "亚洲"));
                mCities.add(new CityClass("CTU", "成都双流机场", "CTU", "成都", "CD", "CHN", "中国", "亚洲"));
                mCities.add(new CityClass("DGM", "东莞机场", "DGM", "东莞", "DG", "CHN", "中国", "亚洲"));
                mCities.add(new CityClass("SYX", "三亚凤凰机场", "SYX", "三亚", "SY", "CHN", "中国", "亚洲"));
            } else {
                mCities.add(new CityClass("PEK", "北京南苑机场", "BJS", "北京", "BJ", "CHN", "中国", "亚洲"));
                mCities.add(new CityClass("WHP", "怀特曼机场", "LAX", "洛杉矶", "LSY", "USA", "美国", "北美洲"));
                mCities.add(new CityClass("IAD", "杜雷斯国际机场", "WAS", "华盛顿", "HSD", "USA", "美国", "北美洲"));
                mCities.add(new CityClass("LMJ", "东京巴士站", "LMJ", "东京", "DJ", "JPN", "日本", "亚洲"));
                mCities.add(new CityClass("ICN", "首尔仁川国际机场", "SEL", "首尔", "SE", "KOR", "韩国", "亚洲"));
                mCities.add(new CityClass("DMK", "曼谷廊曼机场", "BKK", "曼谷", "MANGU", "   ", "泰国", "亚洲"));
            }
        } else {
            if (isCN) {
                // Collections.reverse works in place, so QueryAll must return a list that supports
                // set; rows returned as A, B, C display as C, B, A.
                mCities = sqlUtils.QueryAll("city");
                Collections.reverse(mCities);
            } else {
                mCities = sqlUtils.QueryAll("city2");
                Collections.reverse(mCities);
            }
        }
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the grid shows nothing rather than throwing.
        return mCities == null ? 0 : mCities.size();
    }

    @Override
    public CityClass getItem(int position) {
        // position must lie in 0..getCount()-1; outside that, List.get throws.
        return mCities == null ? null : mCities.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions are usable as ids because the list is fixed after construction.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        HotCityViewHolder viewHolder;
        // Only a fresh cell is inflated and looked up; a recycled cell reuses the holder kept in
        // its tag, so findViewById runs once per cell.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.cp_item_hot_city_gridview, parent, false);
            viewHolder = new HotCityViewHolder();
            viewHolder.name = (TextView) convertView.findViewById(R.id.tv_hot_city_name);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (HotCityViewHolder) convertView.getTag();
        }
        viewHolder.name.setText(mCities.get(position).CityName);
        // Runs on every bind, whether or not the cell was recycled.
        AutoUtils.autoSize(convertView);
        return convertView;
    }


    /**
     * Kept as the cell view's tag to hold its name TextView.
     */
    public static class HotCityViewHolder {
        TextView name;
    }


}
