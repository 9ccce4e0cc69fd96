/*
 * Groups a status string with a list of Moondata entries.
 */
package com.zenrirel.yituan.tool.calendar.bean;

import java.util.List;

public class Data {
    public String status;
    public List<Moondata> moondata;
}
