/*
 * Prunes the aw table. For each package name passed in, checkBrowser asks the PackageManager
 * whether the device knows that package, and each name it cannot find is removed through
 * Dao.deleteAwByPkg.
 */
package com.zenvotix.awlauncher.util;

import android.content.Context;
import android.content.pm.PackageManager;

import com.zenvotix.awlauncher.db.Dao;

import java.util.List;

public class AWSqlUtil {
    private Context context;

    public AWSqlUtil(Context context) {
        this.context = context;
    }


    public void updateAwTab(List<String> tabList) {
        //查看aw表中的应用包是已经安装的应用
        //如果未安装删除，如果安装了就什么都不做了
        for (int i = 0; i < tabList.size(); i++) {
            // A null or empty name makes checkBrowser return false, so such a name is also passed
            // to the delete call.
            if (!checkBrowser(tabList.get(i))) {//未安装
                //删除
                Dao dao = Dao.getInstance(context);
                if (dao != null) {
                    dao.deleteAwByPkg(tabList.get(i));
                }
            }
        }
    }

    public boolean checkBrowser(String packageName) {
        boolean flag = false;
        if (packageName != null && !"".equals(packageName)) {
            try {
                // getApplicationInfo throws NameNotFoundException for an unknown package, so
                // reaching the next line means the package was found. GET_UNINSTALLED_PACKAGES
                // also matches packages that were removed but kept their data.
                context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
                flag = true;
            } catch (PackageManager.NameNotFoundException e) {
                flag = false;
            }
        }
        return flag;
    }


}
