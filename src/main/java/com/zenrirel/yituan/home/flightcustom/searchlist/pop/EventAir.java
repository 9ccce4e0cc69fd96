package com.zenrirel.yituan.home.flightcustom.searchlist.pop;

/**
 * The choices of the flight filter popup; Cangwei is not set by the constructor and stays null
 * until assigned.
 */
public class EventAir {
    public EventAir(String AirTime,String Gongsi,String AirGo,String AirTo){
        this.AirTime=AirTime;
        this.Gongsi=Gongsi;
        this.AirGo=AirGo;
        this.AirTo=AirTo;
    }
    public String AirTime;//航空时间
    public String Gongsi;//航空公司
    public String AirGo;//出发机场
    public String AirTo;//到达机场
    public String Cangwei;//舱位

}
