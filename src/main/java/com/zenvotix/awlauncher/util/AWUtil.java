/*
 * Fills and maintains two package-name tables through Dao. The local table is seeded with every
 * installed non-system package not on an exclusion list, and the aw table with excluded packages
 * that are installed. Each seeding method inserts only when its table is empty, so a second call
 * does nothing. When an app is installed, installAPKTask adds it to the aw table only if neither
 * table holds it yet. When an app is uninstalled, uninstallAPKTask removes it from the aw table if
 * it is there. setNoPut fills the exclusion list at construction, and its body adds nothing, so
 * the list stays empty.
 */
package com.zenvotix.awlauncher.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.zenvotix.awlauncher.db.Dao;
import com.zenvotix.awlauncher.log.KHLog;

import java.util.ArrayList;
import java.util.List;

/**
 * local_tb表与aw_tb表的初始化及安装、卸载时的维护
 */

public class AWUtil {


    public Context context;
    //无需放置local_tb表
    private List<String> no_put_ltab_list = new ArrayList<>();

    public AWUtil(Context context) {

        this.context = context;
        setNoPut();
    }

    private void setNoPut() {
        //目前没有需要排除的应用
    }

    //local_tb表为空时，把非系统应用放入local_tb表
    public void insertLocal_app_tab() {
        Dao dao = Dao.getInstance(context);
        if (dao != null) {
            List<String> local_applist = dao.getAllByLA_TB();
            // With an empty exclusion list, every non-system package name reaches the insert.
            if (local_applist.size() == 0) dao.insertToLA_TB(getListToLoTab());
        }
    }

    //aw_tb表为空时，把已安装的排除列表中的应用放入aw_tb表
    public void insertAW_app_tab() {
        Dao dao = Dao.getInstance(context);
        if (dao != null) {
            List<String> aw_applist = dao.getAllByAW_TB();
            // With an empty exclusion list, getListToAWTab returns an empty list, so this insert
            // receives no names.
            if (aw_applist.size() == 0) dao.insertToAW_TB(getListToAWTab());

        }
    }

    //把排除列表外的应用放入localTab
    private List<String> getListToLoTab() {
        List<String> tabList = getAppPkgList();
        List<String> returnList = new ArrayList<>();
        KHLog.KHLog("AWUtil", "筛选--前--向表1插入的数据:" + tabList.size() + "条");
        for (int i = 0; i < tabList.size(); i++) {
            if (!no_put_ltab_list.contains(tabList.get(i))) {
                returnList.add(tabList.get(i));
            }
        }
        KHLog.KHLog("AWUtil", "筛选--后--向表1插入的数据:" + returnList.size() + "条");
        return returnList;
    }

    private List<String> getListToAWTab() {
        List<String> tabList = getAppPkgList();
        List<String> returnList = new ArrayList<>();
        // The "before" count is the exclusion list size, because that list, not the installed
        // list, is what this loop filters.
        KHLog.KHLog("AWUtil", "筛选--前--向表2插入的数据:" + no_put_ltab_list.size() + "条");
        for (int i = 0; i < no_put_ltab_list.size(); i++) {
            if (tabList.contains(no_put_ltab_list.get(i))) {
                returnList.add(no_put_ltab_list.get(i));
            }
        }
        KHLog.KHLog("AWUtil", "筛选--后--向表2插入的数据:" + returnList.size() + "条");
        return returnList;
    }

    //获取非系统应用
    private List<String> getAppPkgList() {
        List<String> appPkgNames = new ArrayList<>();
        List<PackageInfo> packages = context.getPackageManager().getInstalledPackages(0);
        for (int i = 0; i < packages.size(); i++) {
            PackageInfo packageInfo = packages.get(i);
            // FLAG_SYSTEM is one bit, so the masked value is either 0 or the flag itself. The test
            // keeps only the 0 case, which is a user-installed app.
            if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) <= 0) {
                //非系统应用
                appPkgNames.add(packageInfo.packageName);
            }
        }
        return appPkgNames;
    }

    public void installAPKTask(String packageName) {
        Dao dao = Dao.getInstance(context);
        if (dao != null) {
            List<String> apkNameList = dao.getAllByAW_TB();
            List<String> applist_gc = dao.getAllByLA_TB();
            // Skipping names already in either table keeps duplicates out of the aw table. It also
            // stops a package held in the local table from being added to the aw table.
            if (!apkNameList.contains(packageName) && !applist_gc.contains(packageName)) {
                List<String> packageList = new ArrayList<>();
                packageList.add(packageName);
                dao.insertToAW_TB(packageList);
            }
        }
    }

    public void uninstallAPKTask(String packageName) {
        Dao dao = Dao.getInstance(context);
        if (dao != null) {
            List<String> apkNameList = dao.getAllByAW_TB();
            // The contains check skips the delete call for packages the aw table does not hold.
            if (apkNameList.contains(packageName)) {
                dao.deleteAwByPkg(packageName);
            }
        }
    }


}
