/*
 * Opens the awapp.db SQLite file at version 3 and creates both package-name tables when that file
 * is first created; Dao uses the table-name constants.
 */
package com.zenvotix.awlauncher.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zenvotix.awlauncher.log.KHLog;

public class DataBaseHelper extends SQLiteOpenHelper {

    // 数据库名称
    private static final String DBNAME = "awapp.db";

    public static final String LOCAL_APP_TB = "local_app_tb";
    public static final String AW_APP_TB = "aw_app_tb";

    /**
     * Each table has an autoincrement _id, an id column that Dao's inserts never set, and a
     * pkgname column without a unique constraint.
     */
    private final String create_LA_TB = "create table " + LOCAL_APP_TB + " ( _id integer PRIMARY KEY AUTOINCREMENT," + "id integer , " + "pkgname varchar)";
    private final String create_AW_TB = "create table " + AW_APP_TB + " ( _id integer PRIMARY KEY AUTOINCREMENT," + "id integer ,  " + "pkgname varchar)";

    public DataBaseHelper(Context context) {
        // 参数1 上下文
        // 参数2 数据库名称
        // 参数3 CursorFactory，null 使用默认
        // 参数4 数据库版本
        super(context, DBNAME, null, 3);
    }

    // 当创建数据库的时候 才会调用
    @Override
    public void onCreate(SQLiteDatabase db) {
        KHLog.KHLog("helper", "创建表");
        // Both tables are created together, only when the database file does not yet exist.
        db.execSQL(create_LA_TB);
        db.execSQL(create_AW_TB);
    }


    // 当版本号发现变化的时候 才会调用
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }


}
