/*
 * Listens for package added and removed broadcasts and ignores those for this launcher's own
 * package. For any other package it runs AWUtil's install or uninstall task on a new thread. When
 * the task returns, the thread posts message 0 to a Handler. The Handler restarts MainActivity
 * when isHome reports the launcher on top, and otherwise has DaoUtil insert local apps. Both paths
 * rely on the static MainActivity.instance being set, and the last received context is kept in a
 * field for the handler.
 */
package com.zenvotix.awlauncher.receiver;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.zenvotix.awlauncher.MainActivity;
import com.zenvotix.awlauncher.log.KHLog;
import com.zenvotix.awlauncher.util.AWUtil;
import com.zenvotix.awlauncher.util.DaoUtil;

import java.util.List;

public class BootReceiver extends BroadcastReceiver {
    private Context context;
    String homePackageNames = "com.zenvotix.awlauncher";
    /**
     * The Handler moves the follow-up step from the worker thread back to the thread that created
     * the receiver.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    if (isHome()) {
                        // 回到桌面刷新界面
                        KHLog.KHLog("BootReceiver", "卸载或安装完毕，刷新页面");
                        Intent i = new Intent(MainActivity.instance, MainActivity.class);
                        // FLAG_ACTIVITY_NEW_TASK is required because the stored context comes from
                        // the broadcast, not from an Activity.
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(i);
                    } else {
                        DaoUtil daoUtil = new DaoUtil(MainActivity.instance, MainActivity.instance);
                        daoUtil.inseartLocalApp();
                    }
                    break;
            }
        }
    };

    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;
        final AWUtil util = new AWUtil(MainActivity.instance);
        // The data string has the form "package:<name>", so stripping the scheme leaves the bare
        // name. For example, "package:com.example.app" becomes "com.example.app".
        final String packageName = intent.getDataString().replace("package:", "");
        if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)) {
            Log.d("BootReceiver", "安装了:" + packageName + "包名的程序"
                    + context.getPackageName() + "  "
                    + context.getApplicationInfo().className);
            // Events about this launcher itself are skipped, so it never runs the task for its own
            // package.
            if (!packageName.equals("com.zenvotix.awlauncher")) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        util.installAPKTask(packageName);
                        // The message is sent only after the task returns, so the refresh always
                        // runs after it.
                        handler.sendEmptyMessage(0);
                    }
                }).start();
            }
        }
        if (intent.getAction().equals(Intent.ACTION_PACKAGE_REMOVED)) {
            Log.d("BootReceiver", "卸载了:" + packageName + "包名的程序"
                    + "    " + context.getApplicationInfo().className);
            if (!packageName.equals("com.zenvotix.awlauncher")) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        util.uninstallAPKTask(packageName);
                        handler.sendEmptyMessage(0);
                    }
                }).start();

            }
        }
    }


    /**
     * 判断当前界面是否是桌面
     */
    public boolean isHome() {
        ActivityManager mActivityManager = (ActivityManager) MainActivity.instance.getSystemService(Context.ACTIVITY_SERVICE);
        // Only the single topmost task is requested, and rti.get(0) assumes the list is not empty.
        List<ActivityManager.RunningTaskInfo> rti = mActivityManager.getRunningTasks(1);
        Log.d("huhuhu", "---------------->" + rti.get(0).topActivity.getPackageName());
        // This is a substring test, not equality: a top package such as "com.zenvotix" also counts
        // as home.
        return homePackageNames.contains(rti.get(0).topActivity.getPackageName());
    }
}
