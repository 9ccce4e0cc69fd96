/*
 * Round-trip flight search form. The departure and arrival cities come back from
 * CityPickerActivity into onActivityResult, where result codes 7 and 8 decide which one is set.
 * The outbound and return dates arrive together in one CaendarEvent over EventBus. Each value is
 * stored in the SearchbackWay fields of YTApplication and written to a text view. Those text views
 * also serve as the record of what has been chosen, since the search button tests them for
 * emptiness rather than keeping flags. The fragment registers with EventBus in beforeInitView and
 * unregisters in onDestroy.
 */
package com.zenrirel.yituan.home.flightcustom;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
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
 * 搜索的往返
 *
 */

public class SearchFragmentTwo extends BaseFragment {


    private LinearLayout search_fragmentTwo_timeOneLayout;
    private LinearLayout search_fragmentTwo_timeTwoLayout;
    private TextView timeOneTv;
    private TextView starTv;
    private TextView endTv;
    private Button search_fragmentTwo_button;
    private Intent intent;
    private TextView timeTwoTv;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_search_two;
    }

    @Override
    protected void beforeInitView() {
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initView(View rootView) {
        search_fragmentTwo_timeOneLayout = findViewByIdNoCast(R.id.search_fragmentTwo_timeOneLayout);
        search_fragmentTwo_timeTwoLayout = findViewByIdNoCast(R.id.search_fragmentTwo_timeTwoLayout);
        starTv = findViewByIdNoCast(R.id.search_fragmentTwo_star);
        endTv = findViewByIdNoCast(R.id.search_fragmentTwo_end);
        search_fragmentTwo_button = findViewByIdNoCast(R.id.search_fragmentTwo_button);
        timeOneTv = findViewByIdNoCast(R.id.search_fragmentTwo_timeOne);
        timeTwoTv = findViewByIdNoCast(R.id.search_fragmentTwo_timeTwo);

        setOnClick(search_fragmentTwo_timeOneLayout, search_fragmentTwo_timeTwoLayout, starTv, endTv
                , search_fragmentTwo_button);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_fragmentTwo_timeOneLayout:
            // Both date rows open the same calendar, since one pick supplies both dates through
            // onMessage.
            case R.id.search_fragmentTwo_timeTwoLayout:
                intent = new Intent(getActivity(), MyCalendarActivity.class);
                intent.putExtra("type", "0");
                startActivity(intent);
                break;

            case R.id.search_fragmentTwo_button:
                // Checked in the order departure, arrival, dates, as the one-way search does.
                if (TextUtils.isEmpty(starTv.getText())) {
                    // A text view counts as chosen once it holds any text. Each one is empty until
                    // onActivityResult or onMessage writes to it.
                    ToasUtils.newInstance("请选择出发城市").tosasCenterShort();
                } else if (TextUtils.isEmpty(endTv.getText())) {
                    ToasUtils.newInstance("请选择到达城市").tosasCenterShort();
                } else if (TextUtils.isEmpty(timeOneTv.getText())) {
                    ToasUtils.newInstance("请选择出发日期").tosasCenterShort();
                } else {
                    // The return date view is not tested, because onMessage always writes both
                    // date views together.
                    intent = new Intent(getActivity(), AirListActivity.class);
                    intent.putExtra("VoyageType", "2");
                    // The list opens without a request code, unlike the one-way form. The search
                    // values reach it through the YTApplication fields, not the intent.
                    startActivity(intent);
                }
                break;
            case R.id.search_fragmentTwo_star:
                intent = new Intent(getActivity(), CityPickerActivity.class);
                // Both city pickers share request code 4, so only the result code tells departure
                // from arrival.
                intent.putExtra("chose", "7");
                startActivityForResult(intent, 4);
                break;
            case R.id.search_fragmentTwo_end:
                intent = new Intent(getActivity(), CityPickerActivity.class);
                intent.putExtra("chose", "8");
                startActivityForResult(intent, 4);
                break;


        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // a cancelled city picker returns no data
        if (data == null) {
            return;
        }
        // The extra is read before the result code is checked. A result code other than 7 or 8
        // changes nothing.
        CityClass cityClass = (CityClass) data.getSerializableExtra("CityClass");

        // Result code 7 fills departure and 8 fills arrival, each setting both the shown name and
        // the stored CityClass.
        if (resultCode == 7) {
            starTv.setText(cityClass.CityName);
            YTApplication.newInstance().SearchbackWaycity1 = cityClass;
        }
        if (resultCode == 8) {
            endTv.setText(cityClass.CityName);
            YTApplication.newInstance().SearchbackWaycity2 = cityClass;
        }

    }

    //接收日历绑定的数据
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onMessage(CaendarEvent caendarEvent) {
        // Only range events (type "0" without isLonely gives "多选") are taken here.
        LogUtils.e(caendarEvent.timeOne);
        LogUtils.e(caendarEvent.timeTwo);
        if (!caendarEvent.type.equals("多选")) {
            return;
        }
        // Both dates are stored unchanged. The second is shown with a leading dash so the two
        // views read as one range.
        YTApplication.newInstance().SearchbackWaytimeOne = caendarEvent.timeOne;
        YTApplication.newInstance().SearchbackWaytimeTwo = caendarEvent.timeTwo;
        timeOneTv.setText(caendarEvent.timeOne);
        timeTwoTv.setText("—" + caendarEvent.timeTwo);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering after the base teardown stops calendar events from reaching views that are
        // gone.
        EventBus.getDefault().unregister(this);
    }

}
