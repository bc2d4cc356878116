package com.sigmob.windad.base;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sigmob.sdk.common.models.ADStrategy;
import com.sigmob.windad.WindAdError;
import com.sigmob.windad.WindAdRequest;
import com.sigmob.windad.WindAds;
import com.sigmob.windad.rewardedVideo.WindRewardInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WindAdRequestControllerTest {

    /**
     * The app's side: maps a strategy to its adapter class and writes down every callback, with
     * whether it came on the main looper.
     */
    static class App implements WindAdRequestController.WindAdRequestProxy,
            WindAdRequestController.WindAdRequestLoadLister, WindAdRequestController.WindAdRequestShowLister {
        final List<String> events = new ArrayList<>();
        final List<ADStrategy> waiting = new ArrayList<>();
        WindAdRequestController controller;

        private void record(String event) {
            events.add(event + (Looper.myLooper() == Looper.getMainLooper() ? "" : " off main"));
        }

        @Override public void addLoadAdQueueWaitAdapterInitComplete(ADStrategy s, WindAdRequestController c) { waiting.add(s); }
        @Override public String getAdapterClsName(ADStrategy s) { return s.getAdapterClass(); }
        @Override public int getLoadReadyCount() { return controller.getReadyList().size(); }
        @Override public void onVideoAdLoadStart(String placementId) { record("loadStart " + placementId); }
        @Override public void onVideoAdLoadSuccess(String placementId) { record("loadSuccess " + placementId); }
        @Override public void onVideoAdLoadFail(WindAdError error, String placementId) { record("loadFail " + error.name() + " " + placementId); }
        @Override public void onVideoAdPreLoadSuccess(String placementId) { record("preloadSuccess " + placementId); }
        @Override public void onVideoAdPreLoadFail(String placementId) { record("preloadFail " + placementId); }
        @Override public void onVideoAdPlayStart(String placementId) { record("playStart " + placementId); }
        @Override public void onVideoAdPlayEnd(String placementId) { record("playEnd " + placementId); }
        @Override public void onVideoAdPlayComplete(String placementId) { record("playComplete " + placementId); }
        @Override public void onVideoAdPlayError(WindAdError error, String placementId) { record("playError " + error.name() + " " + placementId); }
        @Override public void onVideoAdClicked(String placementId) { record("clicked " + placementId); }
        @Override public void onVideoAdClosed(WindRewardInfo info, String placementId) { record("closed reward=" + info.isReward() + " " + placementId); }
    }

    private App app;

    private WindAdRequestController controller(String placementId) {
        app = new App();
        app.controller = new WindAdRequestController(new WindAdRequest(placementId, "user-1", 1), app,
                new WindVideoAdBridge.WindVideoAdBridgeInitListener() {
                }, app, app);
        return app.controller;
    }

    @Test
    public void loadBeforeStartFailsNotInit() {
        WindAds.isInited = false;
        controller("reward_ok").loadAd();
        assertEquals(List.of(), app.events);

        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("loadFail ERROR_SIGMOB_NOT_INIT reward_ok"), app.events);
    }
}
