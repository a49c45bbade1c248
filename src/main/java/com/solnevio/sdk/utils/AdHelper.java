/*
 * Opens the local ads SQLite file at version 1 through SQLiteOpenHelper. The first time the file
 * is made, it creates the ad_data table that AdDao reads and writes.
 */
package com.solnevio.sdk.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class AdHelper extends SQLiteOpenHelper {

    //第一个参数：上下文
    //第二个参数：数据库的名称
    //第三个参数：游标工厂
    //第四个参数：数据库的版本号（版本号至少为1），当SQLiteOpenHelper里面的版本号比实际存储的版本号高的时候，则会调用onUpgrade(SQLiteDatabase db,int oldVersion,int newVersion)
    public AdHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
                    int version) {
        super(context, name, factory, version);
    }

    //重写一个构造方法，将数据库名称和数据库的版本号参数给设定死了
    //上下文 ， 数据库名称、游标工厂、数据库的版本号
    //版本号至少为1
    public AdHelper(Context context) {
        super(context, "pjsdka_ads.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) //当数据库创建的时候这样一个方法就会被调用
    {
        //若要操作数据库，需要借助SQLiteDatabase 这样一个对象
        //这个对象里面又有很多方法
        db.execSQL("create table ad_data(userName varchar(20),addTime varchar(12),id varchar(10),url varchar(100),title varchar(20),titleIcon varchar(100),popupCount Integer,status Integer)");
    }

    /**
     * Left empty, so raising the version passed to super runs this without touching the existing
     * table or rows.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

}
