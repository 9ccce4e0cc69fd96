/*
 * Plain data holder for one demand entry; every value, including times, quote and status, is kept
 * as a public String.
 */
package com.zenrirel.yituan.order.bean;

public class DemendsBean {
    public String OrderID ;
    public String BuyerGuid ;
    public String CreateTime ;
    public String Voyage ;
    public String VoyageType ;
    public String AdultQuoted ;
    public String StartDateStr ;
    public String EndDateStr ;
    public String DemandStatus ;
    public String DemandStatusDesc ;
}
