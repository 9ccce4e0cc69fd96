/*
 * Groups one order with its voyages and passengers. Every member type is Serializable too, as an
 * Intent extra requires.
 */
package com.zenrirel.yituan.order.details.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 订单详情：订单、航段与乘客。整个对象作为 Intent 的 "OrderData" 传给支付页，所以要可序列化。
 */
public class OrderData implements Serializable {
    public Order Order;
    public List<Voyage> Voyage;
    public List<Passenger> Passenger;
}
