/*
 * Serializable flat record of one flight: route, times, terminals, fees and price. CabinList holds
 * the cabin offers that AirDetailsAdapter shows one per row.
 */
package com.zenrirel.yituan.home.flightcustom.searchlist.details.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 机票详情 bean 类
 */
public class AirDetails implements Serializable {
    public String AirCode;
    public String AirImageUrl;
    public String AirName;
    public double AirportFee;
    public String ArrivalAirport;
    public String ArrivalAirportCode;
    public String ArrivalCity;
    public String ArrivalTerminal;
    public String ArrivalTime;
    public String ArriveTerminal;
    /**
     * Each entry is one Segment cabin offer; AirDetailsAdapter reads TicketPrice, CabinDescribe,
     * CabinLevel and Discount from it.
     */
    public List<Segment> CabinList;
    public String DepartTerminal;
    public String DepartureAirport;
    public String DepartureAirportCode;
    public String DepartureCity;
    public String DepartureTerminal;
    public String DepartureTime;
    /**
     * Stored as an int here, unlike Segment.Discount, which is a string on a ten-point scale.
     */
    public int Discount;//折扣(百分制90)
    public String FlightDetailsNo;
    public String FlightNo;
    public String FromAirport;
    public String FromCity;
    public String FromCityCode;
    public double FuelFee;
    public boolean IsInternational;
    public int PolicySource;
    public int SeatCount;
    public String TakeOffEndTime;
    public String TakeOffStartTime;
    public double Taxes;
    public double TicketPrice;
    public int TimeSolt;
    public String ToAirport;
    public String ToCity;
    public String ToCityCode;
}
