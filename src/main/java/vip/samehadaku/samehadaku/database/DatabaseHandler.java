/*
 * Opens the local SQLite database samehadaku.db at schema version 3, with a favorit table and a
 * history table. SQLiteOpenHelper calls onCreate for a fresh install and onUpgrade when a database
 * stored at an older version is opened.
 */
package vip.samehadaku.samehadaku.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DatabaseHandler extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "samehadaku.db";
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade for existing databases on their
     * next open.
     */
    private static final int DATABASE_VERSION =3;
    /**
     * Adds the currenttime column to history, for databases that were made at version 2.
     */
    private static final String DATABASE_CREATE_add_table_version3="ALTER TABLE history ADD COLUMN currenttime date DEFAULT null";

    public DatabaseHandler(Context context) {
        super(context,DATABASE_NAME, null, DATABASE_VERSION);
    }
    @Override
    public void onCreate(SQLiteDatabase db) {
        // no is an autoincrementing key; every other column is nullable text.
        String DATABASE_CREATE_tablefavorit = "create table favorit(no integer primary key AUTOINCREMENT, title text null, type text null,url text null, image text null, score text null);";
        Log.d("Data", "onCreate: " + DATABASE_CREATE_tablefavorit);
        db.execSQL(DATABASE_CREATE_tablefavorit);

        // This statement must match the one in onUpgrade, so that fresh and upgraded databases end
        // up with the same history table.
        String DATABASE_CREATE_tablehistory = "create table history(no integer primary key AUTOINCREMENT, title text null, type text null,url text null, image text null, episode text null,currenttime date DEFAULT null);";
        Log.d("Data", "onCreate: " + DATABASE_CREATE_tablehistory);
        db.execSQL(DATABASE_CREATE_tablehistory);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Upgrades from below version 2 take only this branch, so the version-3 ALTER below does
        // not run for them: the history table is made here as onCreate makes it.
        if(oldVersion<2){
            String DATABASE_CREATE_tablehistory = "create table history(no integer primary key AUTOINCREMENT, title text null, type text null,url text null, image text null, episode text null,currenttime date DEFAULT null);";
            Log.d("Data", "onCreate: " + DATABASE_CREATE_tablehistory);
            db.execSQL(DATABASE_CREATE_tablehistory);
        } else if (oldVersion<3){
            // Inside this branch oldVersion is at least 2 and below 3, so it can only be 2.
            if (oldVersion==2){
                db.execSQL(DATABASE_CREATE_add_table_version3);
            }
        }
    }
}
