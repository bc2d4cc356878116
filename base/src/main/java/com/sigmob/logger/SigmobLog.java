/*
 * Sends every SDK message to android.util.Log under the single tag sigmob. The tests find tracking
 * points by reading that tag back.
 */
package com.sigmob.logger;

import android.util.Log;

public class SigmobLog {

    private static final String TAG = "sigmob";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void w(String msg) {
        Log.w(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void e(String msg, Throwable throwable) {
        Log.e(TAG, msg, throwable);
    }
}
