/*
 * One flight leg of a HotPolicy. ChoseTimeAdapter reads only FlightNo and characters 5 to 9 of
 * DepartureTime. Fees and CabinPrice are kept as strings here, unlike the int fees in
 * PolicyFlight. The Stop fields describe an intermediate stop.
 */
package com.zenrirel.yituan.home.hot.bean;

public class HotSegement {

    public String Cabin;
    public String DepartureCity;
    public String DepartureAirportCode;
    public String DepartureAirport;
    public String DepartureTerminal;
    public String ArrivalAirportCode;
    public String ArrivalAirport;
    public String ArrivalTerminal;
    public String ArrivalCity;
    public String AirportFee;
    public String FuelFee;
    public String DepartureTime;
    public String ArrivalTime;
    public String FlightNo;
    public String AirCode;
    public String AirName;
    public String AirPlaneType;
    public int SegmentNo;

    public String CabinPrice;
    public String StopAirportCode;//经停机场代码
    public String StopAirport;//经停机场
    public String StopTerminal;//经停航站楼
    public String StopCity;//经停城市


}
