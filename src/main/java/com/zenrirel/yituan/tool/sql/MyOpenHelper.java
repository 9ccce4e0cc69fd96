/*
 * Opens the on-device database file and, the first time it is created, builds two tables with an
 * identical city schema whose column names come from CityColumn; callers choose between the two
 * tables by name.
 */
package com.zenrirel.yituan.tool.sql;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class MyOpenHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "city.db";
    /**
     * Kept at 1; because onUpgrade does nothing, raising this would leave existing tables
     * unchanged, so a schema change only reaches databases created fresh.
     */
    private static final int DB_VERSON = 1;

    public MyOpenHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSON);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Produces a statement of the form "create table city(_id Integer primary key
        // autoincrement, AirportCode text, ..., Continent text)", so _id is assigned by SQLite on
        // insert.
        StringBuffer sql = new StringBuffer();
        sql.append("create table ").append(CityColumn.TABLE_NAME).append("(")
                .append(CityColumn._ID).append(" Integer primary key autoincrement,")
                .append(CityColumn.AIRPORTCODE).append(" text,")
                .append(CityColumn.AIRPORTNAME).append(" text,")
                .append(CityColumn.CITYCODE).append(" text,")
                .append(CityColumn.CITYNAME).append(" text,")
                .append(CityColumn.CITYSPELL).append(" text,")
                .append(CityColumn.COUNTRYCODE).append(" text,")
                .append(CityColumn.COUNTRYNAME).append(" text,")
                .append(CityColumn.CONTINENT).append(" text")
                .append(")");
        // Same column list as the first table, so SqlUtils can map rows from either table the same
        // way.
        StringBuffer sql2 = new StringBuffer();
        sql2.append("create table ").append(CityColumn.TABLE_NAME2).append("(")
                .append(CityColumn._ID).append(" Integer primary key autoincrement,")
                .append(CityColumn.AIRPORTCODE).append(" text,")
                .append(CityColumn.AIRPORTNAME).append(" text,")
                .append(CityColumn.CITYCODE).append(" text,")
                .append(CityColumn.CITYNAME).append(" text,")
                .append(CityColumn.CITYSPELL).append(" text,")
                .append(CityColumn.COUNTRYCODE).append(" text,")
                .append(CityColumn.COUNTRYNAME).append(" text,")
                .append(CityColumn.CONTINENT).append(" text")
                .append(")");
        db.execSQL(sql.toString());
        db.execSQL(sql2.toString());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

}
