/*
 * One-way flight search form. The departure and arrival cities come back from CityPickerActivity
 * into onActivityResult. The date arrives as a CaendarEvent over EventBus into onMessage. Each
 * value is saved in YTApplication fields and shown in a text view, and a flag records that it was
 * chosen. The search button opens AirListActivity with VoyageType "1" only when all three flags
 * are set. The fragment registers with the default EventBus in beforeInitView and unregisters in
 * onDestroy, so onMessage is only delivered between those two calls.
 */
package com.zenrirel.yituan.home.flightcustom;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.apkfuns.logutils.LogUtils;
import com.zenrirel.yituan.R;
import com.zenrirel.yituan.base.BaseFragment;
import com.zenrirel.yituan.base.YTApplication;
import com.zenrirel.yituan.home.flightcustom.searchlist.AirListActivity;
import com.zenrirel.yituan.tool.ToasUtils;
import com.zenrirel.yituan.tool.calendar.MyCalendarActivity;
import com.zenrirel.yituan.tool.calendar.bean.caendarevent.CaendarEvent;
import com.zenrirel.yituan.tool.cityList.CityClass;
import com.zenrirel.yituan.tool.cityList.CityPickerActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 搜索的单程
 */

public class SearchFragmentOne extends BaseFragment {


    private LinearLayout search_fragmentOne_timeLayout;
    private TextView timeOneTv;
    private TextView starTv;
    private TextView endTv;
    private Button search_fragmentOne_button;
    private Intent intent;
    private ImageView search_feiji;
    /**
     * These three flags are only ever set to true in this class, so a field once chosen stays
     * counted as chosen for the life of the fragment.
     */
    private boolean isCityOne = false;
    private boolean isCityTwo = false;
    private boolean isTime = false;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_search_one;
    }

    @Override
    protected void beforeInitView() {
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initView(View rootView) {
        search_fragmentOne_timeLayout = findViewByIdNoCast(R.id.search_fragmentOne_timeLayout);
        starTv = findViewByIdNoCast(R.id.search_fragmentOne_start);
        endTv = findViewByIdNoCast(R.id.search_fragmentOne_end);
        search_fragmentOne_button = findViewByIdNoCast(R.id.search_fragmentOne_button);
        timeOneTv = findViewByIdNoCast(R.id.search_fragmentOne_timeOne);
        search_feiji = findViewByIdNoCast(R.id.search_feiji);


        setOnClick(search_fragmentOne_timeLayout, starTv, endTv, search_fragmentOne_button);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_fragmentOne_start:
                // Both city pickers use request code 3, so onActivityResult tells departure from
                // arrival by result code 5 or 6, not by request code.
                intent = new Intent(getActivity(), CityPickerActivity.class);
                intent.putExtra("chose", "5");
                startActivityForResult(intent, 3);
                break;
            case R.id.search_fragmentOne_end:
                intent = new Intent(getActivity(), CityPickerActivity.class);
                intent.putExtra("chose", "6");
                startActivityForResult(intent, 3);
                break;
            case R.id.search_fragmentOne_timeLayout:
                // The calendar is opened without asking for a result. The picked date comes back
                // through onMessage.
                intent = new Intent(getActivity(), MyCalendarActivity.class);
                intent.putExtra("type", "0");
                intent.putExtra("isLonely", true);
                startActivity(intent);
                break;
            case R.id.search_fragmentOne_button:
                // Only the first missing choice is reported, in the order departure city, arrival
                // city, date. The list screen opens only when none is missing.
                if (!isCityOne) {
                    ToasUtils.newInstance("请选择出发城市").tosasCenterShort();
                } else if (!isCityTwo) {
                    ToasUtils.newInstance("请选择到达城市").tosasCenterShort();
                } else if (!isTime) {
                    ToasUtils.newInstance("请选择出发日期").tosasCenterShort();
                } else {
                    intent = new Intent(getActivity(), AirListActivity.class);
                    intent.putExtra("VoyageType", "1");
                    // Only VoyageType "1" is passed; the chosen cities and date travel through the
                    // YTApplication fields set earlier, not through the intent.
                    startActivityForResult(intent, 1);

                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For result code -11, the stored date string is cut to characters 5 to 9, each dash in
        // them becomes 月, and 日 is appended. The string must be at least 10 characters long, or
        // substring throws.
        if (resultCode == -11) {
            LogUtils.e(YTApplication.newInstance().SearchOneWaytimeOne.substring(5, 10).replace("-", "月") + "日");
            timeOneTv.setText(YTApplication.newInstance().SearchOneWaytimeOne.substring(5, 10).replace("-", "月") + "日");
        }
        // A result with no data or no CityClass extra leaves the form unchanged. Otherwise result
        // code 5 fills departure and 6 fills arrival.
        if (data != null) {
            CityClass cityClass = (CityClass) data.getSerializableExtra("CityClass");
            if (cityClass != null) {
                LogUtils.e(cityClass);
                if (resultCode == 5) {
                    starTv.setText(cityClass.CityName);
                    YTApplication.newInstance().SearchOneWaycity1 = cityClass;
                    isCityOne = true;

                }
                if (resultCode == 6) {

                    endTv.setText(cityClass.CityName);
                    YTApplication.newInstance().SearchOneWaycity2 = cityClass;
                    isCityTwo = true;
                }
                // The plane image changes only once both cities are set, whichever was picked
                // last.
                if (isCityTwo && isCityOne) {
                    search_feiji.setImageResource(R.drawable.plane);
                }

            }

        }
    }

    //接收日历绑定的数据
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onMessage(CaendarEvent caendarEvent) {
        LogUtils.e(caendarEvent.timeOne);
        // Only events of type "单选" are taken. The same character 5 to 9 formatting as in
        // onActivityResult applies, and isTime is set so that search can proceed.
        if (caendarEvent.type.equals("单选")) {
            YTApplication.newInstance().SearchOneWaytimeOne = caendarEvent.timeOne;
            timeOneTv.setText(caendarEvent.timeOne.substring(5, 10).replace("-", "月") + "日");
            isTime = true;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering after the base teardown stops calendar events from reaching views that are
        // gone.
        EventBus.getDefault().unregister(this);
    }


}
