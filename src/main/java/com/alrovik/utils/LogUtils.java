/*
 * Error-level logging to Logcat, under a given tag or a fixed default tag.
 */
package com.alrovik.utils;

import android.util.Log;

public class LogUtils {
    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void e(String msg) {
        Log.e("Alrovik", msg);
    }
}
