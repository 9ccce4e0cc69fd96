/*
 * Bottom dialog with three NumberPicker wheels for province, city and district. Construction first
 * reads the asset file into a nested ordered map and then builds the dialog from the Builder's
 * colours, initial selection and wheel options. The wheels are chained: the province value picks
 * the city list, and province plus city pick the district list. Changing a wheel therefore refills
 * the wheels after it and resets them to their first entry. Confirm reads the displayed names,
 * looks up the code, dismisses and reports the result; cancelling, including with the back key,
 * reports onCancel.
 */
package com.zenrirel.yituan.tool;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.zenrirel.yituan.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Province / city / district picker shown at the bottom of the screen. The regions come from
 * assets/city_picker_region.txt (province, city, district, code per line). onSelected receives
 * [province, city, district, code].
 */
public class CityPicker {

    private static final String REGION_FILE = "city_picker_region.txt";

    private Builder builder;
    private Dialog dialog;
    private NumberPicker provincePicker, cityPicker, districtPicker;
    private OnCityItemClickListener listener;
    /**
     * province -> city -> district -> code, in file order.
     */
    private Map<String, Map<String, Map<String, String>>> regions = new LinkedHashMap<>();

    private CityPicker(Builder builder) {
        this.builder = builder;
        // Regions must be loaded before initDialog because the wheels are filled from them. A
        // missing or unreadable asset aborts construction with IllegalStateException.
        readRegions(builder.context);
        initDialog();
    }

    public void setOnCityItemClickListener(OnCityItemClickListener listener) {
        this.listener = listener;
    }

    public void show() {
        // The same dialog is reused, so showing it again after a dismissal keeps the wheels where
        // they were left.
        dialog.show();
    }

    private void readRegions(Context context) {
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open(REGION_FILE), "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                // Lines starting with # and blank lines are skipped.
                if (line.startsWith("#") || line.trim().length() == 0) {
                    continue;
                }
                // Each line holds tab-separated province, city, district and code; for example,
                // "A\tB\tC\t100" yields regions {A: {B: {C: "100"}}}. Extra fields are ignored,
                // and a line with fewer than four fields throws an uncaught
                // ArrayIndexOutOfBoundsException.
                String[] parts = line.split("\t");
                Map<String, Map<String, String>> cities = regions.get(parts[0]);
                if (cities == null) {
                    cities = new LinkedHashMap<>();
                    regions.put(parts[0], cities);
                }
                Map<String, String> districts = cities.get(parts[1]);
                if (districts == null) {
                    districts = new LinkedHashMap<>();
                    cities.put(parts[1], districts);
                }
                districts.put(parts[2], parts[3]);
            }
            reader.close();
        } catch (IOException e) {
            throw new IllegalStateException("region data " + REGION_FILE + " not readable", e);
        }
    }

    private void initDialog() {
        Context context = builder.context;
        View view = LayoutInflater.from(context).inflate(R.layout.pop_city_picker, null);
        TextView title = (TextView) view.findViewById(R.id.city_picker_title);
        TextView cancel = (TextView) view.findViewById(R.id.city_picker_cancel);
        TextView confirm = (TextView) view.findViewById(R.id.city_picker_confirm);
        title.setText(builder.title);
        // Colours are strings passed to Color.parseColor, such as "#RRGGBB". A malformed string
        // throws IllegalArgumentException while the dialog is being built.
        title.setTextColor(Color.parseColor(builder.titleTextColor));
        view.findViewById(R.id.city_picker_title_layout).setBackgroundColor(Color.parseColor(builder.titleBackgroundColor));
        cancel.setTextColor(Color.parseColor(builder.cancelTextColor));
        confirm.setTextColor(Color.parseColor(builder.confirTextColor));

        provincePicker = (NumberPicker) view.findViewById(R.id.city_picker_province);
        cityPicker = (NumberPicker) view.findViewById(R.id.city_picker_city);
        districtPicker = (NumberPicker) view.findViewById(R.id.city_picker_district);
        styleWheel(provincePicker);
        styleWheel(cityPicker);
        styleWheel(districtPicker);
        // Only the district wheel's visibility changes. It is still filled, and confirm reports an
        // empty district and code.
        if (builder.onlyShowProvinceAndCity) {
            districtPicker.setVisibility(View.GONE);
        }

        // The province wheel must be filled first because fillCities reads its current value. A
        // builder province, city or district not found in the file falls back to the first entry
        // at that level.
        fillWheel(provincePicker, new ArrayList<>(regions.keySet()), builder.province, builder.provinceCyclic);
        fillCities(builder.city, builder.district);
        provincePicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // No preferred city is passed, so both city and district jump to the first entry
                // of the new province.
                fillCities(null, null);
            }
        });
        cityPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // Likewise, the district resets to the first entry of the newly chosen city.
                fillDistricts(null);
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // cancel() is used rather than dismiss() so the cancel listener set below fires
                // and listener.onCancel runs.
                dialog.cancel();
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String province = selected(provincePicker);
                String city = selected(cityPicker);
                // province and city are always keys of regions, because the wheels only ever
                // display names taken from it.
                Map<String, String> districts = regions.get(province).get(city);
                String district = builder.onlyShowProvinceAndCity ? "" : selected(districtPicker);
                // Example: with district C under A/B mapped to "100", the listener receives ("A",
                // "B", "C", "100").
                String code = builder.onlyShowProvinceAndCity ? "" : districts.get(district);
                // dismiss does not trigger the cancel listener, so a confirm never also reports
                // onCancel.
                dialog.dismiss();
                if (listener != null) {
                    listener.onSelected(province, city, district, code);
                }
            }
        });

        dialog = new Dialog(context);
        // Must be requested before setContentView, which is why this call comes first.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
        Window window = dialog.getWindow();
        // The Builder's backgroundPop colour fills the window behind the layout.
        window.setBackgroundDrawable(new ColorDrawable(builder.backgroundPop));
        window.setGravity(Gravity.BOTTOM);
        // Full width and content height, anchored to the bottom edge of the screen.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private void styleWheel(NumberPicker picker) {
        // itemPadding is in dp; for example, 5 at density 2.0 gives 10 pixels of padding on the
        // left and on the right. The float result is truncated by the cast.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, builder.itemPadding,
                builder.context.getResources().getDisplayMetrics());
        picker.setPadding(padding, 0, padding, 0);
        // Text size and colour of the wheel rows can only be set from API 29 on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // textSize is in sp and is converted to pixels with the current display metrics before
            // it is applied.
            picker.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, builder.textSize,
                    builder.context.getResources().getDisplayMetrics()));
            picker.setTextColor(builder.textColor);
        }
    }

    private void fillCities(String city, String district) {
        // The province wheel already holds a name from regions, so cities is never null here.
        Map<String, Map<String, String>> cities = regions.get(selected(provincePicker));
        fillWheel(cityPicker, new ArrayList<>(cities.keySet()), city, builder.cityCyclic);
        fillDistricts(district);
    }

    private void fillDistricts(String district) {
        Map<String, String> districts = regions.get(selected(provincePicker)).get(selected(cityPicker));
        fillWheel(districtPicker, new ArrayList<>(districts.keySet()), district, builder.districtCyclic);
    }

    /**
     * Puts the names on the wheel and selects the wanted one (the first when absent).
     */
    private void fillWheel(NumberPicker picker, List<String> names, String wanted, boolean cyclic) {
        // Cleared first so the previous array, which may be shorter than the new range, is never
        // paired with it while min and max change.
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        // City and district lists are never empty, because each map entry is created from a line
        // that also fills the level below it. An empty region file, however, gives the province
        // wheel a maxValue of -1.
        picker.setMaxValue(names.size() - 1);
        picker.setDisplayedValues(names.toArray(new String[names.size()]));
        // indexOf returns -1 for null or an unknown name, so the first entry is selected.
        int index = names.indexOf(wanted);
        picker.setValue(index < 0 ? 0 : index);
        // When cyclic is true, the wheel wraps from the last entry back to the first.
        picker.setWrapSelectorWheel(cyclic);
    }

    private String selected(NumberPicker picker) {
        // Returns the displayed name, not the index. The value always falls within the displayed
        // values because fillWheel sets both together.
        return picker.getDisplayedValues()[picker.getValue()];
    }

    public interface OnCityItemClickListener {
        /**
         * Receives four strings in order: province, city, district, code. District and code are
         * empty in province-and-city mode.
         */
        void onSelected(String... citySelected);

        /**
         * Called only when the dialog is cancelled, never after a confirm.
         */
        void onCancel();
    }

    public static class Builder {
        private Context context;
        private int textSize = 18;
        private String title = "";
        private String titleBackgroundColor = "#FFFFFF";
        private String titleTextColor = "#000000";
        /**
         * ARGB colour of the dialog window background.
         */
        private int backgroundPop = 0xa0000000;
        private String confirTextColor = "#000000";
        private String cancelTextColor = "#000000";
        private String province;
        private String city;
        private String district;
        private int textColor = Color.BLACK;
        private boolean provinceCyclic = true;
        private boolean cityCyclic = true;
        private boolean districtCyclic = true;
        /**
         * Horizontal padding of each wheel, in dp.
         */
        private int itemPadding = 5;
        /**
         * False by default, so the district wheel is shown unless this is turned on.
         */
        private boolean onlyShowProvinceAndCity;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder textSize(int textSize) {
            this.textSize = textSize;
            return this;
        }

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        public Builder titleBackgroundColor(String color) {
            this.titleBackgroundColor = color;
            return this;
        }

        public Builder titleTextColor(String color) {
            this.titleTextColor = color;
            return this;
        }

        public Builder backgroundPop(int color) {
            this.backgroundPop = color;
            return this;
        }

        public Builder confirTextColor(String color) {
            this.confirTextColor = color;
            return this;
        }

        public Builder cancelTextColor(String color) {
            this.cancelTextColor = color;
            return this;
        }

        public Builder province(String province) {
            this.province = province;
            return this;
        }

        public Builder city(String city) {
            this.city = city;
            return this;
        }

        public Builder district(String district) {
            this.district = district;
            return this;
        }

        public Builder textColor(int textColor) {
            this.textColor = textColor;
            return this;
        }

        public Builder provinceCyclic(boolean cyclic) {
            this.provinceCyclic = cyclic;
            return this;
        }

        public Builder cityCyclic(boolean cyclic) {
            this.cityCyclic = cyclic;
            return this;
        }

        public Builder districtCyclic(boolean cyclic) {
            this.districtCyclic = cyclic;
            return this;
        }

        /**
         * NumberPicker always shows three rows, so the count does not change the wheel.
         */
        public Builder visibleItemsCount(int count) {
            return this;
        }

        public Builder itemPadding(int itemPadding) {
            this.itemPadding = itemPadding;
            return this;
        }

        public Builder onlyShowProvinceAndCity(boolean only) {
            this.onlyShowProvinceAndCity = only;
            return this;
        }

        /**
         * Each build reads the asset file again and creates a new dialog, so keep one CityPicker
         * to preserve the wheel positions between shows.
         */
        public CityPicker build() {
            return new CityPicker(this);
        }
    }
}
