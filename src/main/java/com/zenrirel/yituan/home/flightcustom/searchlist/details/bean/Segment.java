/*
 * Serializable description of one cabin offer within a flight. Most fields are strings, so
 * consumers must parse numeric ones such as Discount; TicketPrice is already a double.
 */
package com.zenrirel.yituan.home.flightcustom.searchlist.details.bean;

import java.io.Serializable;

/**
 * 机票商家
 */
public class Segment implements Serializable {
    public String AdvanceNum;
    public String CabinCode;
    public String CabinDescribe;
    /**
     * 1 正价舱（全价舱） 2 优惠舱（低于全价舱单非特价舱 ）3 特殊舱（特价舱）
     */
    public String CabinLevel;
    /**
     * 舱位价格
     */
    public String CabinPrice;
    /**
     * AirDetailsAdapter parses this as a double and shows it only when it lies strictly between 0
     * and 10.
     */
    public String Discount;
    public String FirstTag;
    public String FirstTagContext;
    public String IsChildren;
    public String PolicyId;
    public String ReductionPrice;
    /**
     * 1 固定金额 2 固定百分比 3 无返点
     */
    public String ReductionType;
    public String SeatCount;
    public String SecondTag;
    public String SecondTagContext;
    /**
     * Cast to int for display, which drops any fraction.
     */
    public double TicketPrice;
    /**
     * 1公布舱位 2 协议价
     */
    public int VoyageType;
}
