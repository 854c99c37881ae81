/*
 * Stores and edits scanned codes as rows of the QRCode table through one QrCodeDbHelper. Rows are
 * read into ScanResult objects, with the autoincrement id held as a string in category; every
 * update and delete uses that id to find its row. Reads list rows newest id first, and on an error
 * they log it and return what was read. The update methods other than updatePosition let database
 * errors reach the caller. insert numbers each new row's position one past the newest row's.
 */
package app.history;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.codes.model.ScanResult;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class QrCodeStore {
    /**
     * Created lazily by getInstance. The constructor is public, so other instances may exist
     * alongside it.
     */
    public static QrCodeStore instance;
    public QrCodeDbHelper dbHelper = null;

    /**
     * The helper field is still null at this point, so each construction makes a new helper bound
     * to the given context.
     */
    public QrCodeStore(Context context) {
        if (dbHelper == null) {
            dbHelper = new QrCodeDbHelper(context);
        }
    }

    /**
     * Double-checked creation under the class lock. Only the context from the first call is used;
     * later contexts are ignored.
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
     * autoincrement, and the new id is not written back into record.category.
     */
    public void insert(final ScanResult record) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ArrayList<ScanResult> rows = new ArrayList<>();
        Cursor cursor = null;

        try {
            db = dbHelper.getWritableDatabase();
            // The full rows read here serve only the position number computed below. A failure
            // part way through leaves a shorter list.
            cursor = db.rawQuery("select * from QRCode order by id DESC", null);
            while (cursor.moveToNext()) {
                ScanResult row = new ScanResult();
                // Column-to-field mapping, shared with queryByType: id goes to category, name to
                // kind, create_type to source, islove to favorite and position to extra.
                row.category = cursor.getString(cursor.getColumnIndex("id"));
                row.format = cursor.getString(cursor.getColumnIndex("qr_type"));
                row.kind = cursor.getString(cursor.getColumnIndex("name"));
                row.timestamp = cursor.getString(cursor.getColumnIndex("create_timer"));
                row.contact = cursor.getString(cursor.getColumnIndex("contact"));
                row.url = cursor.getString(cursor.getColumnIndex("url"));
                row.email = cursor.getString(cursor.getColumnIndex("email"));
                row.product = cursor.getString(cursor.getColumnIndex("product_id"));
                row.app = cursor.getString(cursor.getColumnIndex("app_pagename"));
                row.wifi = cursor.getString(cursor.getColumnIndex("wifi"));
                row.calendar = cursor.getString(cursor.getColumnIndex("calander"));
                row.sms = cursor.getString(cursor.getColumnIndex("sms"));
                row.text = cursor.getString(cursor.getColumnIndex("text"));
                row.source = cursor.getString(cursor.getColumnIndex("create_type"));
                row.phone = cursor.getString(cursor.getColumnIndex("tel"));
                row.location = cursor.getString(cursor.getColumnIndex("geo"));
                row.favorite = cursor.getString(cursor.getColumnIndex("islove"));
                row.extra = cursor.getString(cursor.getColumnIndex("position"));
                row.pet = cursor.getString(cursor.getColumnIndex("pet"));
                rows.add(row);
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
        String extra = rows.size() > 0 ? String.valueOf(Integer.valueOf(rows.get(0).extra) + 1) : "1";
        // The position is written into the caller's record even if the insert below is skipped.
        record.extra = extra;
        // insert or ignore drops the row without error when create_timer repeats an existing
        // value, so the caller gets no sign that nothing was stored. Bind values follow the column
        // list order, and id is omitted.
        db.execSQL("insert or ignore into QRCode(qr_type,name,create_timer, contact, url,email,product_id,app_pagename,wifi,calander,sms,text,create_type,tel,geo,islove,position,pet) values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
                new String[]{record.format, record.kind, record.timestamp, record.contact, record.url, record.email, record.product, record.app, record.wifi, record.calendar, record.sms, record.text, record.source, record.phone, record.location, record.favorite, record.extra, record.pet});
    }

    /**
     * Returns the rows whose create_type equals type, newest id first. On an error it logs and
     * returns the rows read so far, possibly none.
     */
    public ArrayList<ScanResult> queryByType(String type) {
        ArrayList<ScanResult> rows = new ArrayList<>();
        Cursor cursor = null;
        try {
            // 查询数据库
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            cursor = db.rawQuery("select * from QRCode where create_type=? order by id DESC", new String[]{type});
            while (cursor.moveToNext()) {
                ScanResult row = new ScanResult();
                row.category = cursor.getString(cursor.getColumnIndex("id"));
                row.format = cursor.getString(cursor.getColumnIndex("qr_type"));
                row.kind = cursor.getString(cursor.getColumnIndex("name"));
                row.timestamp = cursor.getString(cursor.getColumnIndex("create_timer"));
                row.contact = cursor.getString(cursor.getColumnIndex("contact"));
                row.url = cursor.getString(cursor.getColumnIndex("url"));
                row.email = cursor.getString(cursor.getColumnIndex("email"));
                row.product = cursor.getString(cursor.getColumnIndex("product_id"));
                row.app = cursor.getString(cursor.getColumnIndex("app_pagename"));
                row.wifi = cursor.getString(cursor.getColumnIndex("wifi"));
                row.calendar = cursor.getString(cursor.getColumnIndex("calander"));
                row.sms = cursor.getString(cursor.getColumnIndex("sms"));
                row.text = cursor.getString(cursor.getColumnIndex("text"));
                row.source = cursor.getString(cursor.getColumnIndex("create_type"));
                row.phone = cursor.getString(cursor.getColumnIndex("tel"));
                row.location = cursor.getString(cursor.getColumnIndex("geo"));
                row.favorite = cursor.getString(cursor.getColumnIndex("islove"));
                row.extra = cursor.getString(cursor.getColumnIndex("position"));
                row.pet = cursor.getString(cursor.getColumnIndex("pet"));
                rows.add(row);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return rows;
    }

    /**
     * Rows are matched by record.category. insert does not set category, so a just-inserted record
     * has to be read back before it can be updated or deleted.
     */
    public void updateName(final ScanResult record, final String name) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.execSQL("update QRCode set name=? where id=?",
                new String[]{name, record.category});
    }

    public void markLoved(final ScanResult record) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // islove holds "1" here and "0" after unmarkLoved.
        db.execSQL("update QRCode set islove=? where id=?",
                new String[]{"1", record.category});
    }

    public void updatePosition(final ScanResult record) {
        // A failure leaves the stored position unchanged without telling the caller.
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            db.execSQL("update QRCode set position=? where id=?",
                    new String[]{record.extra, record.category});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void updateRecord(final ScanResult record) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // create_timer, create_type and position keep their stored values; every other column
        // takes the record's values.
        db.execSQL("update QRCode set qr_type=?, name=?,contact=?,url=?,email=?,product_id=?,app_pagename=?,wifi=?,calander=?,sms=?,text=?,tel=?,geo=?,isLove=?,pet=? where id=?",
                new String[]{record.format, record.kind, record.contact, record.url, record.email, record.product, record.app, record.wifi, record.calendar, record.sms, record.text, record.phone, record.location, record.favorite, record.pet, record.category});
    }

    /**
     * Deleting a row does not renumber the positions of the remaining rows.
     */
    public void delete(final ScanResult record) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.execSQL("delete from QRCode where id=?", new String[]{record.category});
    }

    public void unmarkLoved(final ScanResult record) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.execSQL("update QRCode set islove=? where id=?",
                new String[]{"0", record.category});
    }
}
