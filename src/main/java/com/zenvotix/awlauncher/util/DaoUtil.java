/*
 * Seeds the local table once with the package names of installed non-system apps, minus an
 * exclusion list. This follows the same filtering as AWUtil's local-table seeding. inseartLocalApp
 * gets the Dao from MainActivity.instance instead of the stored context, and it inserts only when
 * the table is empty. getPutTab1 first calls setNoPut, whose body is empty, and then filters the
 * result of getAppPkgList. getAppPkgList reads the installed packages through the stored activity.
 */
package com.zenvotix.awlauncher.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.zenvotix.awlauncher.MainActivity;
import com.zenvotix.awlauncher.bean.AppInfo;
import com.zenvotix.awlauncher.db.Dao;

import java.util.ArrayList;
import java.util.List;

public class DaoUtil {

    private Activity activity;
    private Context context;
    //无需放置local_tb表
    private List<String> no_put_ltab_list = new ArrayList<>();
    ArrayList<AppInfo> appList = new ArrayList<>();


    public DaoUtil(Context context, Activity activity) {
        this.context = context;
        this.activity = activity;
    }

    public void inseartLocalApp() {
        Dao dao = Dao.getInstance(MainActivity.instance);
        if (dao != null) {
            List<String> local_applist = dao.getAllByLA_TB();
            if (local_applist.size() == 0) {
                dao.insertToLA_TB(getPutTab1());
            }
        }
    }

    private List<String> getPutTab1() {
        setNoPut();
        List<String> naew_applist = new ArrayList<>();
        List<String> pkg_applist = getAppPkgList();
        for (int i = 0; i < pkg_applist.size(); i++) {
            if (!no_put_ltab_list.contains(pkg_applist.get(i))) {
                naew_applist.add(pkg_applist.get(i));
            }
        }
        return naew_applist;
    }

    private void setNoPut() {
    }

    private List<String> getAppPkgList() {
        List<String> appPkgNames = new ArrayList<>();
        // appList is emptied on each call, but nothing in this class adds to it.
        appList.removeAll(appList);
        List<PackageInfo> packages = activity.getPackageManager().getInstalledPackages(0);
        for (int i = 0; i < packages.size(); i++) {
            PackageInfo packageInfo = packages.get(i);
            // This is the same test as in AWUtil: a package is kept when its FLAG_SYSTEM bit is
            // clear.
            if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) <= 0) {
                //非系统应用
                appPkgNames.add(packageInfo.packageName);
            }
        }
        return appPkgNames;
    }
}
