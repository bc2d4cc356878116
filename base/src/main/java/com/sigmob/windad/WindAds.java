/*
 * The process-wide start flag and consent setting. startWithContext keeps the application context
 * and sets isInited; the consent status starts as UNKNOW.
 */
package com.sigmob.windad;

import android.content.Context;

public class WindAds {

    /**
     * Public and static so a test can clear it and check that loadAd then fails with
     * ERROR_SIGMOB_NOT_INIT.
     */
    public static boolean isInited = false;

    private static final WindAds sharedAds = new WindAds();

    private Context context;
    private WindConsentStatus userGDPRConsentStatus = WindConsentStatus.UNKNOW;

    public static WindAds sharedAds() {
        return sharedAds;
    }

    /**
     * Starts the ads with the app's context; loadAd is refused until this has run.
     */
    public void startWithContext(Context context) {
        // Keeps the application context, which outlives any Activity passed in.
        this.context = context.getApplicationContext();
        isInited = true;
    }

    public Context getContext() {
        return context;
    }

    public WindConsentStatus getUserGDPRConsentStatus() {
        return userGDPRConsentStatus;
    }

    public void setUserGDPRConsentStatus(WindConsentStatus status) {
        userGDPRConsentStatus = status;
    }
}
