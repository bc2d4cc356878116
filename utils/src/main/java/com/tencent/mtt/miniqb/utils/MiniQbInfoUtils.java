/*
 * Holds the mini QB version constants and builds version strings from them on each call, and keeps
 * one static user-agent string that callers set and read back.
 */
package com.tencent.mtt.miniqb.utils;

public class MiniQbInfoUtils {
    public static final String APP_VERSION_UA = "02";
    public static final String APP_VERSION_REVISE = "04";
    public static final String APP_BUILD = "2026";
    public static final String APP_RELEASE_TIME = "20200518204253";
    // 小QB 的 UA
    public static String mUA = null;

    /**
     * 获取小QB的完整版本号
     */
    public static String getWholeMiniQbVersion() {
        // Joins the raw codes with no separators, giving "02042026" followed by the release time
        // in parentheses.
        return APP_VERSION_UA + APP_VERSION_REVISE + APP_BUILD + "(" + APP_RELEASE_TIME + ")";
    }

    /**
     * 获取小QB的显示版本名
     */
    public static String getWholeMiniQbVersionName() {
        String ua = APP_VERSION_UA;
        // Only one leading zero is removed from each part, so "02" becomes "2" and "04" becomes
        // "4", giving "2.4.2026".
        if (ua.startsWith("0")) {
            ua = ua.substring(1);
        }
        String apr = APP_VERSION_REVISE;
        if (apr.startsWith("0")) {
            apr = apr.substring(1);
        }
        return ua + "." + apr + "." + APP_BUILD;
    }

    /**
     * 获取小QB的构建号
     *
     * @return APP_BUILD
     */
    public static String getBuilderNo() {
        return APP_BUILD;
    }

    /**
     * The stored value stays null until this is called, and getMiniQBUA returns whatever was set
     * last.
     */
    public static void setMiniQBUA(String ua) {
        mUA = ua;
    }

    public static String getMiniQBUA() {
        return mUA;
    }

    /**
     * 获取小QB编译日期
     */
    public static String getMiniQBBuildTime() {
        return APP_RELEASE_TIME;
    }

}
