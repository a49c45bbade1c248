/*
 * Keeps a per-user list of pop-up ads in the local ad_data table that AdHelper creates. add stores
 * an ad with popupCount and status at 0, query returns the current user's ads still at status 0
 * and shown fewer than five times, and updateStatus records each showing. queryExist,
 * queryPopCount and delOutData read or prune rows. Every method opens its own database handle and
 * closes it before returning. Every filter except delOutData uses Consts.CUR_USERNAME as read at
 * call time, so that value must be set first.
 */
package com.solnevio.sdk.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.solnevio.sdk.Consts;
import com.solnevio.sdk.bean.AdPopBean;

import java.util.ArrayList;

public class AdDao {

    private AdHelper helper;//创建一个帮助器

    public AdDao(Context context)//将context方法传入自定义的构造器当中
    {
        helper = new AdHelper(context);
    }

    public boolean add(AdPopBean ad)//返回值是boolean类型的，参数是AdPopBean
    {
        SQLiteDatabase db = helper.getWritableDatabase();//得到操作数据库的这样一个对象
        //SQLiteDatabase里面有个insert方法，直接传三个参数，
        //参数1：表的名称
        //参数2：如果第三个参数给了null的话，必须要给个字段的名称
        //参数3：是ContentValues类型的一个对象
        //方法有返回值的，如果返回的是-1，说明失败了，如果返回的不是-1，说明成功了
        ContentValues values = new ContentValues();//这里就相当于Map集合
        // Rows are tied to the user current at insert time. The table has no key, so adding the
        // same id twice leaves two rows.
        values.put("userName", Consts.CUR_USERNAME);
        values.put("addTime", TimerUtils.getToday());//以日期为准，表示今天添加的广告
        values.put("id", ad.id);
        values.put("url", ad.url);
        values.put("title", ad.title);
        values.put("titleIcon", ad.titleIcon);
        values.put("popupCount", 0);
        values.put("status", 0);
        long count = db.insert("ad_data", null, values);//返回的长整型
        db.close();
        if (count == -1)//如果为-1就表示添加失败
            return false;
        else
            return true;
    }

    public void delOutData() {
        SQLiteDatabase db = helper.getWritableDatabase();//得到操作数据库的这样一个对象
        // Deletes, for all users, only rows whose addTime day equals the day two days before now
        // as SQLite computes it. This needs addTime to be a date string that strftime can parse.
        db.delete("ad_data", "strftime('%Y-%m-%d',addTime)=strftime('%Y-%m-%d','now','-2 day')", new String[]{});
        db.close();
    }

    public boolean updateStatus(String id, int popupCount, int status)//修改弹出次数和状态，返回值是boolean类型
    {
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues values = new ContentValues();//这里就相当于Map集合
        values.put("popupCount", popupCount);
        values.put("status", status);//0 未弹出  1 弹出了
        // Matches by user and ad id, so every duplicate row of that id gets the same values.
        long count = db.update("ad_data", values, "userName=? and id=?", new String[]{Consts.CUR_USERNAME, id});
        //返回的长整型
        db.close();
        if (count == -1)//如果为-1就表示修改失败
            return false;
        else
            return true;
    }

    public int queryExist(String id) {
        SQLiteDatabase db = helper.getReadableDatabase();//得到操作数据库的这样一个对象
//		query方法的第一个参数，表的名称，
//		第二个参数，要查询的字段名称，如果传了null就表示查询所有字段；
//		第三个参数，是where 的条件;有占位符
//		第四个参数，占位符的值;占位符的值，要跟占位符的顺序，使用一一对应；
//		第五个参数，对查询结果进行分组的时候需要用到
//		第六个参数，对查询的结果进行过滤
//		第七个参数，排序相关
        Cursor cursor = db.query("ad_data", null, "userName=? and id=?", new String[]{Consts.CUR_USERNAME, id}, null, null, null);//游标
        int count = 0;
        if (cursor != null)//游标不为空
        {
            // Returns the matching row count rather than a flag, for example 2 if the same id was
            // added twice, or 0 when none match.
            count = cursor.getCount();
            cursor.close();
        }
        db.close();
        return count;
    }

    public ArrayList<AdPopBean> query() {
        SQLiteDatabase db = helper.getReadableDatabase();//得到操作数据库的这样一个对象
//		query方法的第一个参数，表的名称，
//		第二个参数，要查询的字段名称，如果传了null就表示查询所有字段；
//		第三个参数，是where 的条件;有占位符
//		第四个参数，占位符的值;占位符的值，要跟占位符的顺序，使用一一对应；
//		第五个参数，对查询结果进行分组的时候需要用到
//		第六个参数，对查询的结果进行过滤
//		第七个参数，排序相关
        ArrayList<AdPopBean> data = new ArrayList<>(10);
        // SQLite applies the columns' integer affinity to the bound strings, so "0" and "5"
        // compare as numbers. An ad updated to popupCount 4 is still returned; one at 5 is not.
        Cursor cursor = db.query("ad_data", null, "userName=? and status=? and popupCount<?", new String[]{Consts.CUR_USERNAME, "0", "5"}, null, null, null);//游标
        if (cursor != null && cursor.moveToFirst())//游标不为空
        {
            do {
                //表示数据查到了
                AdPopBean ad = new AdPopBean();
                ad.id = cursor.getString(cursor.getColumnIndex("id"));
                ad.url = cursor.getString(cursor.getColumnIndex("url"));
                ad.title = cursor.getString(cursor.getColumnIndex("title"));
                ad.titleIcon = cursor.getString(cursor.getColumnIndex("titleIcon"));
                data.add(ad);
            }
            while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return data;
    }

    public int queryPopCount(String id) {
        SQLiteDatabase db = helper.getReadableDatabase();//得到操作数据库的这样一个对象
//		query方法的第一个参数，表的名称，
//		第二个参数，要查询的字段名称，如果传了null就表示查询所有字段；
//		第三个参数，是where 的条件;有占位符
//		第四个参数，占位符的值;占位符的值，要跟占位符的顺序，使用一一对应；
//		第五个参数，对查询结果进行分组的时候需要用到
//		第六个参数，对查询的结果进行过滤
//		第七个参数，排序相关
        int popCount = 0;
        Cursor cursor = db.query("ad_data", null, "userName=? and id=?", new String[]{Consts.CUR_USERNAME, id}, null, null, null);//游标
        if (cursor != null && cursor.moveToFirst())//游标不为空
        {
            //表示数据查到了
            popCount = cursor.getInt(cursor.getColumnIndex("popupCount"));
        }
        cursor.close();
        db.close();
        return popCount;
    }

}
