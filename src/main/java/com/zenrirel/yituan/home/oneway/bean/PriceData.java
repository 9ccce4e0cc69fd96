/*
 * Price range payload holding a minimum price and its PriceBean options.
 */
package com.zenrirel.yituan.home.oneway.bean;

import java.util.List;

/**
 * 推送价格范围数据
 */

public class PriceData {
    public double MinPrice;
    public List<PriceBean> RangeList;
}
