/*
 * Serializable policy record that NeedResult.PolicyDetails holds and that RequirementActivity
 * receives under the Intent key "NeedData". Price and fee values are mixed between double and
 * String types.
 */
package com.zenrirel.yituan.home.oneway.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 政策数据
 * <p>
 * PolicyDetails里面的数据
 */

public class NeedData implements Serializable {
    public double AdultSettlementPrice;
    public String AdultTicketPrice;
    public double ChildSettlementPrice;
    public String ChildTicketPrice;
    public String CreaterAccount;

    public String CreaterCompany;
    public String CreaterGuid;
    public String PlatformFee;
    public String PlyRemark;
    public String PolicyId;
    public int PolicySource;
    public int PassengerType;
    public int CountLimit;
    public int ProductType;
    public boolean IsReview;

    public boolean IsInternational;
    public String Taxes;
    public String FavorablePrice;
    public String Commission;
    public String BucklePoint;
    public String TicketWay;
    public String TicketOffice;
    public String Fee;
    /**
     * RequirementActivity shows arrow1 when this is 1 and arrow2 for any other value.
     */
    public int VoyageType;
    public String Discount;
    /**
     * This is held as text but must parse as a number, because RequirementActivity calls
     * Double.parseDouble on it and also shows it with "%" appended.
     */
    public String gaiLv;
    public String SettlementPrice;
    public String SingleAdultPrice;
    public String SingleChildPrice;
    public double Cashback;
    public double Rebates;
    public double TotalAirportFee;
    public double TotalFuelFee;

    /**
     * This must hold at least one segment before display, because RequirementActivity reads
     * element 0.
     */
    public List<FlightListBean> Segment;
}
