/*
 * One flight segment of an order, Serializable so it can travel inside OrderData. Every field is a
 * string, DepartureMillisecond included, so callers parse values before doing arithmetic.
 */
package com.zenrirel.yituan.order.details.bean;

import java.io.Serializable;

/**
 * 订单中的一个航段。
 */
public class Voyage implements Serializable {
    public String Segment;
    public String AirName;
    public String AirCode;
    public String FlightNo;
    public String DepartureAirport;
    public String DepartureTerminal;
    public String ArrivalAirport;
    public String ArrivalTerminal;
    public String DepartureTime;
    public String ArrivalTime;
    public String DepartureMillisecond;
}
