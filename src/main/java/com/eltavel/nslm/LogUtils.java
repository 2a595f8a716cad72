/*
 * Writes the app's debug messages to the Android log under one fixed tag.
 */
package com.eltavel.nslm;

import android.util.Log;

/**
 * 日志输出
 */
public class LogUtils {
    private static final String TAG = "nslm";

    public static void log(String msg) {
        Log.d(TAG, msg);
    }
}
