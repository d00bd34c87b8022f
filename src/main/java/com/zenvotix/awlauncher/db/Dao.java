/*
 * A lazily created singleton that stores package names in two SQLite tables defined by
 * DataBaseHelper, one for local apps and one for aw apps. Each method opens its own connection
 * through a new DataBaseHelper and closes it in finally, so no connection is held between calls.
 * Insert methods add one row per list entry. Read methods return every name in a synchronized
 * list, or null if the query throws. Exceptions are printed and swallowed, so callers get no
 * failure signal.
 */
package com.zenvotix.awlauncher.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.zenvotix.awlauncher.log.KHLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Dao {

    private Context ctx;
    private static Dao instance;

    private Dao(Context ctx) {
        this.ctx = ctx;
    }

    /**
     * Not synchronized. The first context passed is kept in the static field, and later contexts
     * are ignored.
     */
    public static Dao getInstance(Context ctx) {
        if (instance == null) {
            instance = new Dao(ctx);
        }
        return instance;
    }

    /**
     * 获得可写的数据库连接
     */
    public SQLiteDatabase getConnection() {
        // Returns null instead of throwing when opening fails; the methods below then fail inside
        // their own try blocks and only print the exception.
        DataBaseHelper helper = new DataBaseHelper(ctx);
        SQLiteDatabase db = null;
        try {
            db = helper.getWritableDatabase();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return db;
    }

    /**
     * 获得可读的数据库连接
     */
    public SQLiteDatabase getReadableConnection() {
        DataBaseHelper helper = new DataBaseHelper(ctx);
        SQLiteDatabase db = null;
        try {
            db = helper.getReadableDatabase();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return db;
    }

    /**
     * 往DB的本机应用列表中添加数据
     */
    public void insertToLA_TB(List<String> pkg) {
        SQLiteDatabase sd = getConnection();
        try {
            // One ContentValues is reused and each put overwrites pkgname, so each insert writes
            // only the current name. For example, ["a","b"] inserts two rows, "a" then "b".
            // Duplicates are not filtered, since the table has no unique constraint.
            ContentValues values = new ContentValues();
            for (int i = 0; i < pkg.size(); i++) {
                values.put("pkgname", pkg.get(i));
                Log.d("hu", "***********pkgName=" + pkg.get(i));
                sd.insert(DataBaseHelper.LOCAL_APP_TB, null, values);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (sd != null)
                sd.close();
        }
    }

    /**
     * 往DB的aw应用列表中添加数据
     */
    public void insertToAW_TB(List<String> pkg) {
        SQLiteDatabase sd = getConnection();
        try {
            ContentValues values = new ContentValues();
            for (int i = 0; i < pkg.size(); i++) {
                values.put("pkgname", pkg.get(i));
                sd.insert(DataBaseHelper.AW_APP_TB, null, values);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (sd != null)
                sd.close();
        }
    }

    public List<String> getAllByLA_TB() {
        SQLiteDatabase db = getReadableConnection();
        Cursor cursor = null;
        List<String> list = null;
        try {
            cursor = db.query(DataBaseHelper.LOCAL_APP_TB, new String[]{"pkgname"},
                    null, null, null, null, null);
            // The list is created only after the query succeeds, so a failed query returns null
            // while an empty table returns an empty list.
            list = Collections.synchronizedList(new ArrayList<String>());
            while (cursor.moveToNext()) {
                list.add(cursor.getString(0));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
            if (db != null)
                db.close();
        }
        return list;
    }

    public List<String> getAllByAW_TB() {
        SQLiteDatabase db = getReadableConnection();
        Cursor cursor = null;
        List<String> list = null;
        try {
            cursor = db.query(DataBaseHelper.AW_APP_TB, new String[]{"pkgname"},
                    null, null, null, null, null);
            list = Collections.synchronizedList(new ArrayList<String>());
            while (cursor.moveToNext()) {
                list.add(cursor.getString(0));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
            if (db != null)
                db.close();
        }
        return list;
    }

    /**
     * 删除aw表里该包名的数据
     */
    public void deleteAwByPkg(String pkg) {
        SQLiteDatabase db = getConnection();
        try {
            // Every row whose pkgname equals pkg is deleted, so repeated inserts of one name are
            // all removed at once.
            db.delete(DataBaseHelper.AW_APP_TB, "pkgname=?", new String[]{pkg});
            KHLog.KHLog("dao", "删除包名：" + pkg);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null)
                db.close();
        }
    }
}
