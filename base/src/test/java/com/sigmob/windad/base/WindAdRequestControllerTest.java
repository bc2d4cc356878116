/*
 * Drives WindAdRequestController against a StrategyServer fed from the stubs strategies file, with
 * RewardVideoExample.App recording every callback. Answers come back through the main looper, so
 * each step idles the looper, waiting briefly in real time for the server thread. It then checks
 * App.events, App.message and the tracking points the SDK logs as JSON under the sigmob tag. setUp
 * resets the shared SDKConfig and WindAds singletons before every test, because tests change them.
 */
package com.sigmob.windad.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sigmob.sdk.common.SDKConfig;
import com.sigmob.sdk.common.models.ADStrategy;
import com.sigmob.windad.WindAdAdapterError;
import com.sigmob.windad.WindAdRequest;
import com.sigmob.windad.WindAds;
import com.sigmob.windad.WindConsentStatus;

import org.junit.After;
import org.junit.Before;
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
import java.util.function.BooleanSupplier;

import example.RewardVideoExample.App;
import stubs.StrategyServer;

@RunWith(RobolectricTestRunner.class)
public class WindAdRequestControllerTest {

    /**
     * A fresh server for each test. tearDown stops it, and one test stops it early to force a
     * connection failure.
     */
    private StrategyServer server;
    /**
     * Replaced by every call to controller, so events from an earlier controller in the same test
     * are no longer what gets checked.
     */
    private App app;

    @Before
    public void setUp() throws Exception {
        server = new StrategyServer(Paths.get("../stubs/strategies.json"), 0);
        SDKConfig config = SDKConfig.sharedInstance();
        config.setStrategyUrl(server.getUrl());
        // A value of 0 turns off both the load period and strategy reuse, so every load asks the
        // server again. Single tests raise these where they check that behaviour.
        config.setLoadPeriodTime(0);
        config.setLoadExpired(0);
        // Restored to the default because one test lowers it, and the config is shared across
        // tests.
        config.setLoadAdTimeout(30000);
        config.setGdprRegion(false);
        WindAds.sharedAds().startWithContext(RuntimeEnvironment.getApplication());
        WindAds.sharedAds().setUserGDPRConsentStatus(WindConsentStatus.ACCEPT);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private WindAdRequestController controller(String placementId) {
        app = new App();
        // The same App acts as proxy and all three listeners, and receives the controller
        // reference that getLoadReadyCount needs.
        app.controller = new WindAdRequestController(new WindAdRequest(placementId, "user-1", 1), app, app, app, app);
        return app.controller;
    }

    /**
     * Runs the main looper until done, waiting for the strategy server's thread in between.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        // Allows ten seconds of wall time. The real sleep lets the StrategyRequest thread finish,
        // and its result lands only when the looper is idled again.
        long deadline = System.currentTimeMillis() + 10000;
        while (true) {
            // idle runs only messages already due and does not advance the clock, so timeouts stay
            // pending unless a test calls idleFor.
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            // Fails the test once the deadline passes instead of looping forever.
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            Thread.sleep(10);
        }
    }

    private void awaitEvents(int count) throws InterruptedException {
        // Counts events without looking at their kind, so each test then compares the list to
        // check what actually arrived.
        await(() -> app.events.size() >= count);
    }

    private static Activity activity() {
        // setup takes the Activity through create, start and resume so that it can present an ad.
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * The committed tracking points, in order.
     */
    private static List<JsonObject> points() {
        List<JsonObject> points = new ArrayList<>();
        // Within one test, every logged item stays in the list, so points from earlier steps
        // remain. Tests use subList or indexOf to pick out the later ones.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("sigmob")) {
            if (item.msg.startsWith("point ")) {
                // Strips the prefix that PointEntityCommon.commit writes and parses the rest as
                // one JSON object.
                points.add(JsonParser.parseString(item.msg.substring("point ".length())).getAsJsonObject());
            }
        }
        return points;
    }

    /**
     * Each point's category, with the error code of error points.
     */
    private static List<String> categories() {
        List<String> categories = new ArrayList<>();
        for (JsonObject point : points()) {
            String category = point.get("category").getAsString();
            // For example, an error point with category load and code 3001 becomes "load
            // error=3001".
            categories.add(point.has("error_code") ? category + " error=" + point.get("error_code") : category);
        }
        return categories;
    }

    @Test
    public void loadsTheAdThroughTheStrategyServerAndItsAdapter() throws Exception {
        WindAdRequestController controller = controller("reward_ok");
        assertFalse(controller.isReady());

        controller.loadAd();
        // Waits for two events: loadStart, then the final loadSuccess or loadFail.
        awaitEvents(2);
        assertEquals(List.of("loadStart reward_ok", "loadSuccess reward_ok"), app.events);
        assertTrue(controller.isReady());
        // maxConcurrent 1 from the config: only the first strategy is loaded
        assertEquals(List.of("request", "request", "init", "load", "respond", "ready"), categories());
        // Every point from the load carries the controller's single load id.
        for (JsonObject point : points()) {
            assertEquals(controller.loadId, point.get("load_id").getAsString());
        }
    }

    @Test
    public void failedStrategiesStartTheBackupsThenTheLoadFailsWithSigmobsError() throws Exception {
        WindAdRequestController controller = controller("reward_fail");
        controller.loadAd();
        awaitEvents(2);
        // Both strategies fail, and the load ends with the WindAdError whose code matches the
        // sigmob strategy's 1008.
        assertEquals(List.of("loadStart reward_fail", "loadFail ERROR_SIGMOB_NOT_READY reward_fail"), app.events);
        // message holds one JSON object per failed strategy, in the order they failed, each with
        // that adapter's code and message.
        assertEquals("[{\"network_b-b-202\":{\"errorCode\":3001,\"message\":\"network_b has no ad\"}},"
                + "{\"sigmob-sig-102\":{\"errorCode\":1008,\"message\":\"sigmob has no ad\"}}]", app.message);
        // Trace: two request points, init, the first strategy's load, respond, then its error 3001
        // starts the backup's load, whose 1008 error is followed by the closing notready point.
        assertEquals(List.of("request", "request", "init", "load", "respond", "load error=3001", "load",
                "load error=1008", "notready error=1008"), categories());

        // a second load tries every strategy again before it fails
        controller.loadAd();
        // Brings the total to four events: a second loadStart and a second loadFail.
        awaitEvents(4);
        List<String> categories = categories();
        // Only the tail is compared, because points from the first load are still in the log.
        assertEquals(List.of("load error=3001", "load", "load error=1008", "notready error=1008"),
                categories.subList(categories.size() - 4, categories.size()));

        // a lone sigmob strategy whose code is no WindAdError
        assertEquals("loadFail RTB_SIG_DSP_NO_ADS_ERROR sigmob_only", loadUntilFailed("sigmob_only"));
    }

    @Test
    public void strategyTimeoutsStartTheBackupsAndTheOverallTimeoutEndsTheLoad() throws Exception {
        WindAdRequestController controller = controller("reward_silent");
        controller.loadAd();
        // Waits only until the strategies arrive. The reward_silent adapters never answer, so only
        // timeouts can end this load.
        await(() -> !controller.getStrategies().isEmpty());
        // Two seconds of looper time is too short for any timeout, so only loadStart has arrived.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(List.of("loadStart reward_silent"), app.events);
        // Two more seconds let both strategies' timeouts fire, well before the 30-second overall
        // timeout. The load fails with RTB_SIG_DSP_NO_ADS_ERROR and both strategies appear in the
        // message.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(List.of("loadStart reward_silent", "loadFail RTB_SIG_DSP_NO_ADS_ERROR reward_silent"), app.events);
        assertTrue(app.message, app.message.contains("network_b-b-203") && app.message.contains("network_c-c-303"));

        // With the overall timeout at one second, it fires before any strategy timeout and gives
        // ERROR_SIGMOB_AD_TIME_OUT instead.
        SDKConfig.sharedInstance().setLoadAdTimeout(1000);
        WindAdRequestController second = controller("reward_silent");
        second.loadAd();
        await(() -> !second.getStrategies().isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(List.of("loadStart reward_silent", "loadFail ERROR_SIGMOB_AD_TIME_OUT reward_silent"), app.events);
    }

    private String loadUntilFailed(String placementId) throws InterruptedException {
        controller(placementId).loadAd();
        awaitEvents(2);
        // The second event is the load's final result.
        return app.events.get(1);
    }

    @Test
    public void strategyServerErrorsAndMissingAdaptersFailTheLoad() throws Exception {
        // Maps four failures to their errors in turn: an unknown placement, a server error code, a
        // strategy whose adapter cannot be found, and an unreachable server.
        assertEquals("loadFail ERROR_REQUEST_APP_NOT_SET_STRATEGY nowhere", loadUntilFailed("nowhere"));

        assertEquals("loadFail ERROR_SIGMOB_STRATEGY_EMPTY paused", loadUntilFailed("paused"));
        // The server's own code and message are carried into the app's message.
        assertEquals("error_code  999 msg: placement paused", app.message);

        assertEquals("loadFail ERROR_SIGMOB_NOT_FOUD_ADAPTER no_adapter", loadUntilFailed("no_adapter"));
        // The strategy whose adapter was not found had first been passed to the proxy to wait for.
        assertEquals("network_d", app.waiting.get(0).getName());

        server.stop();
        // With the server stopped, the request fails in StrategyRequest's catch with code -1, and
        // the app gets ERROR_SIGMOB_STRATEGY_EMPTY, the same as for a server error.
        assertEquals("loadFail ERROR_SIGMOB_STRATEGY_EMPTY reward_ok", loadUntilFailed("reward_ok"));
        assertTrue(app.message, app.message.startsWith("error_code  -1 msg: java.net.ConnectException"));
    }

    @Test
    public void loadIsRefusedBeforeStartAndWithoutConsent() {
        // Three refused loads in turn: not started, consent denied, and unknown consent inside a
        // GDPR region.
        WindAds.isInited = false;
        WindAdRequestController controller = controller("reward_ok");
        controller.loadAd();
        // Restored at once because the flag is static and shared.
        WindAds.isInited = true;
        WindAds.sharedAds().setUserGDPRConsentStatus(WindConsentStatus.DENIED);
        controller.loadAd();
        WindAds.sharedAds().setUserGDPRConsentStatus(WindConsentStatus.UNKNOW);
        SDKConfig.sharedInstance().setGdprRegion(true);
        controller.loadAd();
        // Refusals are posted rather than called back directly, so nothing arrives until the
        // looper is idled.
        assertEquals(List.of(), app.events);

        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("loadFail ERROR_SIGMOB_NOT_INIT reward_ok", "loadFail ERROR_SIGMOB_GDPR_DENIED reward_ok",
                "loadFail ERROR_SIGMOB_GDPR_DENIED reward_ok"), app.events);
    }

    /**
     * The filter counts of each request point that a load sends.
     */
    private static List<String> requestFilters() {
        List<String> filters = new ArrayList<>();
        for (JsonObject point : points()) {
            // Only request points have load_count, so this picks them out.
            if (point.has("load_count")) {
                filters.add(point.get("load_count").getAsString() + " loading=" + point.get("loading_filters").getAsString()
                        + " playing=" + point.get("playing_filters").getAsString()
                        + " interval=" + point.get("interval_filters").getAsString());
            }
        }
        return filters;
    }

    @Test
    public void loadsWhileBusyAreCountedAndARecentLoadReusesItsStrategies() throws Exception {
        WindAdRequestController controller = controller("reward_ok");
        controller.loadAd();
        // The second loadAd arrives while the first is still loading.
        controller.loadAd();
        awaitEvents(2);

        // A one-minute load period makes the next loadAd fall inside it.
        SDKConfig.sharedInstance().setLoadPeriodTime(60000);
        controller.loadAd();
        SDKConfig.sharedInstance().setLoadPeriodTime(0);
        // Reuse is allowed for a minute, so the next load takes the strategies already held;
        // assertSame checks it is the very same object.
        SDKConfig.sharedInstance().setLoadExpired(60000);
        ADStrategy first = controller.getStrategies().get(0);
        controller.loadAd();
        awaitEvents(4);
        assertEquals("loadSuccess reward_ok", app.events.get(3));
        assertSame(first, controller.getStrategies().get(0));

        // After a show, the later loads ask the server again, so the strategies are new objects.
        controller.showAd(activity(), null);
        controller.loadAd();
        awaitEvents(7);
        controller.loadAd();
        awaitEvents(9);
        assertEquals("loadSuccess reward_ok", app.events.get(8));
        assertNotSame(first, controller.getStrategies().get(0));

        // The three request points carry these counts. The first load counts nothing. The next
        // counts two loads, one made while loading and one inside the load period. The last counts
        // one load made while the ad played.
        assertEquals(List.of("0 loading=0 playing=0 interval=0", "2 loading=1 playing=0 interval=1",
                "1 loading=0 playing=1 interval=0"), requestFilters());
    }

    @Test
    public void showPresentsTheFirstReadyAdapterWithTheExtras() throws Exception {
        WindAdRequestController controller = controller("reward_ok");
        // Showing before any load fails with ERROR_SIGMOB_NOT_READY through the play error
        // callback.
        controller.showAd(activity(), null);
        awaitEvents(1);
        assertEquals("playError ERROR_SIGMOB_NOT_READY reward_ok", app.events.get(0));

        controller.loadAd();
        awaitEvents(3);
        HashMap<String, String> extra = new HashMap<>();
        extra.put("ad_scene", "level_end");
        // The extras are merged into the shown strategy's options and set as the start point's
        // ad_scene.
        controller.showAd(activity(), extra);
        awaitEvents(6);
        assertEquals(List.of("playStart reward_ok", "playEnd reward_ok", "closed reward=true reward_ok"), app.events.subList(3, 6));
        assertEquals("level_end", controller.getStrategies().get(0).getOptions().get("ad_scene"));
        // The shown ad is used up, so nothing is ready until the next load.
        assertFalse(controller.isReady());

        List<JsonObject> points = points();
        // indexOf finds the first start point, the only one in this test.
        JsonObject start = points.get(categories().indexOf("start"));
        assertEquals("level_end", start.get("ad_scene").getAsString());
        assertEquals("sigmob", start.get("channel").getAsString());
        assertTrue(categories().containsAll(List.of("sdkopen", "reward", "close")));
    }

    @Test
    public void adapterEventsReachTheAppThroughTheBridge() throws Exception {
        WindAdRequestController controller = controller("reward_silent");
        controller.loadAd();
        await(() -> !controller.getStrategies().isEmpty());
        ADStrategy strategy = controller.getStrategies().get(0);
        // bridge is protected and reachable here because this test shares the adapter's package.
        WindVideoAdBridge bridge = controller.getAdapterWithADStrategy(strategy).bridge;

        bridge.adapterDidRreLoadSuccessRewardVideoAdWithStrategy(strategy);
        bridge.adapterDidRreLoadFailRewardVideoAdWithStrategy(strategy);
        bridge.adapterDidAdClickWithStrategy(strategy);
        bridge.adapterDidRreLoadSuccessRewardVideoAdWithStrategy(strategy);
        // A play failure reported through the bridge reaches the app as ERROR_SIGMOB_AD_PLAY, with
        // the adapter's code in the message.
        bridge.adapterDidFailToPlayingRewardVideoAdWithStrategy(strategy, new WindAdAdapterError(4001, "decoder"));
        shadowOf(Looper.getMainLooper()).idle();

        // a preload outside a load is not relayed
        assertEquals(List.of("loadStart reward_silent", "preloadSuccess reward_silent", "preloadFail reward_silent",
                "clicked reward_silent", "playError ERROR_SIGMOB_AD_PLAY reward_silent"), app.events);
        assertEquals("{\"network_b\":{\"errorCode\":4001,\"message\":\"decoder\"}}", app.message);
    }

    @Test
    public void autoloadReloadsCachedAdaptersThatAreNotReady() throws Exception {
        WindAdRequestController controller = controller("reward_ok");
        controller.loadAd();
        awaitEvents(2);
        controller.showAd(activity(), null);
        awaitEvents(5);
        assertFalse(controller.isReady());

        // autoload reloads the cached adapter that the show left not ready; idling the looper lets
        // its load report arrive.
        controller.autoload();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(controller.isReady());
    }

    @Test
    public void destoryDropsPendingTimeoutsAndCallbacks() throws Exception {
        WindAdRequestController controller = controller("reward_silent");
        controller.loadAd();
        await(() -> !controller.getStrategies().isEmpty());
        // Shown before anything is ready; destory must also drop the play error this posts.
        controller.showAd(activity(), null);

        ADStrategy strategy = controller.getStrategies().get(0);
        WindVideoAdBridge bridge = controller.getAdapterWithADStrategy(strategy).bridge;

        controller.destory();
        // the adapter answers after destory
        bridge.adapterDidLoadAdSuccessRewardVideoAd(strategy);
        bridge.adapterDidFailToLoadRewardVideoAdWithStrategy(strategy, new WindAdAdapterError(3001, "late"));
        bridge.adapterDidAdClickWithStrategy(strategy);
        // A minute of looper time would fire every strategy timeout and the overall timeout had
        // destory not removed them.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        assertEquals(List.of("loadStart reward_silent"), app.events);

        // the strategy server answers after destory
        controller("reward_ok").loadAd();
        app.controller.destory();
        // Waits for the request thread, found by its name, so that its answer is already posted
        // when the looper runs.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().equals("StrategyRequest")) {
                thread.join();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        // Only loadStart arrives, because the server's answer came after destory and was dropped.
        assertEquals(List.of("loadStart reward_ok"), app.events);
    }
}
