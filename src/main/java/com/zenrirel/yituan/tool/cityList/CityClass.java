/*
 * Airport and city record with public fields; it is Serializable so the picker can put a chosen
 * entry into an Intent extra. The picker sorts on CitySpell and searches CityName, CitySpell and
 * AirportCode, so those need values. Each constructor fills a different subset of fields.
 */
package com.zenrirel.yituan.tool.cityList;

import java.io.Serializable;

public class CityClass implements Serializable {

    public String Continent;
    public String AirportCode;
    public String CityCode;
    public String CityName;
    public String CountryName;
    public String CountryCode;
    public int Id;
    public String AirportName;
    public String CitySpell;
    public int chose;

    /**
     * The first argument goes into CityName, not AirportName; AirportName, the codes other than
     * AirportCode, the country and the continent stay null.
     */
    public CityClass(String airportName, String airportCode, String CitySpell) {

        this.CityName = airportName;
        this.AirportCode = airportCode;
        this.CitySpell = CitySpell;
    }

    /**
     * Same as the three-argument form, with CountryName also set.
     */
    public CityClass(String airportName, String airportCode, String CitySpell,
                     String CountryName) {

        this.CityName = airportName;
        this.AirportCode = airportCode;
        this.CitySpell = CitySpell;
        this.CountryName = CountryName;
    }

    /**
     * Sets every string field; searchCity uses this form to copy each match, which leaves Id and
     * chose at 0.
     */
    public CityClass(String AirportCode, String AirportName, String CityCode,
                     String CityName, String CitySpell, String CountryCode,
                     String CountryName, String Continent) {

        this.AirportCode = AirportCode;
        this.AirportName = AirportName;
        this.CityCode = CityCode;
        this.CityName = CityName;
        this.CitySpell = CitySpell;
        this.CountryCode = CountryCode;
        this.CountryName = CountryName;
        this.Continent = Continent;
    }

    public CityClass() {
        super();
    }


}
