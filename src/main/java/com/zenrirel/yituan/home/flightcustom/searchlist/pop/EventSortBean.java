/*
 * Carries a sort choice as an int sort code, a display text and an int type.
 */
package com.zenrirel.yituan.home.flightcustom.searchlist.pop;

public class EventSortBean {
    public int sort;
    public String text;
    public int type;

    public EventSortBean(int sort,String text,int type) {
        this.sort = sort;
        this.text=text;
        this.type=type;
    }
}
