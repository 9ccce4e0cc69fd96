/*
 * Serializable tree node: list holds child districts, and isChecked is the selection that
 * DistrictAdapter draws.
 */
package com.zenrirel.yituan.home.flightcustom.searchlist.pop;

import java.io.Serializable;
import java.util.List;

public class DistrictBean implements Serializable{
    public String title;
    public List<DistrictBean> list;
    public boolean isChecked;

    public DistrictBean() {
    }

    public DistrictBean(String title) {
        this.title = title;
    }

    public DistrictBean(String title, List<DistrictBean> list) {
        this.title = title;
        this.list = list;
    }
}
