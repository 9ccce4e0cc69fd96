/*
 * One price option shown by ChosePriceAdapter; isChecked drives its row shading.
 */
package com.zenrirel.yituan.home.oneway.bean;

/**
 * 推送价格范围data。
 */

public class PriceBean {
    public double DemandPrice;
    public String Discount;
    public String SuccessRate;
    public boolean isChecked;
    public int type;
}
