/*
 * Names the SQLite table and column strings shared by the helper that creates the tables and the
 * utility that reads and writes them.
 */
package com.zenrirel.yituan.tool.sql;

public interface CityColumn {
    String TABLE_NAME2 = "city2"; // 表名
    String TABLE_NAME = "city";

    String _ID = "_id";
    String AIRPORTCODE = "AirportCode";
    String AIRPORTNAME = "AirportName";
    String CITYCODE = "CityCode";
    String CITYNAME = "CityName";
    String CITYSPELL = "CitySpell";
    String COUNTRYCODE = "CountryCode";
    String COUNTRYNAME = "CountryName";
    String CONTINENT = "Continent";

}
