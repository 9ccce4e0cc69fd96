/*
 * One passenger of an order; Serializable so it can travel inside OrderData.
 */
package com.zenrirel.yituan.order.details.bean;

import java.io.Serializable;

/**
 * 订单中的一位乘客。
 */
public class Passenger implements Serializable {
    public String PsgerName;
    public String PsgerType;
    public String PsgerCardType;
    public String PsgerCardID;
    public String PsgerTicketNo;
}
