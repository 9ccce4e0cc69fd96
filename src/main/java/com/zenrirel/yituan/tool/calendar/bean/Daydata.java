/*
 * Holds one day's values; CalendarAdapter tests the string flags against "1" and "2" and reads
 * state through isState.
 */
package com.zenrirel.yituan.tool.calendar.bean;

public class Daydata {
    public String nianyuerizhou;
    public String day;
    public String sellMoney;
    public String guoqi;
    public String huoqibiaoshiriqi;
    public  boolean state;
    public boolean isState() {
        return state;
    }

}
