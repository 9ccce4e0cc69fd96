/*
 * EventBus payload carrying either an order id or a page number; the unused field stays null or 0.
 */
package com.zenrirel.yituan.home.oneway.bean;

/**
 * EventBus事件：订单号或要切换到的页面
 */

public class OrderBean {
    public String OrderId;
    public int page;

    public OrderBean(String orderId) {
        OrderId = orderId;
    }

    public OrderBean(int page) {
        this.page = page;
    }
}
