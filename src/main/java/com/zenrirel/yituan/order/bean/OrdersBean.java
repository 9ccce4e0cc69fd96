/*
 * Plain data holder for one order summary; all fields are public and, except isChecked, IsHistory
 * and IsInternational, stored as Strings, so counts, prices and times need parsing before
 * arithmetic.
 */
package com.zenrirel.yituan.order.bean;

public class OrdersBean {

    public boolean isChecked;
    public String CreateTime ;
    public String PayTime ;
    public String PayType ;
    public String VoyageType ;
    public String PayDeadline ;
    public String TotalPrice ;
    public String Contacts ;
    public String ContactPhone ;
    public String ContactEmail ;
    public String AdultCount ;
    public String ChildCount ;
    public String OrderID ;
    public String OrderStatus ;
    public boolean IsHistory ;
    public boolean IsInternational ;
    public String AirNames ;
    public String Passengers ;
    public String Flights ;
    public String DepartureTimes ;
    public String Voyages ;
    public String VoyageTime ;
}
