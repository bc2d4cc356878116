/*
 * One shared instance that keeps the last WindowInsets passed to setWindowInsets, replacing any
 * earlier value.
 */
package com.sigmob.sdk.common;

import android.view.WindowInsets;

public class DeviceInfo {

    private static final DeviceInfo instance = new DeviceInfo();

    private WindowInsets windowInsets;

    public static DeviceInfo getInstance() {
        return instance;
    }

    public void setWindowInsets(WindowInsets windowInsets) {
        this.windowInsets = windowInsets;
    }
}
