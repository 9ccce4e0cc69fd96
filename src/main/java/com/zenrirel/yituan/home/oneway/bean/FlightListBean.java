/*
 * Serializable holder for one flight segment inside NeedData.Segment, with airline, cabin,
 * airports, cities, terminals, times, fees, seat count and stop details. Being Serializable lets a
 * NeedData holding these segments travel as an Intent extra; RequirementActivity reads
 * DepartureCity and ArrivalCity from the first segment.
 */
package com.zenrirel.yituan.home.oneway.bean;

import java.io.Serializable;

/**
 * 政策页面的详情数据
 * <p>
 * segment里面的数据
 */

public class FlightListBean implements Serializable {
    public String AirCode;

    public String AirName;

    public String AirPlaneType;

    public double AirportFee;

    public String ArrivalAirport;

    public String ArrivalAirportCode;

    public String ArrivalCity;

    public String ArrivalTerminal;

    public String ArrivalTime;

    public String Cabin;

    public double CabinPrice;

    public String DepartureAirport;

    public String DepartureAirportCode;

    public String DepartureCity;

    public String DepartureTerminal;

    public String DepartureTime;

    public String FlightNo;

    public double FuelFee;

    public String PolicyId;

    public int SeatCount;

    public int SegmentNo;

    public String StopAirport;

    public String StopAirportCode;

    public String StopCity;

    public String StopTerminal;

    public int VoyageType;
}
