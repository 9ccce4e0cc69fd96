/*
 * Wraps a list of PolicyFlight entries in PolicyFlightList.
 */
package com.zenrirel.yituan.home.hot.bean;

import java.util.List;

public class ChoseTimebean {
    public List<PolicyFlight> PolicyFlightList;

}
