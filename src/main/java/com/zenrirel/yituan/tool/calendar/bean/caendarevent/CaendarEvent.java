/*
 * Carries one or two time strings and a type; the two-argument constructor leaves timeTwo null.
 */
package com.zenrirel.yituan.tool.calendar.bean.caendarevent;

public class CaendarEvent {
    public String timeOne;
    public String timeTwo;
    public String type;
    /**
     * Leaves all three fields null for the caller to fill.
     */
    public CaendarEvent() {

    }

    public CaendarEvent(String timeOne, String timeTwo, String type) {
        this.timeOne = timeOne;
        this.timeTwo = timeTwo;
        this.type = type;

    }

    public CaendarEvent(String timeOne, String type) {
        this.timeOne = timeOne;
        this.type = type;

    }


}
