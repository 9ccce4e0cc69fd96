/*
 * One selectable option. The popup sets isChecked on at most one entry.
 */
package com.zenrirel.yituan.home.hot.bean;

import java.util.List;

public class HotPolicy {

    public String PolicyId;
    public int VoyageType;
    public int SeatCount;
    public List<HotSegement> Segement;
    public boolean isChecked;


}
