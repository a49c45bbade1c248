/*
 * Tracks notices per user in the notice_data table that NoticeHelper creates, scoping most reads
 * and writes to the game id taken from PJSDK when the DAO is built. A row starts with status "0".
 * updateStatus flips a user's rows for one nav id to "1", after which the status-filtered counts
 * stop seeing them. Each method opens and closes its own database handle.
 */
package com.solnevio.sdk.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.solnevio.sdk.PJSDK;

public class NoticeDao {

    private NoticeHelper helper;//创建一个帮助器
    private String mGameId;

    public NoticeDao(Context context) {
        helper = new NoticeHelper(context);
        // Captured once, so an app id set on PJSDK after construction is not seen by this
        // instance.
        mGameId = String.valueOf(PJSDK.getAppId());
    }

    public boolean add(String userName, String noticeId, String navId, String time) {
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("userName", userName);
        values.put("gameId", mGameId);
        values.put("noticeId", noticeId);
        values.put("time", time);
        values.put("navId", navId);
        values.put("status", "0");
        long count = db.insert("notice_data", null, values);
        db.close();
        if (count == -1) {
            return false;
        } else {
            return true;
        }
    }

    public boolean updateStatus(String userName, String navId) {
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("status", "1");
        // Marks every row for this user and nav id at once, whatever its noticeId or time.
        long count = db.update("notice_data", values, "userName=? and navId=? and gameId=?", new String[]{userName, navId, mGameId});
        db.close();
        if (count == -1) {
            return false;
        } else {
            return true;
        }
    }

    public int query(String userName, String navId) {
        SQLiteDatabase db = helper.getReadableDatabase();
        // Counts rows still at status "0". For example, after add(u, "n1", "3", "t") this returns
        // 1 for (u, "3"), and 0 once updateStatus(u, "3") runs.
        Cursor cursor = db.query("notice_data", null, "userName=? and navId=? and status=? and gameId=?", new String[]{userName, navId, "0", mGameId}, null, null, null);//游标
        int count = 0;
        if (cursor != null) {
            count = cursor.getCount();
            cursor.close();
        }
        db.close();
        return count;
    }

    public int query(String userName) {
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor cursor = db.query("notice_data", null, "userName=? and status=? and gameId=?", new String[]{userName, "0", mGameId}, null, null, null);//游标
        int count = 0;
        if (cursor != null) {
            count = cursor.getCount();
            cursor.close();
        }
        db.close();
        return count;
    }

    public int query(String userName, String navId, String noticeId, String time) {
        SQLiteDatabase db = helper.getReadableDatabase();
        // Ignores status, so a row marked by updateStatus still counts; in the example above it
        // stays 1.
        Cursor cursor = db.query("notice_data", null, "userName=? and navId=? and noticeId=? and time=? and gameId=?", new String[]{userName, navId, noticeId, time, mGameId}, null, null, null);//游标
        int count = 0;
        if (cursor != null) {
            count = cursor.getCount();
            cursor.close();
        }
        db.close();
        return count;
    }

    public void delete(String userName, String noticeId, String navId, String time) {
        SQLiteDatabase db = helper.getWritableDatabase();//得到操作数据库的这样一个对象
        // Removes only rows still at status "0", so a marked notice survives this call.
        db.delete("notice_data", "userName=? and noticeId=? and navId=? and time=? and status=? and gameId=?", new String[]{userName, noticeId, navId, time, "0", mGameId});
        db.close();
    }

    public int delAll() {
        SQLiteDatabase db = helper.getWritableDatabase();//得到操作数据库的这样一个对象
        // Unlike the other methods, this and getCount ignore user and game id and act on the whole
        // table. Returns the number of rows deleted.
        int i = db.delete("notice_data", null, null);
        db.close();
        return i;
    }

    public int getCount() {
        SQLiteDatabase db = helper.getWritableDatabase();//得到操作数据库的这样一个对象
        Cursor cursor = db.rawQuery("select * from notice_data", null);
        int count = cursor.getCount();
        cursor.close();
        db.close();
        return count;
    }

}
