/*
 * Puts the leg fields of HotSegement and the policy fields of HotPolicy (PolicyId, VoyageType,
 * SeatCount, isChecked) into one flat record. FuelFee and AirportFee are ints here, and Segment is
 * an int count or index whose meaning the shown code does not use.
 */
package com.zenrirel.yituan.home.hot.bean;

public class PolicyFlight {

    public int SeatCount;
    public String DepartureCity;
    public String DepartureAirportCode;
    public String DepartureTime;
    public String AirCode;
    public String AirName;
    public String AirPlaneType;
    public String FlightNo;
    public String Cabin;
    public String DepartureAirport;
    public String DepartureTerminal;
    public String ArrivalAirport;
    public String ArrivalTerminal;
    public String ArrivalCity;
    public int Segment;
    public String ArrivalAirportCode;
    public int FuelFee;
    public int AirportFee;
    public String StopAirportCode;
    public String StopCity;
    public String StopTerminal;
    public String StopAirport;
    public String ArrivalTime;
    public int VoyageType;
    public String PolicyId;
    public boolean isChecked;



}
