/*
 * SQLiteOpenHelper for the "flatupkeeps" database: the framework calls onCreate the first time the
 * database is opened and onUpgrade when DATABASE_VERSION rises. onUpgrade drops the user table and
 * rebuilds it empty.
 */
package com.valbetor.flatupkeeps.helper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's local database. Its user table holds the signed-in user's row.
 */
public class SQLiteHandler extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "flatupkeeps";
    private static final int DATABASE_VERSION = 1;
    public static final String TABLE_USER = "user";

    public SQLiteHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // In SQLite an INTEGER PRIMARY KEY aliases rowid, so inserts may leave id out and get one
        // assigned.
        db.execSQL("CREATE TABLE " + TABLE_USER + " (id INTEGER PRIMARY KEY, uid TEXT, name TEXT, email TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_USER);
        onCreate(db);
    }

    /**
     * Empties the user table: the user is signed out.
     */
    public void deleteUsers() {
        SQLiteDatabase db = getWritableDatabase();
        db.delete(TABLE_USER, null, null);
        db.close();
    }
}
