/*
 * Holds one city name string in a public field.
 */
package com.zenrirel.yituan.tool.city.adapter.bean;

public class Li {

    public String CityName;
}
