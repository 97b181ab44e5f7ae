/*
 * Opens a local SQLite database with a fixed name and version through SQLiteOpenHelper. When the
 * file is first created, it creates two tables: jxvw, which holds item rows, and dateAll, which
 * holds year, month and day rows with two extra text fields.
 */
package com.jx.jxwwcm.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "jxvw";
    private static final int VERSION = 1;

    public DBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    /**
     * Fixes the database name and version so callers only pass a Context.
     */
    public DBHelper(Context context) {
        this(context, DATABASE_NAME, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        // If the first create throws, the second is not run; the exception is printed and not
        // rethrown.
        try {
            db.execSQL(TABLE_JXVW);
            db.execSQL(TABLE_DATE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * With no body, raising VERSION leaves an existing schema unchanged.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * newId has no unique constraint, so several rows may share one newId.
     */
    private static final String TABLE_JXVW = "create table jxvw(id integer primary key autoincrement,newId varchar(20),newTitle varchar(70)," +
            "newUrl varchar(1000),proTitle varchar(70),newTime varchar(20),hot varchar(20),collTime varchar(20)," +
            "author varchar(10),newSubhead varchar(70));";

    private static final String TABLE_DATE = "create table dateAll(id integer primary key autoincrement," +
            "year varchar(5),mouth varchar(4),day varchar(3),qikanId varchar(20),proName varchar(20)) ";
}
