/*
 * Opens the scan history database at version 2 and creates its single QRCode table. The UNIQUE
 * constraint on create_timer lets QrCodeStore's insert or ignore drop any row that repeats a
 * timestamp.
 */
package app.history;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class QrCodeDbHelper extends SQLiteOpenHelper {
    /**
     * 数据库的版本号
     */
    private static final int DATABASE_VERSION = 2;
    /**
     * 数据库名称
     */
    private static final String DATABASE_NAME = "musicplayer.db";

    public QrCodeDbHelper(final Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(final SQLiteDatabase db) {
        db.execSQL("create table if not exists QRCode(id integer primary key autoincrement, qr_type varchar(100), create_timer varchar(100) UNIQUE,name varchar(100), contact varchar(1000), url varchar(100),  email varchar(500), product_id varchar(100),  app_pagename varchar(200), wifi varchar(500),  calander varchar(1000), sms varchar(100),  text varchar(2000), create_type varchar(100), tel varchar(100), geo varchar(100), islove varchar(100), position varchar(100),pet varchar(1000))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only the 1-to-2 step is handled. A fresh install gets the pet column from onCreate,
        // while an upgraded database gains it here.
        if (newVersion == 2 && oldVersion == 1) {
            db.execSQL("ALTER TABLE QRCode ADD COLUMN pet");
        }
    }
}
