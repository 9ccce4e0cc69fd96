/*
 * Public-field holder pairing a CityList with a reason text and a boolean results flag.
 */
package com.zenrirel.yituan.tool.city.adapter.bean;

public class CityData {

        public CityList Allcalist;
        public String Reason;
        public boolean Results;

}
