/*
 * Holds two device lookups. getAppInfoByPkg returns a package's PackageInfo with its meta-data. If
 * the package is not found, it prints the stack trace and returns null. The static
 * getWeithAndHeight reads the default display's metrics through the given activity, logs them, and
 * returns a width and height pair.
 */
package com.zenvotix.awlauncher.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.DisplayMetrics;
import android.util.Log;

public class GetAppInfo {


    private Context context;

    public GetAppInfo(Context context) {

        this.context = context;
    }

    public PackageInfo getAppInfoByPkg(String pkg) {
        PackageManager pm = context.getPackageManager();
        PackageInfo packageInfo = null;
        try {
            packageInfo = pm.getPackageInfo(pkg, PackageManager.GET_META_DATA);

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return packageInfo;
    }

    public static int[] getWeithAndHeight(Context context, Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);

        double density = dm.density;        // 屏幕密度（像素比例：0.75/1.0/1.5/2.0）
        Log.d("DeviceInfo", "密度：" + density);
        int screenWidthDip = dm.widthPixels;        // 屏幕宽（像素）
        int screenHeightDip = dm.heightPixels;        // 屏幕高（像素）
        Log.d("DeviceInfo", "---------------------->");
        // Each pixel count is multiplied by density and rounded by adding 0.5 before the int cast.
        // For example, 720 pixels at density 2.0 gives 1440.
        int screenWidth = (int) (dm.widthPixels * density + 0.5f);
        int screenHeight = (int) (dm.heightPixels * density + 0.5f);
        Log.d("DeviceInfo", "-------------------------------->");
        Log.d("DeviceInfo", "width=" + screenWidth + "height=" + screenHeight + " 密度：" + density + "screenWidthDip=" + screenWidthDip + " screenHeightDip=" + screenHeightDip);
        // Element 0 is the raw pixel width and element 1 is the density-scaled height. For
        // example, a 480x800 display at density 1.5 returns {480, 1200}.
        return new int[]{screenWidthDip, screenHeight};
    }

}
