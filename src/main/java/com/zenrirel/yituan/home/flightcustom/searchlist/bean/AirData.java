/*
 * Holds the list of flights that a flight search returns.
 */
package com.zenrirel.yituan.home.flightcustom.searchlist.bean;

import java.io.Serializable;
import java.util.List;

public class AirData implements Serializable{

	public List<FlightsSearch> FlightList;

	public AirData() {
	}


}
