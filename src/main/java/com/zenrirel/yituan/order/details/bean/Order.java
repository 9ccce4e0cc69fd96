/*
 * Serializable holder for the order part of an order-detail response. The values are kept as plain
 * fields, mostly strings.
 */
package com.zenrirel.yituan.order.details.bean;

import java.io.Serializable;

/**
 * 订单详情中的订单信息。
 */
public class Order implements Serializable {
    public String OrderID;
    public String OrderStatus;
    public String CreateTime;
    public String TotalPrice;
    public int AdultCount;
    public int ChildCount;
    public String VoyageType;
    public String PayResidueTime;
    public String PayDeadline;
    public String SystemTime;
}
