/*
 * Wraps a list of Li entries, each of which holds only a city name.
 */
package com.zenrirel.yituan.tool.city.adapter.bean;

import java.util.List;

public class CityList {

    public List<Li> li;

}
