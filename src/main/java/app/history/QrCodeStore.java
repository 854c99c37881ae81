package app.history;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.codes.model.ScanResult;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Holds the one shared helper for the QRCode table. Rows are keyed by their integer id, which is
 * carried in ScanResult.category as a string.
 */
public class QrCodeStore {
    public static QrCodeStore instance;
    public QrCodeDbHelper dbHelper = null;

    public QrCodeStore(Context context) {
        if (dbHelper == null) {
            dbHelper = new QrCodeDbHelper(context);
        }
    }

    /**
     * Double-checked creation: only the first call builds the store, and the context passed then
     * is the one the helper keeps. Later contexts are ignored.
     */
    public static QrCodeStore getInstance(final Context context) {
        if (instance == null) {
            synchronized (QrCodeStore.class) {
                if (instance == null) {
                    instance = new QrCodeStore((new WeakReference<>(context)).get());
                }
            }
        }
        return instance;
    }

    /**
     * Reads every row first so the new row's position can be worked out. The id is left to
     * autoincrement, and the new id is not written back into musicData.category.
     */
    public void insert(final ScanResult musicData) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ArrayList<ScanResult> dbMusics = new ArrayList<>();
        Cursor cursor = null;

        // A failed read is only printed, which leaves the list partial or empty. An empty list
        // gives the new row position "1".
        try {
            db = dbHelper.getWritableDatabase();
            cursor = db.rawQuery("select * from QRCode order by id DESC", null);
            while (cursor.moveToNext()) {
                ScanResult music = new ScanResult();
                // The id column is read as text into category. All updates and the delete match on
                // this value.
                music.category = cursor.getString(cursor.getColumnIndex("id"));
                music.format = cursor.getString(cursor.getColumnIndex("qr_type"));
                music.kind = cursor.getString(cursor.getColumnIndex("name"));
                music.timestamp = cursor.getString(cursor.getColumnIndex("create_timer"));
                music.contact = cursor.getString(cursor.getColumnIndex("contact"));
                music.url = cursor.getString(cursor.getColumnIndex("url"));
                music.email = cursor.getString(cursor.getColumnIndex("email"));
                music.product = cursor.getString(cursor.getColumnIndex("product_id"));
                music.app = cursor.getString(cursor.getColumnIndex("app_pagename"));
                music.wifi = cursor.getString(cursor.getColumnIndex("wifi"));
                music.calendar = cursor.getString(cursor.getColumnIndex("calander"));
                music.sms = cursor.getString(cursor.getColumnIndex("sms"));
                music.text = cursor.getString(cursor.getColumnIndex("text"));
                music.source = cursor.getString(cursor.getColumnIndex("create_type"));
                music.phone = cursor.getString(cursor.getColumnIndex("tel"));
                music.location = cursor.getString(cursor.getColumnIndex("geo"));
                music.favorite = cursor.getString(cursor.getColumnIndex("islove"));
                music.extra = cursor.getString(cursor.getColumnIndex("position"));
                music.pet = cursor.getString(cursor.getColumnIndex("pet"));
                dbMusics.add(music);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // The list is newest id first, so the first element is the newest row. For example, ids 3,
        // 2, 1 with positions "3", "2", "1" give "3" + 1 = "4". A null or non-numeric position on
        // that row throws NumberFormatException out of this method, because this line sits outside
        // the try.
        String extra = dbMusics.size() > 0 ? String.valueOf(Integer.valueOf(dbMusics.get(0).extra) + 1) : "1";
        // The caller's object is changed as a side effect.
        musicData.extra = extra;
        // create_timer is UNIQUE. "or ignore" therefore drops a record whose timestamp already
        // exists, without any error.
        db.execSQL("insert or ignore into QRCode(qr_type,name,create_timer, contact, url,email,product_id,app_pagename,wifi,calander,sms,text,create_type,tel,geo,islove,position,pet) values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
                new String[]{musicData.format, musicData.kind, musicData.timestamp, musicData.contact, musicData.url, musicData.email, musicData.product, musicData.app, musicData.wifi, musicData.calendar, musicData.sms, musicData.text, musicData.source, musicData.phone, musicData.location, musicData.favorite, musicData.extra, musicData.pet});
    }

    /**
     * Returns rows whose create_type equals type, newest id first. It returns an empty list when
     * nothing matches or the query fails, because errors are only printed.
     */
    public ArrayList<ScanResult> queryByType(String type) {
        ArrayList<ScanResult> dbMusics = new ArrayList<>();
        Cursor cursor = null;
        try {
            // 查询数据库
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            cursor = db.rawQuery("select * from QRCode where create_type=? order by id DESC", new String[]{type});
            while (cursor.moveToNext()) {
                ScanResult music = new ScanResult();
                music.category = cursor.getString(cursor.getColumnIndex("id"));
                music.format = cursor.getString(cursor.getColumnIndex("qr_type"));
                music.kind = cursor.getString(cursor.getColumnIndex("name"));
                music.timestamp = cursor.getString(cursor.getColumnIndex("create_timer"));
                music.contact = cursor.getString(cursor.getColumnIndex("contact"));
                music.url = cursor.getString(cursor.getColumnIndex("url"));
                music.email = cursor.getString(cursor.getColumnIndex("email"));
                music.product = cursor.getString(cursor.getColumnIndex("product_id"));
                music.app = cursor.getString(cursor.getColumnIndex("app_pagename"));
                music.wifi = cursor.getString(cursor.getColumnIndex("wifi"));
                music.calendar = cursor.getString(cursor.getColumnIndex("calander"));
                music.sms = cursor.getString(cursor.getColumnIndex("sms"));
                music.text = cursor.getString(cursor.getColumnIndex("text"));
                music.source = cursor.getString(cursor.getColumnIndex("create_type"));
                music.phone = cursor.getString(cursor.getColumnIndex("tel"));
                music.location = cursor.getString(cursor.getColumnIndex("geo"));
                music.favorite = cursor.getString(cursor.getColumnIndex("islove"));
                music.extra = cursor.getString(cursor.getColumnIndex("position"));
                music.pet = cursor.getString(cursor.getColumnIndex("pet"));
                dbMusics.add(music);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return dbMusics;
    }

    /**
     * Matches on category. A null or unknown id updates no row.
     */
    public void updateName(final ScanResult musicData, final String name) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.execSQL("update QRCode set name=? where id=?",
                new String[]{name, musicData.category});
    }

    /**
     * The flag is stored as the text "1". unmarkLoved writes "0".
     */
    public void markLoved(final ScanResult musicData) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.execSQL("update QRCode set islove=? where id=?",
                new String[]{"1", musicData.category});
    }

    /**
     * Unlike the other writes, a failure here is caught and only printed.
     */
    public void updatePosition(final ScanResult musicData) {
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            db.execSQL("update QRCode set position=? where id=?",
                    new String[]{musicData.extra, musicData.category});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Leaves create_timer, create_type and position untouched. isLove still hits the islove column
     * because SQLite column names are case-insensitive.
     */
    public void updateRecord(final ScanResult musicData) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.execSQL("update QRCode set qr_type=?, name=?,contact=?,url=?,email=?,product_id=?,app_pagename=?,wifi=?,calander=?,sms=?,text=?,tel=?,geo=?,isLove=?,pet=? where id=?",
                new String[]{musicData.format, musicData.kind, musicData.contact, musicData.url, musicData.email, musicData.product, musicData.app, musicData.wifi, musicData.calendar, musicData.sms, musicData.text, musicData.phone, musicData.location, musicData.favorite, musicData.pet, musicData.category});
    }

    /**
     * Removes only the row whose id equals category. A null id deletes nothing.
     */
    public void delete(final ScanResult musicData) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.execSQL("delete from QRCode where id=?", new String[]{musicData.category});
    }

    public void unmarkLoved(final ScanResult musicData) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.execSQL("update QRCode set islove=? where id=?",
                new String[]{"0", musicData.category});
    }
}
