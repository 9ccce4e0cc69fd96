/*
 * Plain data holder for a single order, all Strings except IsStringernational, adding
 * ExternalOrderID, SettlementTime and OriginalOrderID to the fields OrdersBean also has; times,
 * counts and prices arrive as text.
 */
package com.zenrirel.yituan.order.bean;

public class OrdersResult {

    public String PayTime ;
    public String PayType ;
    public String VoyageType ;
    public String PayDeadline ;
    public String TotalPrice ;
    public String DepartureTimes ;
    public String Flights ;
    public String Contacts ;
    public String ContactPhone ;
    public String CreateTime ;
    public String AdultCount ;
    public String ChildCount ;
    public String ExternalOrderID ;
    public String SettlementTime ;
    public String OrderStatus ;
    public boolean IsStringernational ;
    public String Voyages ;
    public String OriginalOrderID ;
    public String OrderID ;
    public String Passengers ;
    public String ContactEmail ;
}
