/*
 * One hot route. HotAdapter needs DepartureTime and ArrivalTime of at least 10 characters. The
 * popup sends BatchNo to fetch options and copies PolicySource and CabinCode into the reservation.
 */
package com.zenrirel.yituan.home.hot.bean;

public class HotCityBean {

    public String DepartureCity;
    public String ArrivalCity;
    public int VoyageType;
    public String CabinCode;
    public int TotalSeatCount;
    public String DepartureTime;
    public String ArrivalTime;
    public String Discount;
    public double TicketPrice;
    public String CityImageUrl;
    public int ProductType;
    public int PolicySource;
    public int CurrentSeatCount;
    public String DepartureAirportCode;
    public String ArrivalAirportCode;
    public String DepartureCityName;
    public String ArrivalCityName;
    public String BatchNo;

}
