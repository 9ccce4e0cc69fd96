/*
 * The constructor builds a map from section keys to the list position of each section's first
 * entry, and the map is not rebuilt afterwards. getLetterPosition answers from that map for the
 * side index and for getView, which shows a letter header only on the row the map points to. Rows
 * 0 and 1 each hold a GridView bound to its own grid adapter, and every other row is a city offset
 * by two. Taps on a city row or on a grid cell go to the single OnCityClickListener when one is
 * set.
 */
package com.zenrirel.yituan.tool.cityList.adapter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.zenrirel.yituan.R;
import com.zenrirel.yituan.tool.cityList.CityClass;
import com.zenrirel.yituan.tool.cityList.utils.PinyinUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The full city list of the picker: position 0 is the recent-picks grid ("最近"), position 1 the
 * hot-cities grid ("热门"), then one row per city, with a letter header on the first city of each
 * letter. Works on its own copy of the cities, so the caller may refill its list meanwhile.
 */
public class CityListAdapter extends BaseAdapter {
    /**
     * The first two type values equal the positions of the two grid rows, which getItemViewType
     * relies on.
     */
    private static final int TYPE_RECENT = 0;
    private static final int TYPE_HOT = 1;
    private static final int TYPE_CITY = 2;

    private LayoutInflater inflater;
    private List<CityClass> mCities;
    private HashMap<String, Integer> letterIndexes = new HashMap<>();
    private HotCityGridAdapter recentAdapter;
    private HotCityGridAdapter hotAdapter;
    private OnCityClickListener onCityClickListener;

    public CityListAdapter(Context context, List<CityClass> cities, boolean isCN) {
        this.inflater = LayoutInflater.from(context);
        this.mCities = new ArrayList<>(cities);
        // The two grid adapters differ only in their last constructor flag.
        recentAdapter = new HotCityGridAdapter(context, isCN, false);
        hotAdapter = new HotCityGridAdapter(context, isCN, true);
        letterIndexes.put("最近", TYPE_RECENT);
        letterIndexes.put("热门", TYPE_HOT);
        // Only the first city of each letter is stored, at index + 2 to skip the grid rows: if the
        // first city spelled with B is at index 5, "B" maps to 7. A letter that appears again
        // later gets no second entry.
        for (int i = 0; i < mCities.size(); i++) {
            String letter = PinyinUtils.getFirstLetter(mCities.get(i).CitySpell);
            if (!letterIndexes.containsKey(letter)) {
                letterIndexes.put(letter, i + 2);
            }
        }
    }

    public void setOnCityClickListener(OnCityClickListener listener) {
        this.onCityClickListener = listener;
    }

    /**
     * List position of the first entry under the letter ("最近", "热门", "A".."Z"), -1 when none.
     */
    public int getLetterPosition(String letter) {
        Integer position = letterIndexes.get(letter);
        return position == null ? -1 : position;
    }

    @Override
    public int getViewTypeCount() {
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 gives 0, position 1 gives 1, and every other position gives the city type.
        return position < 2 ? position : TYPE_CITY;
    }

    @Override
    public int getCount() {
        // The two grid rows always come first, even when there are no cities.
        return mCities.size() + 2;
    }

    @Override
    public CityClass getItem(int position) {
        // The grid rows hold no single city, so they return null.
        return position < 2 ? null : mCities.get(position - 2);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        if (type == TYPE_CITY) {
            CityViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.cp_item_city_listview, parent, false);
                holder = new CityViewHolder();
                holder.letter = (TextView) convertView.findViewById(R.id.tv_item_city_letter);
                holder.name = (TextView) convertView.findViewById(R.id.tv_item_city_name);
                holder.airport = (TextView) convertView.findViewById(R.id.tv_item_city_airport);
                holder.item = convertView.findViewById(R.id.city_item_layout);
                convertView.setTag(holder);
            } else {
                holder = (CityViewHolder) convertView.getTag();
            }
            final CityClass city = mCities.get(position - 2);
            String letter = PinyinUtils.getFirstLetter(city.CitySpell);
            // In the example above only position 7 shows the "B" header; a recycled view hides the
            // header again on the other rows.
            if (getLetterPosition(letter) == position) {
                holder.letter.setVisibility(View.VISIBLE);
                holder.letter.setText(letter);
            } else {
                holder.letter.setVisibility(View.GONE);
            }
            holder.name.setText(city.CityName);
            holder.airport.setText(city.AirportName + " " + city.AirportCode);
            // A new listener on each bind captures this row's city, so a recycled view reports the
            // city it currently shows.
            holder.item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onCityClickListener != null) {
                        onCityClickListener.onCityClick(city);
                    }
                }
            });
        } else {
            // Grid rows have their own view types, so convertView here is null or a grid layout
            // from an earlier grid row.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.cp_view_hot_city, parent, false);
            }
            // The title, the grid adapter and the click target are all chosen from the row type on
            // each bind.
            final HotCityGridAdapter gridAdapter = type == TYPE_RECENT ? recentAdapter : hotAdapter;
            TextView title = (TextView) convertView.findViewById(R.id.tv_hot_city_title);
            title.setText(type == TYPE_RECENT ? "最近选择" : "热门城市");
            GridView gridView = (GridView) convertView.findViewById(R.id.gridview_hot_city);
            gridView.setAdapter(gridAdapter);
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (onCityClickListener != null) {
                        // Forwards whatever the grid adapter returns for the tapped cell.
                        onCityClickListener.onCityClick(gridAdapter.getItem(position));
                    }
                }
            });
        }
        return convertView;
    }

    public static class CityViewHolder {
        TextView letter;
        TextView name;
        TextView airport;
        View item;
    }

    public interface OnCityClickListener {
        void onCityClick(CityClass data);

        void onLocateClick();
    }

    /**
     * GridView that takes the height of all its rows, so the grids sit inside the list without
     * scrolling on their own.
     */
    public static class WrapHeightGridView extends GridView {
        public WrapHeightGridView(Context context) {
            super(context);
        }

        public WrapHeightGridView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // The top two bits of a MeasureSpec hold the mode, so MAX_VALUE >> 2 is the largest
            // size that fits; with AT_MOST the GridView measures all of its rows instead of a
            // scrolling window.
            super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
        }
    }
}
