/*
 * Pairs the order summaries with the demand entries as two public lists.
 */
package com.zenrirel.yituan.order.bean;

import java.util.List;

public class OrdersData {
    public List<OrdersBean> Orders ;
    public List<DemendsBean> Demends ;
}
