/*
 * Keeps the caller's list by reference and shows one line per city; changeData swaps the reference
 * and redraws.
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

import java.util.List;

/**
 * Search results of the city picker; a null list shows nothing.
 */
public class ResultListAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * The caller's own list object, so changes made to it appear only after a redraw is triggered.
     */
    private List<CityClass> mCities;

    public ResultListAdapter(Context context, List<CityClass> list) {
        this.mContext = context;
        this.mCities = list;
    }

    /**
     * Passing null clears the view, since getCount then returns 0.
     */
    public void changeData(List<CityClass> list) {
        mCities = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mCities == null ? 0 : mCities.size();
    }

    @Override
    public CityClass getItem(int position) {
        return mCities == null ? null : mCities.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ResultViewHolder holder;
        if (convertView == null) {
            // Inflated without attaching to the parent, because the ListView adds the row itself.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.cp_item_search_result_listview, parent, false);
            holder = new ResultViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.tv_item_result_listview_name);
            convertView.setTag(holder);
        } else {
            holder = (ResultViewHolder) convertView.getTag();
        }
        // getView is only reached for positions below getCount, so mCities is not null here.
        CityClass city = mCities.get(position);
        // Shows the city name, two spaces, the airport name, one space and the airport code.
        holder.name.setText(city.CityName + "  " + city.AirportName + " " + city.AirportCode);
        return convertView;
    }

    public static class ResultViewHolder {
        TextView name;
    }
}
