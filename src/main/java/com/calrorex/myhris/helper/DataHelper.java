/*
 * Creates a local SQLite database with an account table and a notification table, and reads
 * notifications back as NotificationModel objects. Android runs onCreate once, when the database
 * file is first made. notificationList then picks one SQL statement from a mode string, runs it,
 * and maps each returned row to a model in row order.
 */
package com.calrorex.myhris.helper;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.calrorex.myhris.home.notification.NotificationModel;

import java.util.LinkedList;
import java.util.List;

public class DataHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "akunkaryawan.db";
    /**
     * Android compares this with the version stored in the file, and a higher value makes it call
     * onUpgrade instead of onCreate on open.
     */
    private static final int DATABASE_VERSION = 1;
    public static final String TABLE_NAME = "tsql_notification";

    public DataHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String CREATE_TABLE1 = "create table tsql_akun(sql_mac_address text primary key, sql_id_akun text null, sql_nama text null);";
        Log.d("Data", "onCreate: " + CREATE_TABLE1);
        db.execSQL(CREATE_TABLE1);

        // Notifications are keyed by a text ID, so inserting a second row with the same
        // sql_id_notification is rejected by the primary key. sql_date_time is the column the list
        // queries sort on.
        String CREATE_TABLE3 = "create table " + TABLE_NAME + "(sql_id_notification text primary key, sql_judul text null, sql_subjek text null, sql_pesan text null, sql_date text null, sql_time text null, sql_date_time text null, sql_status text null);";
        Log.d("Data", "onCreate: " + CREATE_TABLE3);
        db.execSQL(CREATE_TABLE3);

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * The modes are matched exactly. "" gives newest first, "UNREAD" gives unread rows only,
     * newest first, and "TITLE" sorts by title A to Z. "DELETE ALL" builds a DELETE statement in
     * place of a select. Any other string, for example "OLDEST", gives oldest first.
     */
    public List<NotificationModel> notificationList(String order) {
        String sql = "";
        // The call is made on order itself, so a null order throws a NullPointerException here.
        if (order.equals("")) {
            sql = "SELECT  * FROM " + TABLE_NAME + " ORDER BY sql_date_time DESC";
        } else if (order.equals("UNREAD")) {
            sql = "SELECT  * FROM " + TABLE_NAME + " WHERE sql_status = 'UNREAD' ORDER BY sql_date_time DESC";
        } else if (order.equals("TITLE")) {
            sql = "SELECT  * FROM " + TABLE_NAME + " ORDER BY sql_judul ASC";
        } else if (order.equals("DELETE ALL")) {
            sql = "DELETE FROM " + TABLE_NAME;
        } else {
            sql = "SELECT  * FROM " + TABLE_NAME + " ORDER BY sql_date_time ASC";
        }
        List<NotificationModel> notifmodel = new LinkedList<NotificationModel>();
        // Opening the database here creates the file and runs onCreate if it does not exist yet.
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(sql, null);
        NotificationModel mod = null;
        // If no rows come back, moveToFirst is false and an empty list is returned, never null.
        if (cursor.moveToFirst()) {
            do {
                mod = new NotificationModel();
                mod.setIdNotif(cursor.getString(cursor.getColumnIndex("sql_id_notification")));
                mod.setTitle(cursor.getString(cursor.getColumnIndex("sql_judul")));
                mod.setSubtitle(cursor.getString(cursor.getColumnIndex("sql_subjek")));
                mod.setDate(cursor.getString(cursor.getColumnIndex("sql_date")));
                // The time gets a leading space, so a stored "08:30" becomes " 08:30". sql_pesan
                // and sql_date_time are not copied into the model.
                mod.setTime(" " + cursor.getString(cursor.getColumnIndex("sql_time")));
                mod.setStatus(cursor.getString(cursor.getColumnIndex("sql_status")));

                notifmodel.add(mod);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return notifmodel;
    }

}
