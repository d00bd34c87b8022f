/*
 * Holds the name, icon, package name and version details of one installed app, each written
 * through its own setter.
 */
package com.zenvotix.awlauncher.bean;

import android.graphics.drawable.Drawable;

/**
 * One installed app as MainActivity.getAppList reads it from the package manager.
 */
public class AppInfo {
    private String appName;
    private Drawable appIcon;
    private String packageName;
    /**
     * Version code and version name are stored separately, as the package manager reports them.
     */
    private int versionCode;
    private String versionName;

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setAppIcon(Drawable appIcon) {
        this.appIcon = appIcon;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }
}
