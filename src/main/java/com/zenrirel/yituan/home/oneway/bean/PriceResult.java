/*
 * Wrapper whose PriceRange field holds the response's PriceData.
 */
package com.zenrirel.yituan.home.oneway.bean;

/**
 * 推送实体类Result
 */

public class PriceResult {
    public PriceData PriceRange;
}
