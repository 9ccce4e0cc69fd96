/*
 * Carries a message string and an integer type, both set by its one constructor.
 */
package com.zenrirel.yituan.tool.city.adapter.bean;

public class CityEvent {
    public String Msg;
    public int  type;

    public CityEvent(String Msg,int  type) {
        this.Msg = Msg;
        this.type = type;
    }
}
