/*
 * Binds each FlightsSearch in the search results to one list row. The row shows the departure and
 * arrival times, airports with terminals, airline and flight number, a discount label, a
 * whole-number price, a low-seat marker, the arrival day offset and the airline logo. convert
 * fills the row, and onBindViewHolder scales it afterwards. getDay turns the date part of a time
 * string into a day of the year, so the day offset can be worked out within a year and across a
 * year end.
 */
package com.zenrirel.yituan.home.flightcustom.searchlist.adapter;

import android.net.Uri;
import android.widget.ImageView;

import com.zenrirel.yituan.R;
import com.zenrirel.yituan.home.flightcustom.searchlist.bean.FlightsSearch;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zhy.autolayout.utils.AutoUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class AirAdapter extends BaseQuickAdapter<FlightsSearch, BaseViewHolder> {


    public AirAdapter(int layoutResId, List<FlightsSearch> data) {
        super(layoutResId, data);
    }
    
    @Override
    public void onBindViewHolder(BaseViewHolder holder, int positions) {
        // The base adapter binds the row first, so the AutoUtils scaling then works on the filled
        // views.
        super.onBindViewHolder(holder, positions);
        AutoUtils.autoSize(holder.itemView);
    }

    @Override
    protected void convert(BaseViewHolder holder, FlightsSearch bean) {
    	
    	// Registering the child click lets taps on air_seek_click reach the list's item-child
    	// click listener with this row's position.
    	holder.addOnClickListener(R.id.air_seek_click);
    	// Characters 11 to 16 of a "yyyy-MM-dd HH:mm…" string are the HH:mm part; a shorter string
    	// throws.
    	holder.setText(R.id.item_air_timeGo, bean.DepartureTime.substring(11,16));
    	holder.setText(R.id.item_air_timeTo,  bean.ArrivalTime.substring(11,16));

    	holder.setText(R.id.item_air_portGo,  bean.DepartureAirport +  bean.DepartureTerminal);
    	holder.setText(R.id.item_air_portTo,  bean.ArrivalAirport +  bean.ArrivalTerminal);
    	holder.setText(R.id.item_air_AirName,  bean.AirName +  bean.FlightNo);
    	// Values below 10 are shown with the 折 suffix (8.5 gives "8.5折"), exactly 10 shows the
    	// full-price label, and anything above 10 shows nothing.
    	if ( bean.Discount<10){
			holder.setText(R.id.item_air_Discount,  bean.Discount+ "折" );
		}else if ( bean.Discount==10){
			holder.setText(R.id.item_air_Discount,  "全价" );
		}else {
    		holder.setText(R.id.item_air_Discount, "" );
		}
    	
    	// The cast truncates, so 899.9 shows as "899".
    	holder.setText(R.id.item_air_TicketPrice,  (int) bean.TicketPrice+"" );

    	int SeatCount;
    	// A missing or non-numeric seat count falls back to 10, which hides the marker. Only
    	// counts below 9 show it: "5" shows it and "9" hides it.
    	try {
			SeatCount=Integer.parseInt( bean.SeatCount);
		}catch (Exception e){
			SeatCount=10;
		}
    	if (SeatCount<9){
    		holder.setVisible(R.id.item_air_SeatCount,true);
		} else {
    		holder.setVisible(R.id.item_air_SeatCount,false);
		}

    	// This is the difference of day-of-year numbers: arriving on day 121 after departing on
    	// day 120 gives +1, and the same day clears the label.
    	int add = getDay(bean.ArrivalTime.substring(0,10))-getDay(bean.DepartureTime.substring(0,10));
		if (add==0){
			holder.setText(R.id.item_air_add,"");
		}else  if (add>0){
			holder.setVisible(R.id.item_air_add,true);
			holder.setText(R.id.item_air_add,"+"+add);
		}else {// 跨年：到达日期在出发年份的下一年
			int starDay = getDay(bean.DepartureTime.substring(0,10));
			int endDay =getDay(bean.ArrivalTime.substring(0,10));
			int DepartureYear = Integer.parseInt(bean.DepartureTime.substring(0,4));
			// The rest of the departure year is added: departing on day 365 of a non-leap year and
			// arriving on day 1 gives 365 - 365 + 1 = +1.
			int year = 365;
			if((DepartureYear % 4 == 0 && DepartureYear % 100 != 0) || (DepartureYear % 400 == 0)){
				year = 366;
			}
			holder.setText(R.id.item_air_add,"+"+(year-starDay+endDay));
		}

		Uri uri = Uri.parse(bean.AirImageUrl);
		// The logo is kept out of the disk cache, and the app logo placeholder shows until it
		// loads.
		Glide.with(mContext)
				.load(uri)
				.diskCacheStrategy(DiskCacheStrategy.NONE)
				.placeholder(R.drawable.logo)
				.centerCrop()
				.into((ImageView) holder.getView(R.id.item_air_iv));

	}


	/**
	 * Returns the day of the year (1 to 366) of a "yyyy-MM-dd" string. If parsing fails, the
	 * calendar keeps the current time, so today's day of the year comes back.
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

}
