/*
 * Runs one rewarded-video load and show from start to finish. run starts a StrategyServer from a
 * strategies file, points SDKConfig at it, starts WindAds with consent, and passes one App as the
 * proxy and all three listeners to a WindAdRequestController. Every callback is posted to the main
 * looper, so each loadAd or showAd is followed by runMainLooperUntil, which idles the looper until
 * App.events holds a finishing event. WindAdRequestControllerTest reuses App as its recording
 * listener.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.sigmob.sdk.common.SDKConfig;
import com.sigmob.sdk.common.models.ADStrategy;
import com.sigmob.windad.WindAdError;
import com.sigmob.windad.WindAdRequest;
import com.sigmob.windad.WindAds;
import com.sigmob.windad.WindConsentStatus;
import com.sigmob.windad.base.WindAdRequestController;
import com.sigmob.windad.base.WindVideoAdBridge;
import com.sigmob.windad.rewardedVideo.WindRewardInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import stubs.StrategyServer;

/**
 * The calling app's part, run under Robolectric as the Android host: loads the placement's rewarded
 * video from the stand-in strategy server, shows it once loaded and prints every callback and log
 * line. Not a test (surefire's default run leaves it out):
 * mvn -q -pl base test -Dtest=RewardVideoExample -Dstrategies=../stubs/strategies.json -Dplacement=reward_ok
 */
@RunWith(RobolectricTestRunner.class)
public class RewardVideoExample {

    /**
     * The app's proxy and listeners: a strategy's adapter class is its getAdapterClass(), and every
     * callback is kept in events and printed.
     */
    public static class App implements WindAdRequestController.WindAdRequestProxy, WindVideoAdBridge.WindVideoAdBridgeInitListener,
            WindAdRequestController.WindAdRequestLoadLister, WindAdRequestController.WindAdRequestShowLister {
        /**
         * Holds every callback in arrival order as a word plus the placement id.
         * runMainLooperUntil matches these by prefix and the tests compare them in full, so the
         * wording in each record call is part of what they check.
         */
        public final List<String> events = new ArrayList<>();
        /**
         * Holds the strategies the controller parks while their adapter initialises. They are only
         * collected here; the tests read the first one's name.
         */
        public final List<ADStrategy> waiting = new ArrayList<>();
        /**
         * Holds the message of the latest load or play error, replaced by each new one. The tests
         * compare its text.
         */
        public String message;
        /**
         * getLoadReadyCount dereferences this, so it must be assigned before the controller first
         * asks for the ready count.
         */
        public WindAdRequestController controller;

        private void record(String event) {
            events.add(event);
            System.out.println("app: " + event);
        }

        @Override
        public void addLoadAdQueueWaitAdapterInitComplete(ADStrategy s, WindAdRequestController controller) {
            // The strategy is only remembered and printed; nothing in App later completes the
            // adapter's init.
            waiting.add(s);
            System.out.println("app: waiting for the adapter " + s.getAdapterClass() + " of " + s.getName());
        }

        @Override
        public String getAdapterClsName(ADStrategy s) {
            // The adapter class comes straight from the strategy server's answer. The test's
            // no_adapter placement fails with ERROR_SIGMOB_NOT_FOUD_ADAPTER.
            return s.getAdapterClass();
        }

        @Override
        public int getLoadReadyCount() {
            // Read from the controller's ready list at each call rather than counted from
            // callbacks.
            return controller.getReadyList().size();
        }

        @Override
        public void onVideoAdLoadStart(String placementId) {
            record("loadStart " + placementId);
        }

        @Override
        public void onVideoAdLoadSuccess(String placementId) {
            record("loadSuccess " + placementId);
        }

        @Override
        public void onVideoAdLoadFail(WindAdError error, String placementId) {
            // The message is read at callback time because it belongs to the shared enum constant,
            // and a later error can replace it.
            message = error.getMessage();
            System.out.println("app: " + error);
            // name() is used rather than toString() so the event stays short and free of the
            // message.
            record("loadFail " + error.name() + " " + placementId);
        }

        @Override
        public void onVideoAdPreLoadSuccess(String placementId) {
            record("preloadSuccess " + placementId);
        }

        @Override
        public void onVideoAdPreLoadFail(String placementId) {
            record("preloadFail " + placementId);
        }

        @Override
        public void onVideoAdPlayStart(String placementId) {
            record("playStart " + placementId);
        }

        @Override
        public void onVideoAdPlayEnd(String placementId) {
            record("playEnd " + placementId);
        }

        @Override
        public void onVideoAdPlayComplete(String placementId) {
            record("playComplete " + placementId);
        }

        @Override
        public void onVideoAdPlayError(WindAdError error, String placementId) {
            message = error.getMessage();
            System.out.println("app: " + error);
            record("playError " + error.name() + " " + placementId);
        }

        @Override
        public void onVideoAdClicked(String placementId) {
            record("clicked " + placementId);
        }

        @Override
        public void onVideoAdClosed(WindRewardInfo info, String placementId) {
            // The whole info is printed first so the log also shows adType and placement.
            System.out.println("app: " + info);
            record("closed reward=" + info.isReward() + " " + placementId);
        }
    }

    /**
     * Marked as a test only so the Robolectric runner supplies an Android environment. It asserts
     * nothing and ends normally even when the load fails.
     */
    @Test
    public void run() throws Exception {
        // Sends the android.util.Log lines Robolectric captures, including the SDK's tracking
        // points, to stdout alongside the app lines.
        ShadowLog.stream = System.out;
        StrategyServer server = new StrategyServer(Paths.get(System.getProperty("strategies", "../stubs/strategies.json")), 0);
        try {
            // Must come before loadAd, because StrategyRequest posts to this URL.
            SDKConfig.sharedInstance().setStrategyUrl(server.getUrl());
            // Without this, WindAds.isInited stays false and loadAd fails with
            // ERROR_SIGMOB_NOT_INIT. Consent ACCEPT avoids ERROR_SIGMOB_GDPR_DENIED.
            WindAds.sharedAds().startWithContext(RuntimeEnvironment.getApplication());
            WindAds.sharedAds().setUserGDPRConsentStatus(WindConsentStatus.ACCEPT);

            App app = new App();
            WindAdRequest request = new WindAdRequest(System.getProperty("placement", "reward_ok"), "example-user", 1);
            // The same App object serves as proxy, init listener, load listener and show listener.
            app.controller = new WindAdRequestController(request, app, app, app, app);
            app.controller.loadAd();
            // Load callbacks arrive through the main looper, which Robolectric runs only when told
            // to, so the looper is idled until either finishing event arrives.
            runMainLooperUntil(app, "loadSuccess", "loadFail");

            // The ad is shown only when an adapter is ready. After a loadFail, or a minute with no
            // answer, the code goes straight to destory.
            if (app.controller.isReady()) {
                HashMap<String, String> extra = new HashMap<>();
                extra.put("ad_scene", "example");
                // Presenting needs an Activity built through its lifecycle. The ad_scene extra
                // ends up in the strategy's options and in the start point.
                app.controller.showAd(Robolectric.buildActivity(Activity.class).setup().get(), extra);
                runMainLooperUntil(app, "closed", "playError");
            }
            // Drops the controller's pending timeouts and callbacks before the server stops. The
            // finally still stops the server if any step throws.
            app.controller.destory();
        } finally {
            server.stop();
        }
    }

    /**
     * Runs the main looper, its clock included, until an event that starts with one of the given
     * words has arrived; a minute of its clock at most.
     */
    private static void runMainLooperUntil(App app, String... ends) throws InterruptedException {
        // 600 rounds of 100 ms of looper time make up the minute. The real sleep between rounds
        // lets the strategy server's thread finish, since its reply reaches the looper only after
        // that.
        for (int i = 0; i < 600; i++) {
            // idleFor also advances the looper clock, so delayed timeout messages fire as they
            // would after that much real time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // The list is scanned from the start every round, so an earlier event with the same
            // prefix ends the wait at once. A second load on the same App would therefore return
            // immediately.
            for (String event : app.events) {
                for (String end : ends) {
                    if (event.startsWith(end)) {
                        return;
                    }
                }
            }
            Thread.sleep(10);
        }
        // The failure is only printed; the caller carries on as if the wait had ended.
        System.out.println("app: no answer in a minute");
    }
}
