/*
 * Lets the user pick a city from a domestic tab or an international tab and returns it to the
 * screen that started this one. The list on screen lives in mAllCities, which is refilled on each
 * tab switch and then sorted and bound by Data(). Domestic cities load synchronously.
 * International ones load once on a background thread and reach Data() through the handler. A
 * recent-picks list, read through SqlUtils from table "city" or "city2" depending on the tab, is
 * used by back() to skip duplicates and to drop one row when six are stored. Search filters
 * mAllCities and shows matches in a second list.
 */
package com.zenrirel.yituan.tool.cityList;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.apkfuns.logutils.LogUtils;
import com.zenrirel.yituan.R;
import com.zenrirel.yituan.base.AppManager;
import com.zenrirel.yituan.base.BaseActivity;
import com.zenrirel.yituan.tool.cityList.adapter.CityListAdapter;
import com.zenrirel.yituan.tool.cityList.adapter.ResultListAdapter;
import com.zenrirel.yituan.tool.cityList.view.SideLetterBar;
import com.zenrirel.yituan.tool.sql.SqlUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CityPickerActivity extends BaseActivity {


    public static final String KEY_PICKED_CITY = "picked_city";
    private CityListAdapter mCityAdapter;
    private ResultListAdapter mResultAdapter;
    /**
     * Backing list of the current tab's adapter; Data() sorts it in place and searchCity reads it.
     */
    private List<CityClass> mAllCities = new ArrayList<>();
    private EditText searchBox;
    private RelativeLayout clearBtn;
    private RelativeLayout city_back;
    private ListView mListView;
    private ListView mResultListView;
    private ViewGroup emptyView;
    private SideLetterBar mLetterBar;
    private SqlUtils sqlUtils;
    private CityUtils cityUtils;
    /**
     * Value of the "chose" extra; back() calls equals on it, so the starting Intent must supply
     * it.
     */
    private String chose;
    private TabLayout tabLayout;
    /**
     * Loader for the international list; its list2 is filled by the six Data calls in the tab 1
     * thread and reused on later visits to that tab.
     */
    private CityUtils2 cityUtils2 = new CityUtils2();
    /**
     * True while tab 0 is selected; it picks the recent-picks table back() writes to and is passed
     * to CityListAdapter.
     */
    private boolean isCN = true;
    /**
     * Recent picks for the current tab, in the reverse of the order QueryAll returned them.
     */
    private List<CityClass> sqlList = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.cp_activity_city_list;
    }

    @Override
    public void beforeInitView() {
        // Registered here and removed again in onDestroy.
        AppManager.getAppManager().addActivity(this);
        sqlUtils = new SqlUtils(this);
        sqlList.addAll(sqlUtils.QueryAll("city"));
        // After reversal, index 5 is the first row QueryAll returned, which back() deletes when
        // six are stored. For example, rows A to F become F to A, so get(5) is A.
        Collections.reverse(sqlList);
        chose = getIntent().getStringExtra("chose");
        cityUtils = new CityUtils();
        // Fills cityUtils.list before it is copied on the next line; tab 0 re-copies it on every
        // selection.
        cityUtils.Data();

        mAllCities.addAll(cityUtils.list);
        Data();
    }

    @Override
    public void initData() {
        tabLayout = findViewByIdNoCast(R.id.city_TabLayout);
        tabLayout.addTab(tabLayout.newTab().setText("国内"));
        tabLayout.addTab(tabLayout.newTab().setText("国际/港澳台"));
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Both lists are emptied first so the cities and recent picks of the two tabs
                // never mix.
                mAllCities.clear();
                sqlList.clear();
                if (tab.getPosition() == 0) {
                    mAllCities.addAll(cityUtils.list);
                    sqlList.addAll(sqlUtils.QueryAll("city"));
                    Collections.reverse(sqlList);
                    isCN = true;
                    Data();
                } else {
                    sqlList.addAll(sqlUtils.QueryAll("city2"));
                    Collections.reverse(sqlList);
                    isCN = false;
                    // Only the first visit to tab 1 starts the loader thread and shows the
                    // progress dialog; later visits reuse list2 directly.
                    if (isFirst) {
                        isFirst = false;
                        showDialog();
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                cityUtils2.Data2();
                                cityUtils2.Data3();
                                cityUtils2.Data4();
                                cityUtils2.Data5();
                                cityUtils2.Data6();
                                cityUtils2.Data7();
                                // Not if the user has gone back to tab 0 meanwhile: mAllCities holds its cities.
                                if (!isCN) {
                                    mAllCities.addAll(cityUtils2.list2);
                                }
                                // Message 100 makes the handler run Data() and close the dialog on
                                // the thread that created the handler, since views must not be
                                // touched from this thread.
                                handler.sendEmptyMessage(100);
                            }
                        }).start();
                    } else {
                        mAllCities.addAll(cityUtils2.list2);
                        Data();
                    }

                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    @Override
    public void initView() {

        city_back = findViewByIdNoCast(R.id.city_back);
        clearBtn = findViewByIdNoCast(R.id.iv_search_clear);
        clearBtn.setOnClickListener(this);
        city_back.setOnClickListener(this);

    }

    /**
     * Rebuilds the list screen from mAllCities: it sorts, creates fresh adapters and rebinds the
     * list views, letter bar and search box. It runs on first load and after each tab switch.
     */
    public void Data() {

        // Collections.sort is stable, and the comparator only looks at the first letter of
        // CitySpell. So two cities whose spells both start with "B" compare as 0 and keep their
        // loaded order.
        Collections.sort(mAllCities, new CityComparator());
        mCityAdapter = new CityListAdapter(this, mAllCities,isCN);
        mCityAdapter.setOnCityClickListener(new CityListAdapter.OnCityClickListener() {
            @Override
            public void onCityClick(CityClass data) {
                back(data);

            }

            @Override
            public void onLocateClick() {

            }
        });


        // Starts with no data; the search watcher pushes matches in through changeData.
        mResultAdapter = new ResultListAdapter(this, null);

        mListView = findViewByIdNoCast(R.id.listview_all_city);
        mListView.setAdapter(mCityAdapter);
        TextView overlay = findViewByIdNoCast(R.id.tv_letter_overlay);
        mLetterBar = findViewByIdNoCast(R.id.side_letter_bar);
        mLetterBar.setOverlay(overlay);
        mLetterBar.setOnLetterChangedListener(new SideLetterBar.OnLetterChangedListener() {
            @Override
            public void onLetterChanged(String letter) {
                // Scrolls the main list to the position the adapter reports for the touched
                // letter.
                int position = mCityAdapter.getLetterPosition(letter);
                mListView.setSelection(position);
            }
        });

        searchBox = findViewByIdNoCast(R.id.et_search);
        searchBox.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String keyword = s.toString();
                // An empty box hides the clear button, the no-match view and the result list, so
                // the full list shows again.
                if (TextUtils.isEmpty(keyword)) {
                    clearBtn.setVisibility(View.GONE);
                    emptyView.setVisibility(View.GONE);
                    mResultListView.setVisibility(View.GONE);
                } else {
                    clearBtn.setVisibility(View.VISIBLE);
                    mResultListView.setVisibility(View.VISIBLE);
                    List<CityClass> result = searchCity(keyword);
                    // With no matches only the empty view is shown; the result adapter keeps its
                    // previous data.
                    if (result == null || result.size() == 0) {
                        emptyView.setVisibility(View.VISIBLE);
                    } else {
                        emptyView.setVisibility(View.GONE);
                        mResultAdapter.changeData(result);
                    }
                }
            }
        });

        // These views are looked up after the watcher is added, but the watcher only reads them
        // when the text changes later.
        emptyView = findViewByIdNoCast(R.id.empty_view);

        mResultListView = findViewByIdNoCast(R.id.listview_search_result);
        mResultListView.setAdapter(mResultAdapter);
        mResultListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                back(mResultAdapter.getItem(position));
            }
        });

    }

    // 选择完城市返回key
    private void back(CityClass data) {
        // The result code equals the number in chose for "1" through "10". For any other value
        // setResult is not called, so the caller gets RESULT_CANCELED and no Intent.
        Intent intent = new Intent();
        intent.putExtra("CityClass",data);

        if (chose.equals("1")) {
            setResult(1, intent);
        }
        if (chose.equals("2")) {
            setResult(2, intent);
        }
        if (chose.equals("3")) {
            setResult(3, intent);
        }
        if (chose.equals("4")) {
            setResult(4, intent);
        }
        if (chose.equals("5")) {
            setResult(5, intent);
        }
        if (chose.equals("6")) {
            setResult(6, intent);
        }
        if (chose.equals("7")) {
            setResult(7, intent);
        }
        if (chose.equals("8")) {
            setResult(8, intent);
        }
        if (chose.equals("9")) {
            setResult(9, intent);
        }
        if (chose.equals("10")) {
            setResult(10, intent);
        }
        // A pick whose AirportCode is already among the current tab's recent picks is not stored
        // again.
        boolean isXiangTong = false;
        for (int i = 0; i < sqlList.size(); i++) {
            if (sqlList.get(i).AirportCode.equals(data.AirportCode)) {
                LogUtils.e(data);
                isXiangTong = true;
                break;
            }
        }

        if (!isXiangTong) {
            // With six picks stored, the one at index 5 is deleted from the current tab's table
            // before the new one is added, so the count stays at six.
            if (sqlList.size() == 6) {
               if(isCN){
                   sqlUtils.removeCityClass(sqlList.get(5), "city");
               }else {
                   sqlUtils.removeCityClass(sqlList.get(5), "city2");
               }

            }
            // The new pick goes into the table that matches the tab it was picked from.
            if(isCN){
                sqlUtils.addCityClass(data, "city");
            }else {
                sqlUtils.addCityClass(data, "city2");
            }
        }
        LogUtils.e(sqlList);
        finish();
    }

    /**
     * Set to false on the first selection of tab 1, so the international loader runs once per
     * activity instance.
     */
    boolean isFirst = true;
    @Override
    public void onClick(View view) {
        // The clear button empties the search box and hides the search views; the back button
        // closes without calling setResult.
        int id = view.getId();
        if (id == R.id.iv_search_clear) {
            searchBox.setText("");
            clearBtn.setVisibility(View.GONE);
            emptyView.setVisibility(View.GONE);
            mResultListView.setVisibility(View.GONE);
        } else if (id == R.id.city_back) {
            finish();
        }
    }

    // 搜索城市
    private List<CityClass> searchCity(String keyword) {
        // A city matches when the keyword is a substring of CityName, CitySpell or AirportCode, or
        // its upper-case form is a substring of CitySpell or AirportCode. For example, "pek"
        // matches an AirportCode of "PEK". Each match is returned as a new copy, and the result is
        // never null: it is empty when nothing matches.
        List<CityClass> result = new ArrayList<>();

        for (int i = 0; i < mAllCities.size(); i++) {

            if (mAllCities.get(i).CityName.contains(keyword)
                    || mAllCities.get(i).CitySpell.contains(keyword)
                    || mAllCities.get(i).CitySpell.contains(keyword
                    .toUpperCase())
                    || mAllCities.get(i).AirportCode.contains(keyword)
                    || mAllCities.get(i).AirportCode.contains(keyword
                    .toUpperCase())) {
                String AirportCode = mAllCities.get(i).AirportCode;
                String AirportName = mAllCities.get(i).AirportName;
                String CityCode = mAllCities.get(i).CityCode;
                String CityName = mAllCities.get(i).CityName;
                String CitySpell = mAllCities.get(i).CitySpell;
                String CountryCode = mAllCities.get(i).CountryCode;
                String CountryName = mAllCities.get(i).CountryName;
                String Continent = mAllCities.get(i).Continent;
                CityClass MyCity = new CityClass(AirportCode, AirportName, CityCode, CityName, CitySpell, CountryCode,
                        CountryName, Continent);

                result.add(MyCity);
            }
        }

        return result;
    }

   /**
    * Only message 100, sent when the international load ends, is handled: it rebuilds the list,
    * then closes the dialog opened when the load began.
    */
   private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 100) {
                Data();
                dismissDialog();
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Emptied, not set to null: the tab 1 loader thread may still be adding to it.
        if (cityUtils2.list2 != null) {
            cityUtils2.list2.clear();
        }
        // Pairs with the addActivity call in beforeInitView.
        AppManager.getAppManager().finishActivity(this);
    }

    /**
     * Orders cities by the first character of CitySpell only, so every CitySpell must be non-empty
     * or substring throws.
     */
    private class CityComparator implements Comparator<CityClass> {
        @Override
        public int compare(CityClass lhs, CityClass rhs) {
            String lhsLetter = lhs.CitySpell.substring(0, 1);
            String rhsLetter = rhs.CitySpell.substring(0, 1);
            return lhsLetter.compareTo(rhsLetter);
        }
    }
}
