/*
 * Wraps either a section header or one Daydata for the sectioned adapter; CalendarAdapter reads
 * hdate on headers and the wrapped day on other entries.
 */
package com.zenrirel.yituan.tool.calendar.bean;

import com.chad.library.adapter.base.entity.SectionEntity;

import java.util.List;

public class Moondata extends SectionEntity<Daydata>  {
    public String hdate;
    public String guolubiaoshi;

    public List<Daydata> daydata;
    public Moondata(boolean isHeader, String header) {
        super(isHeader, header);
    }
    public Moondata(Daydata daydata) {
        super(daydata);
    }

}
