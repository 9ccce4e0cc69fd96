/*
 * Top-level result holding a Data payload, a Reason string and a Results flag.
 */
package com.zenrirel.yituan.tool.calendar.bean;

public class TimeData {

    public Data Allcalist;
    public String Reason;
    public boolean Results;




}
