/*
 * Two lists of CityClass entries, named CnCity and AllCity.
 */
package com.zenrirel.yituan.tool.city.bean;

import com.zenrirel.yituan.tool.cityList.CityClass;

import java.util.List;

public class CityResult {
    public List<CityClass> CnCity;
    public List<CityClass> AllCity;
}
