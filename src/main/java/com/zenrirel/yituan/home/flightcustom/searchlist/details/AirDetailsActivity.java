/*
 * Shows the details and cabins of one chosen flight and starts booking for a cabin. beforeInitView
 * reads the FlightsSearch extra, and initData sets up two tabs and an adapter over the shared
 * list, then posts a details request built from that flight. A successful answer stores
 * airDetails, fills the header through setData and loads the cabins of the selected tab. The tab
 * listener later rebuilds list from airDetails.CabinList, splitting on CabinLevel "3". A false
 * result or a network error hides the details and shows a dialog whose OK closes the screen.
 */
package com.zenrirel.yituan.home.flightcustom.searchlist.details;

import android.content.Intent;
import android.net.Uri;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.apkfuns.logutils.LogUtils;
import com.zenrirel.yituan.R;
import com.zenrirel.yituan.base.AppManager;
import com.zenrirel.yituan.base.BaseActivity;
import com.zenrirel.yituan.base.DialogMsg;
import com.zenrirel.yituan.base.Site;
import com.zenrirel.yituan.base.okgo.AppResult;
import com.zenrirel.yituan.base.okgo.DialogCallback;
import com.zenrirel.yituan.home.flightcustom.searchlist.bean.FlightsSearch;
import com.zenrirel.yituan.home.flightcustom.searchlist.details.adapter.AirDetailsAdapter;
import com.zenrirel.yituan.home.flightcustom.searchlist.details.bean.AirDetails;
import com.zenrirel.yituan.home.flightcustom.searchlist.details.bean.AirDetailsData;
import com.zenrirel.yituan.home.flightcustom.searchlist.details.bean.ReservationBean;
import com.zenrirel.yituan.home.flightcustom.searchlist.details.bean.Segment;
import com.zenrirel.yituan.home.hot.reservation.ReservationActivity;
import com.zenrirel.yituan.tool.ToasUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * 功能描述：航班详情
 */

public class AirDetailsActivity extends  BaseActivity{

    private TabLayout tabLayout ;
    private RecyclerView recyclerView;
    private TextView air_details_timeGo;
    private TextView air_details_airPortGo;
    private TextView air_details_timeTo;
    private TextView air_details_airPortTo;
    private TextView air_details_airPort;
    private TextView air_punctuality;
    private TextView air_details_add;
    private LinearLayout air_details_layout;
    private AirDetailsAdapter adapter;
    /**
     * Shared by the adapter, the tab listener and the response handler: each clears or adds to
     * this same list and then notifies the adapter, and click positions index into it.
     */
    private List<Segment> list;
    /**
     * The flight passed in by the previous screen; it is null when the extra is missing, and then
     * no request is made.
     */
    private FlightsSearch flightsSearch;
    /**
     * Null until the details response arrives; the tab listener and the booking click read its
     * cabins and policy fields.
     */
    private AirDetails airDetails;
    private Intent intent;

    private ImageView aircoimg;
    private String VoyageType="";
    /**
     * Kept in a field so the dialog's own OK callback can dismiss it.
     */
    private DialogMsg dialogMsg  ;



    @Override
    protected int getLayoutId() {
        return  R.layout.activity_air_details;}

    @Override
    public void beforeInitView() {
        // Registers the screen with AppManager, which onDestroy undoes, and takes the flight that
        // initData needs from the "FlightsSearch" extra.
        AppManager.getAppManager().addActivity(this);
        getToolbarTitle().setText("航班详情");
        flightsSearch = (FlightsSearch) getIntent().getSerializableExtra("FlightsSearch");
    }
    @Override
    public  void initView (){
        tabLayout = findViewByIdNoCast(R.id.air_details_TabLayout);
        recyclerView = findViewByIdNoCast(R.id.air_details_RecyclerView);
        air_details_airPort = findViewByIdNoCast(R.id.air_details_airPort);
        air_details_timeGo = findViewByIdNoCast(R.id.air_details_timeGo);
        air_details_airPortGo = findViewByIdNoCast(R.id.air_details_airPortGo);
        air_details_timeTo = findViewByIdNoCast(R.id.air_details_timeTo);
        air_details_airPortTo = findViewByIdNoCast(R.id.air_details_airPortTo);
        air_punctuality = findViewByIdNoCast(R.id.air_punctuality);
        air_details_layout = findViewByIdNoCast(R.id.air_details_layout);
        air_details_add = findViewByIdNoCast(R.id.air_details_add);
        aircoimg = findViewByIdNoCast(R.id.aircoimg);
        }

    @Override
    public  void  initData(){
        // Tab 0 lists cabins with CabinLevel "3" and tab 1 lists all the others.
        tabLayout.addTab(tabLayout.newTab().setText("低价之选"));
        tabLayout.addTab(tabLayout.newTab().setText("高端出行"));
        list = new ArrayList<>();
        // The adapter holds this same list object, so later changes to list appear after
        // notifyDataSetChanged.
        adapter= new AirDetailsAdapter(R.layout.item_air_details,list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        // Without a flight there is nothing to query, so the list stays empty.
        if (flightsSearch!=null){
            DataAirDetails();
        }

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {// 第一个标签只显示 CabinLevel 为 "3" 的舱位，其余标签显示其他舱位
                // Rebuilt from airDetails.CabinList, which is set by the details response; until
                // then there is nothing to show.
                if (airDetails == null) {
                    return;
                }
                // Clearing first keeps the two tabs' cabin sets from mixing.
                list.clear();
                if (tab.getPosition()==0){
                    for (Segment segment : airDetails.CabinList) {
                        if(segment.CabinLevel.equals("3")){
                            list.add(segment);
                        }
                    }
                }else {
                    for (Segment segment : airDetails.CabinList) {
                        if(!segment.CabinLevel.equals("3")){
                            list.add(segment);
                        }
                    }
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });


        recyclerView.addOnItemTouchListener(new OnItemChildClickListener() {
            @Override
            public void onSimpleItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.item_air_details_btn:// 立即预订
                        // Reachable only once cabins are listed, and that happens only after
                        // airDetails is set. position indexes list because the adapter shows that
                        // list.
                        ReservationBean bean = new ReservationBean();
                        bean.PolicySource=airDetails.PolicySource;
                        bean.PolicyId=list.get(position).PolicyId; // 政策ID
                        bean.FlightDetailsNo=airDetails.FlightDetailsNo;// 航班序列号
                        bean.Cabin=list.get(position).CabinCode;
                        intent =new Intent(AirDetailsActivity.this,ReservationActivity.class);
                        intent.putExtra("ReservationBean",bean);
                        startActivity(intent);
                        break;
                }
            }
        });


    }

    @Override
    public void onClick(View v) {

    }

    // VoyageType：航程类型，1：单程，2：往返

    private void DataAirDetails() {
        // Builds the request body {SearchFlight: {VoyageType, PolicySource, Segment: [...]}, Sign,
        // RequestID} from the chosen flight.
        Map<String, Object> map = new HashMap<>();
        Map<String, Object> SearchFlight = new HashMap<>();
        List<Map<String, Object>> Segment = new ArrayList<>();
        Map<String, Object> map1 = new HashMap<>();
        Map<String, Object> map2 = new HashMap<>();
        // Segment 1 is the outbound leg with its flight number, and the full DepartureTime string
        // goes in as DepartureDate.
        map1.put("DepartureDate",flightsSearch.DepartureTime);
        map1.put("SegmentNo", 1);
        map1.put("FlightNo",flightsSearch.FlightNo);
        map1.put("DepartureAirportCode",flightsSearch.DepartureAirportCode);
        map1.put("ArrivalAirportCode", flightsSearch.ArrivalAirportCode);
        Segment.add(map1);
        // For VoyageType 2, a second segment swaps the airport codes and reuses the same departure
        // time, without a flight number.
        if (flightsSearch.VoyageType==2){
            map2.put("DepartureDate",flightsSearch.DepartureTime);
            map2.put("SegmentNo", 2);
            map2.put("DepartureAirportCode",flightsSearch.ArrivalAirportCode);
            map2.put("ArrivalAirportCode", flightsSearch.DepartureAirportCode);
            Segment.add(map2);
        }

        SearchFlight.put("VoyageType", flightsSearch.VoyageType);
        SearchFlight.put("PolicySource", flightsSearch.PolicySource);
        SearchFlight.put("Segment", Segment);
        map.put("SearchFlight", SearchFlight);
        map.put("Sign",  "123");
        map.put("RequestID", Site.getTime());

        JSONObject object = new JSONObject(map);
        // Caching is off (NO_CACHE, time 0), so each opening queries the server for the current
        // cabins and prices; the tag ties the request to this screen.
        OkGo.post(Site.FLIGHT_DETAILS).tag(this)
                .upJson(object.toString())
                .cacheTime(0)
                .cacheMode(CacheMode.NO_CACHE)
                .execute(new DialogCallback<AppResult<AirDetailsData>>(this) {
                            @Override
                            public void onSuccess(AppResult<AirDetailsData> appResult, Call call, Response response) {

                                LogUtils.e(appResult);
                                // A true result with null FlightDetails changes nothing and leaves
                                // the view as it was.
                                if (appResult.Result) {
                                    if (appResult.Data.FlightDetails != null) {
                                        air_details_layout.setVisibility(View.VISIBLE);
                                        airDetails = appResult.Data.FlightDetails;
                                        setData(appResult.Data.FlightDetails);
                                        // Preloads the cabins of the selected tab (tab 0, selected
                                        // when the tabs are added, fires no listener; a tab chosen
                                        // before the answer found no cabins).
                                        for (Segment segment : airDetails.CabinList) {
                                            // Matches level "3" cabins only while tab 0 is
                                            // selected: a level "3" cabin with tab 1 selected
                                            // gives true == false, so it is skipped.
                                            if(segment.CabinLevel.equals("3") == (tabLayout.getSelectedTabPosition()==0)){
                                                list.add(segment);
                                            }
                                        }
                                        adapter.notifyDataSetChanged();
                                    }
                                }else {
                                    // A false result hides the details, and OK in the dialog
                                    // closes the screen.
                                    air_details_layout.setVisibility(View.GONE);
                                    dialogMsg=new DialogMsg("价格发生变动，请重新获取数据", new DialogMsg.OK() {
                                        @Override
                                        public void doOk() {
                                            dialogMsg.dismiss();
                                            finish();
                                        }
                                    });
                                    dialogMsg.show(getFragmentManager(),"预定");

                                }
                            }


                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        LogUtils.e(e.getMessage());
                        // The error message is shown as a toast, then the same closing dialog as
                        // for a false result follows.
                        ToasUtils.newInstance(e.getMessage()).tosasCenterShort();
                        air_details_layout.setVisibility(View.GONE);
                        dialogMsg=new DialogMsg("价格发生变动，请重新获取数据", new DialogMsg.OK() {
                            @Override
                            public void doOk() {
                                dialogMsg.dismiss();
                                finish();
                            }
                        });
                        dialogMsg.show(getFragmentManager(),"预定");
                    }
                });

    }
    private void setData(AirDetails airDetails) {
        // Fills the header from the details answer rather than from the passed-in flight, and
        // expects its time strings in the same "yyyy-MM-dd HH:mm…" form.
        Uri uri = Uri.parse(airDetails.AirImageUrl);
        Glide.with(this)
                .load(uri)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .placeholder(R.drawable.logo)
                .centerCrop()
                .into(aircoimg);
        // Characters 5 to 10 give the MM-dd part of the departure date.
        air_details_airPort.setText(airDetails.AirName + airDetails.FlightNo+ "  |  "+airDetails.DepartureTime.substring(5,10));     //机票名
        air_details_timeGo.setText(airDetails.DepartureTime.substring(11,16));        //出发时间
        air_details_airPortGo.setText(airDetails.DepartureAirport+airDetails.DepartureTerminal);//出发机场
        air_details_timeTo.setText(airDetails.ArrivalTime.substring(11,16));      //到达时间
        // A terminal of "--" is left out so only the airport name shows, and the null check keeps
        // equals from being called on null.
        if (airDetails.ArrivalTerminal != null && airDetails.ArrivalTerminal.equals("--")) {
            air_details_airPortTo.setText(airDetails.ArrivalAirport);
        } else {
            air_details_airPortTo.setText(airDetails.ArrivalAirport+airDetails.ArrivalTerminal);
        }

        // Same day offset as the list row: arriving on day 121 after departing on day 120 shows
        // +1.
        int add = getDay(airDetails.ArrivalTime.substring(0,10))-getDay(airDetails.DepartureTime.substring(0,10));
        if (add==0){
            air_details_add.setText("");
        }else  if (add>0){
            air_details_add.setVisibility(View.VISIBLE);
            air_details_add.setText("+"+add);
        }else {// 跨年：到达日期在出发年份的下一年
            int starDay = getDay(airDetails.DepartureTime.substring(0,10));
            int endDay =getDay(airDetails.ArrivalTime.substring(0,10));
            int DepartureYear = Integer.parseInt(airDetails.DepartureTime.substring(0,4));
            // Departing on day 366 of a leap year and arriving on day 2 gives 366 - 366 + 2 = +2.
            int year = 365;
            if((DepartureYear % 4 == 0 && DepartureYear % 100 != 0) || (DepartureYear % 400 == 0)){
                year = 366;
            }
            air_details_add.setText("+"+(year-starDay+endDay));
        }
    }

    /**
     * Parses with a fresh SimpleDateFormat on each call. On a parse failure the calendar keeps the
     * current time, so today's day of the year is returned.
     */
    public int getDay(String pTime)  {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Calendar c = Calendar.getInstance();
        Date date = null;
        try {
            date = format.parse(pTime);
            c.setTime(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return c.get(Calendar.DAY_OF_YEAR);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the screen from AppManager, pairing with the registration in beforeInitView.
        AppManager.getAppManager().finishActivity(this);
    }


}
