/*
 * Wraps Log.d behind a constant flag, so every call through it is silent when the flag is false.
 */
package com.zenvotix.awlauncher.log;

import android.util.Log;

public class KHLog {
    /**
     * 如果版本为正式版，flag=false;测试版flag=true
     */
    private static final boolean LOG_FLAG = true;

    /**
     * @param TAG     日志标签
     * @param message Log信息
     */
    public static void KHLog(String TAG, String message) {
        if (LOG_FLAG) {
            Log.d(TAG, message);
        }
    }
}
