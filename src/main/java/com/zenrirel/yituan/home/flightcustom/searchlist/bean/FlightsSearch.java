/*
 * A serializable record of one flight search result. The list adapter shows it as a row, and the
 * details screen reads it from an intent extra to build its details request, sending PolicySource
 * and the airport codes back to the server.
 */
package com.zenrirel.yituan.home.flightcustom.searchlist.bean;

import java.io.Serializable;

public class FlightsSearch implements Serializable{

	public String AirCode;                  /**航空公司二字码*/
	public String AirImageUrl;              /**航空公司图片*/
	public String AirName;                  /**航空公司名称*/
	public String ArrivalAirport;           /**到达机场*/
	public String ArrivalAirportCode;       /**到达机场三字码*/
	public String ArrivalCity;              /**到达城市*/
	public String ArrivalTerminal;          /**到达航站楼*/
	public String ArrivalTime;              /**到达时间*/
	public String DepartureAirport;         /**起飞机场*/
	public String DepartureAirportCode;     /**起飞机场三字码*/
	public String DepartureCity;            /**出发城市*/
	public String DepartureTerminal;        /**出发航站楼*/
	/**
	 * Read as "yyyy-MM-dd HH:mm…", as ArrivalTime is: characters 0 to 10 give the date and 11 to
	 * 16 the time.
	 */
	public String DepartureTime;            /**起飞时间*/
	/**
	 * Compared with 10 when shown: below 10 is a discount and exactly 10 is full price.
	 */
	public double Discount;                 /**机票折扣*/
	public String FlightNo;                 /**FlightNo*/
	public String FromAirport;              /**出发机场*/
	public String FromCity;                 /**出发城市*/
	public String FromCityCode;             /**出发城市三字码*/
	public boolean IsInternational;         /**是否国际航班*/
	public String PolicyId;                 /**政策id*/
	public int PolicySource;                /**政策源*/
	/**
	 * Kept as text; the adapter parses it and treats an unparsable value as plenty of seats.
	 */
	public String SeatCount;                /**余座数*/
	public String TakeOffEndTime;           /**起飞时段结束*/
	public String TakeOffStartTime;         /**起飞时段开始*/
	public double TicketPrice;              /**机票价格*/
	public String TimeSolt;                 /**时间段*/
	public String ToAirport;                /**降落机场*/
	public String ToCity;                   /**降落城市*/
	public String ToCityCode;               /**降落机场三字码*/
	/**
	 * A value of 2 makes the details request add a return segment.
	 */
	public int VoyageType;                  /**航程类型 1单程*/

	public FlightsSearch() {
	}

}
