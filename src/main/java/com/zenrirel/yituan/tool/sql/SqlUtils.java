/*
 * Wraps one database handle from MyOpenHelper to list, insert and delete CityClass rows in
 * whichever of the two city tables the caller names. Each CityClass field maps to the matching
 * CityColumn column, except that Id is only read back, never written.
 */
package com.zenrirel.yituan.tool.sql;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zenrirel.yituan.tool.cityList.CityClass;

import java.util.ArrayList;
import java.util.List;

public class SqlUtils {
    private SQLiteDatabase db;
    public SqlUtils(Context context) {
        MyOpenHelper myOpenHelper = new MyOpenHelper(context);
        // Opening the database here runs MyOpenHelper.onCreate on first use, so both tables exist
        // before any method below runs.
        db = myOpenHelper.getReadableDatabase();
    }

    /**
     * Selects every row and column of the named table with no filter or ordering, copying each
     * into a new CityClass; an empty table yields an empty list.
     */
    public List<CityClass> QueryAll(String tablename){
        Cursor c = db.query(tablename, null, null, null, null, null, null);
        List<CityClass> list = new ArrayList<CityClass>();
        while (c.moveToNext()) {
            CityClass CityClass = new CityClass();
            CityClass.Id = c.getInt(c.getColumnIndex(CityColumn._ID));
            CityClass.AirportCode =c.getString(c.getColumnIndex(CityColumn.AIRPORTCODE));
            CityClass.AirportName =c.getString(c.getColumnIndex(CityColumn.AIRPORTNAME));
            CityClass.CityCode =c.getString(c.getColumnIndex(CityColumn.CITYCODE));
            CityClass.CityName =c.getString(c.getColumnIndex(CityColumn.CITYNAME));
            CityClass.CitySpell =c.getString(c.getColumnIndex(CityColumn.CITYSPELL));
            CityClass.CountryCode =c.getString(c.getColumnIndex(CityColumn.COUNTRYCODE));
            CityClass.CountryName =c.getString(c.getColumnIndex(CityColumn.COUNTRYNAME));
            CityClass.Continent =c.getString(c.getColumnIndex(CityColumn.CONTINENT));
            list.add(CityClass);
        }
        c.close();
        return list;
    }

    public void addCityClass(CityClass cityClass,String tablename) {
        ContentValues values = new ContentValues();
        values.put(CityColumn.AIRPORTCODE,cityClass.AirportCode);
        values.put(CityColumn.AIRPORTNAME,cityClass.AirportName);
        values.put(CityColumn.CITYCODE,cityClass.CityCode);
        values.put(CityColumn.CITYNAME,cityClass.CityName);
        values.put(CityColumn.CITYSPELL,cityClass.CitySpell);
        values.put(CityColumn.COUNTRYCODE,cityClass.CountryCode);
        values.put(CityColumn.COUNTRYNAME,cityClass.CountryName);
        values.put(CityColumn.CONTINENT,cityClass.Continent);
        // _ID is left out of the values, so SQLite's autoincrement picks the new row's id.
        db.insert(tablename, CityColumn._ID+"=0", values);
    }
    /**
     * 删除 某条数据
     *
     * @param CityClass
     */
    public void removeCityClass(CityClass CityClass,String tablename) {
        // Matches on AirportCode alone, so every row sharing that code is removed, whatever its
        // Id.
        db.delete(tablename, CityColumn.AIRPORTCODE + "=?", new String[]{CityClass.AirportCode});
    }
}
