/*
 * Holds a message, a request ID, a result flag and a CityResult that carries the city lists.
 */
package com.zenrirel.yituan.tool.city.bean;

public class CityList {

    public String Message;
    public String RequestID;
    public CityResult Data;
    public boolean Result;

}
