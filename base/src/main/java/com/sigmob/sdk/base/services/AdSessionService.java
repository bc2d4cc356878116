/*
 * A single shared instance with no state. onEvent only writes a debug line with the event name and
 * the load id.
 */
package com.sigmob.sdk.base.services;

import com.sigmob.logger.SigmobLog;

/**
 * Notes the events of each load's ad session (load, start, click, close) in the log.
 */
public class AdSessionService {

    private static final AdSessionService instance = new AdSessionService();

    public static AdSessionService getInstance() {
        return instance;
    }

    public void onEvent(String event, String loadId) {
        SigmobLog.d("ad session event " + event + " load id " + loadId);
    }
}
