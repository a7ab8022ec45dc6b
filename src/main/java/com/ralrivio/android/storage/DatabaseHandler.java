/*
 * Opens a plain SQLite database holding two single-column TEXT tables. On upgrade it discards both
 * tables and builds them again empty, so their rows do not survive a version change.
 */
package com.ralrivio.android.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

//This class is used to handle various sql operations e.g create cache table , update table
public class DatabaseHandler extends SQLiteOpenHelper {

    private final static String TABLE_NAME_CACHE = "user_cache";
    private final static String TABLE_NAME_ACCOUNTS = "accounts";
    private final static String DATABASE_NAME = "unum_database";

    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade on the next open of an older file,
     * which discards every cached row.
     */
    private final static int DATABASE_VERSION = 8;

    private DatabaseHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Each call builds a new helper and opens its database for writing, creating the tables on
     * first use or upgrading them first if needed.
     */
    public static SQLiteDatabase getDatabase(Context context) {
        return new DatabaseHandler(context).getWritableDatabase();
    }


    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        sqLiteDatabase.execSQL("CREATE TABLE " + TABLE_NAME_CACHE + "(cache " + " TEXT " + ")");
        sqLiteDatabase.execSQL("CREATE TABLE " + TABLE_NAME_ACCOUNTS + "(account_cache " + " TEXT " + ")");

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME_CACHE);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME_ACCOUNTS);
        // Also drops a table named user, which onCreate does not recreate, so it stays gone after
        // any upgrade.
        db.execSQL("DROP TABLE IF EXISTS user");
        onCreate(db);
    }
}
