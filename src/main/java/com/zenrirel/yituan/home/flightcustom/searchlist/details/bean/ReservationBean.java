/*
 * Serializable holder of the cabin, flight number and policy fields used for a booking.
 */
package com.zenrirel.yituan.home.flightcustom.searchlist.details.bean;

import java.io.Serializable;

/**
 * 机票预订
 */
public class ReservationBean implements Serializable {
    public String Cabin;
    public String FlightDetailsNo;
    public String PolicyId;
    public int PolicySource;
}
