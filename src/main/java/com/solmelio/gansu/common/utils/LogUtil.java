/*
 * Writes error messages to the Android log under one fixed tag.
 */
package com.solmelio.gansu.common.utils;

import android.util.Log;

public class LogUtil {
    public static void error(String msg) {
        Log.e("gansu", msg);
    }
}
