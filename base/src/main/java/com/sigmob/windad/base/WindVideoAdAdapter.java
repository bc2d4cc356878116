/*
 * Subclasses implement init, readiness, load, present and reset for one channel, and report back
 * only through the bridge field.
 */
package com.sigmob.windad.base;

import android.app.Activity;
import android.content.Context;

import com.sigmob.sdk.common.models.ADStrategy;
import com.sigmob.windad.WindAdRequest;

/**
 * The base of every channel adapter. A controller creates the adapter by class name and hands it the
 * bridge through which the adapter reports its load and show events.
 */
public abstract class WindVideoAdAdapter {

    protected WindVideoAdBridge bridge;

    /**
     * Stores the bridge. Until this is called the bridge is null, so it must run before the
     * adapter reports anything.
     */
    public void initWithWADRewardVideoAdConnector(WindVideoAdBridge bridge) {
        this.bridge = bridge;
    }

    public abstract void initializeSdk(Context context, ADStrategy strategy);

    public abstract boolean isInit();

    public abstract boolean isReady(ADStrategy strategy);

    public abstract void loadAd(WindAdRequest request, ADStrategy strategy);

    public abstract void presentRewardVideoAd(Activity activity, ADStrategy strategy);

    public abstract void reset();
}
