/*
 * A controller creates one bridge per adapter with Bridge(), sets its load and show listeners, and
 * hands it to the adapter. Each adapter report is forwarded unchanged to the matching listener on
 * the adapter's own thread; the bridge does no posting. A report that arrives while its listener
 * is null is dropped without error. The init listener and the options are only stored.
 */
package com.sigmob.windad.base;

import com.sigmob.sdk.common.models.ADStrategy;
import com.sigmob.windad.WindAdAdapterError;

import java.util.Map;

/**
 * Connects one channel adapter to its controller: the adapter reports each load and show event to
 * the bridge, and the bridge hands it on to the listener that was set.
 */
public class WindVideoAdBridge {

    /**
     * An empty interface; App implements it so that it can be passed as the init listener.
     */
    public interface WindVideoAdBridgeInitListener {
    }

    public interface WindVideoAdBridgeLoadListener {
        void adapterDidLoadAdSuccessRewardVideoAd(ADStrategy strategy);

        void adapterDidFailToLoadRewardVideoAdWithStrategy(ADStrategy strategy, WindAdAdapterError error);

        /**
         * The controller test expects these two to reach the app as preloadSuccess and
         * preloadFail, and to be dropped when reported outside a load.
         */
        void adapterDidRreLoadSuccessRewardVideoAdWithStrategy(ADStrategy strategy);

        void adapterDidRreLoadFailRewardVideoAdWithStrategy(ADStrategy strategy);
    }

    public interface WindVideoAdBridgeShowListener {
        void adapterDidStartPlayingRewardVideoAdWithStrategy(ADStrategy strategy);

        void adapterDidPlayEndRewardVideoAdWithStrategy(ADStrategy strategy);

        void adapterDidPlayCompleteRewardVideoAdWithStrategy(ADStrategy strategy);

        /**
         * The app later sees this flag as the reward in its closed event; it is true in the show
         * test.
         */
        void adapterDidCloseRewardVideoAdWithStrategy(ADStrategy strategy, boolean rewardValiadte);

        void adapterDidAdClickWithStrategy(ADStrategy strategy);

        /**
         * The app receives this as ERROR_SIGMOB_AD_PLAY, with the adapter's code and message
         * carried in the error text keyed by strategy name, as the bridge test shows for code
         * 4001.
         */
        void adapterDidFailToPlayingRewardVideoAdWithStrategy(ADStrategy strategy, WindAdAdapterError error);
    }

    private WindVideoAdBridgeInitListener initListener;
    private WindVideoAdBridgeLoadListener loadListener;
    private WindVideoAdBridgeShowListener showListener;
    private Map<String, String> options;

    /**
     * Returns a new bridge on every call, never a shared one, so each adapter's reports reach only
     * the listeners set on its own bridge.
     */
    public static WindVideoAdBridge Bridge() {
        return new WindVideoAdBridge();
    }

    public void setAdBridgeInitListener(WindVideoAdBridgeInitListener initListener) {
        this.initListener = initListener;
    }

    public void setAdBridgeLoadListener(WindVideoAdBridgeLoadListener loadListener) {
        this.loadListener = loadListener;
    }

    public void setAdBridgeShowListener(WindVideoAdBridgeShowListener showListener) {
        this.showListener = showListener;
    }

    public void setOptions(Map<String, String> options) {
        this.options = options;
    }

    public void adapterDidLoadAdSuccessRewardVideoAd(ADStrategy strategy) {
        // Load reports go only to the load listener. An adapter can report before a listener is
        // set without failing; the report is simply lost.
        if (loadListener != null) {
            loadListener.adapterDidLoadAdSuccessRewardVideoAd(strategy);
        }
    }

    public void adapterDidFailToLoadRewardVideoAdWithStrategy(ADStrategy strategy, WindAdAdapterError error) {
        if (loadListener != null) {
            loadListener.adapterDidFailToLoadRewardVideoAdWithStrategy(strategy, error);
        }
    }

    public void adapterDidRreLoadSuccessRewardVideoAdWithStrategy(ADStrategy strategy) {
        if (loadListener != null) {
            loadListener.adapterDidRreLoadSuccessRewardVideoAdWithStrategy(strategy);
        }
    }

    public void adapterDidRreLoadFailRewardVideoAdWithStrategy(ADStrategy strategy) {
        if (loadListener != null) {
            loadListener.adapterDidRreLoadFailRewardVideoAdWithStrategy(strategy);
        }
    }

    public void adapterDidStartPlayingRewardVideoAdWithStrategy(ADStrategy strategy) {
        // Show reports go only to the show listener, with the same null check, so a load listener
        // alone never sees them.
        if (showListener != null) {
            showListener.adapterDidStartPlayingRewardVideoAdWithStrategy(strategy);
        }
    }

    public void adapterDidPlayEndRewardVideoAdWithStrategy(ADStrategy strategy) {
        if (showListener != null) {
            showListener.adapterDidPlayEndRewardVideoAdWithStrategy(strategy);
        }
    }

    public void adapterDidPlayCompleteRewardVideoAdWithStrategy(ADStrategy strategy) {
        if (showListener != null) {
            showListener.adapterDidPlayCompleteRewardVideoAdWithStrategy(strategy);
        }
    }

    public void adapterDidCloseRewardVideoAdWithStrategy(ADStrategy strategy, boolean rewardValiadte) {
        if (showListener != null) {
            showListener.adapterDidCloseRewardVideoAdWithStrategy(strategy, rewardValiadte);
        }
    }

    public void adapterDidAdClickWithStrategy(ADStrategy strategy) {
        if (showListener != null) {
            showListener.adapterDidAdClickWithStrategy(strategy);
        }
    }

    public void adapterDidFailToPlayingRewardVideoAdWithStrategy(ADStrategy strategy, WindAdAdapterError error) {
        if (showListener != null) {
            showListener.adapterDidFailToPlayingRewardVideoAdWithStrategy(strategy, error);
        }
    }
}
