/*
 * One shared, mutable settings object that is read when a load runs, so a change affects every
 * later load. The tests set loadPeriodTime and loadExpired to 0 so that every load asks the server
 * again.
 */
package com.sigmob.sdk.common;

/**
 * Settings of the ads SDK; times are in milliseconds.
 */
public class SDKConfig {

    private static final SDKConfig sharedInstance = new SDKConfig();

    // Where StrategyRequest asks for strategies; the app sets it before loading.
    private String strategyUrl;
    // Loads closer together than this after a load started are only counted.
    private long loadPeriodTime = 2000;
    // A load this soon after the last strategy answer reuses those strategies.
    private long loadExpired = 60000;
    // A load that has no ready ad by then fails with a timeout.
    private long loadAdTimeout = 30000;
    /**
     * When true, the tests expect a load with consent UNKNOW to fail with
     * ERROR_SIGMOB_GDPR_DENIED. Consent DENIED fails in either region.
     */
    private boolean gdprRegion = false;

    public static SDKConfig sharedInstance() {
        return sharedInstance;
    }

    public String getStrategyUrl() {
        return strategyUrl;
    }

    public void setStrategyUrl(String strategyUrl) {
        this.strategyUrl = strategyUrl;
    }

    public long getLoadPeriodTime() {
        return loadPeriodTime;
    }

    public void setLoadPeriodTime(long loadPeriodTime) {
        this.loadPeriodTime = loadPeriodTime;
    }

    public long getLoadExpired() {
        return loadExpired;
    }

    public void setLoadExpired(long loadExpired) {
        this.loadExpired = loadExpired;
    }

    public long loadAdTimeout() {
        return loadAdTimeout;
    }

    public void setLoadAdTimeout(long loadAdTimeout) {
        this.loadAdTimeout = loadAdTimeout;
    }

    public boolean is_gdpr_region() {
        return gdprRegion;
    }

    public void setGdprRegion(boolean gdprRegion) {
        this.gdprRegion = gdprRegion;
    }
}
