/*
 * Keeps history strings per account in a SQLite table named History, reached through a lazily
 * created singleton. addHistory inserts a row tagged with the current account and then closes the
 * database and the helper. selectHistory reads that account's rows and returns them in reverse of
 * the cursor's order. Both methods reopen the database through getWritableDatabase on each call.
 */
package com.alvalin.vctb.db.history;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.alvalin.vctb.network.model.login.UserInfo;

import java.util.ArrayList;

public class HistoryDB {
    private static HistoryDB instance;
    private SQLiteDatabase db;
    private HistoryDataBaseHelper mHistoryHelper;

    private HistoryDB(Context context) {
        mHistoryHelper = new HistoryDataBaseHelper(context);
    }

    /**
     * Only the context from the first call builds the helper, and later calls ignore their
     * argument.
     */
    public static HistoryDB getInstance(Context context) {
        if (instance == null) {
            synchronized (HistoryDB.class) {
                if (instance == null) {
                    instance = new HistoryDB(context);
                }
            }
        }
        return instance;
    }

    public long addHistory(String history){
        // The result stays 0 if the insert throws, while SQLiteDatabase.insert itself returns -1
        // on failure.
        long result = 0;
        db = mHistoryHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("username",UserInfo.getAccount());
        values.put("history",history);
        try {
            result = db.insert("History", null, values);
        } catch (Exception e) {
            Log.e("HistoryDataBase:", e.getMessage());
        }
        // The database is closed after every insert, and the next call reopens it.
        db.close();
        mHistoryHelper.close();

        return result;
    }

    public ArrayList<String> selectHistory(){
        Cursor cursor = null;
        try {
            db = mHistoryHelper.getWritableDatabase();
            String sql = "SELECT * FROM History where username = ?";
            //利用游标定位，移到第一条记录，利用moveToNext()逐条读取
            cursor = db.rawQuery(sql, new String[]{UserInfo.getAccount()});
            ArrayList<String> mHistory = new ArrayList<String>();
            if (cursor.moveToFirst()) {
                do {
                    // Index 2 is the third column of SELECT *, so this depends on the table's
                    // column order; inserting at 0 leaves the last row read at the front.
                    mHistory.add(0,cursor.getString(2));
                }while (cursor.moveToNext());
            }
            cursor.close();
            return mHistory;
        } catch (Exception e) {
            if (cursor != null) {
                cursor.close();
            }
        }
        // Null rather than an empty list is returned when the query fails.
        return null;
    }
}
