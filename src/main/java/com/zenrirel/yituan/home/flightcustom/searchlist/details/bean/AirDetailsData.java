/*
 * Holds a single AirDetails in its FlightDetails field.
 */
package com.zenrirel.yituan.home.flightcustom.searchlist.details.bean;

/**
 * 机票列表
 */
public class AirDetailsData {
    public AirDetails FlightDetails;
}
