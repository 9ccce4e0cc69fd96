/*
 * Wraps the HotCityBean route entries that HotAdapter renders.
 */
package com.zenrirel.yituan.home.hot.bean;

import java.util.List;

public class HoteCityData {

    public List<HotCityBean> HotCityList;
}
