/*
 * Runs one placement's rewarded-video load and show cycle across several ad network adapters. A
 * load fetches a strategy list from the server and starts up to maxConcurrent strategies at once.
 * Each failure starts the next backup strategy, and the first adapter that reports success marks
 * the controller ready and notifies the load listener. A whole-load timer and one timer per
 * strategy turn silence into failures. Adapters are created by reflection, cached by class name,
 * and call back into this object through the bridge listener interfaces, so adStatus, readyList
 * and adapterErrors are shared by the load, callback and show paths. Listener calls are posted to
 * a main-looper Handler, and every stage records tracking points tagged with the current loadId.
 */
package com.sigmob.windad.base;

import android.app.Activity;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.WindowInsets;

import com.sigmob.logger.SigmobLog;
import com.sigmob.sdk.base.services.AdSessionService;
import com.sigmob.sdk.common.SDKConfig;
import com.sigmob.sdk.common.DeviceInfo;
import com.sigmob.sdk.common.serialize.ObjectSerializer;
import com.sigmob.sdk.common.network.StrategyConfig;
import com.sigmob.sdk.common.network.StrategyRequest;
import com.sigmob.sdk.common.models.ADStrategy;
import com.sigmob.sdk.common.models.AdStatus;
import com.sigmob.sdk.common.mta.PointEntityCommon;
import com.sigmob.sdk.common.mta.PointEntityWind;
import com.sigmob.sdk.common.mta.PointEntityWindError;
import com.sigmob.windad.WindAdAdapterError;
import com.sigmob.windad.WindAdError;
import com.sigmob.windad.WindAdLifecycleManager;
import com.sigmob.windad.WindAdRequest;
import com.sigmob.windad.WindAds;
import com.sigmob.windad.WindConsentStatus;
import com.sigmob.windad.common.PointEntityWindUtils;
import com.sigmob.windad.rewardedVideo.WindRewardInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class WindAdRequestController implements
        WindVideoAdBridge.WindVideoAdBridgeLoadListener, WindVideoAdBridge.WindVideoAdBridgeShowListener {

    /**
     * Reasons given to onFindReadyAdapterLister.onFailed; showAd turns each into a different play
     * error and a "play" error point.
     */
    static final String STRATEGY_EMPTY_KEY = "STRATEGY_EMPTY";
    static final String READY_EMPTY_KEY = "READY_EMPTY";
    static final String NOT_ADAPTER_KEY = "NOT_ADAPTER";


    /**
     * Handler message codes: one for the whole-load deadline, one for a single strategy's
     * deadline, whose message obj is that strategy so it can be cancelled alone.
     */
    private final int loadTimeoutWhat = 1000;
    private final int strategyTimeoutWhat = 2000;


    /**
     * Callback for getReadyAdapter(lister): onSuccess receives the first ready adapter in strategy
     * order, otherwise onFailed receives one of the key constants above.
     */
    interface onFindReadyAdapterLister {
        void onFailed(String reason);

        void onSuccess(WindVideoAdAdapter adapter, ADStrategy strategy);
    }

    /**
     * Services supplied by the owner: queuing a strategy until its adapter finishes init, mapping
     * a strategy to the adapter class name that keys adapterCache and readyList, and a count sent
     * as the sub category of several tracking points.
     */
    public interface WindAdRequestProxy {


        void addLoadAdQueueWaitAdapterInitComplete(ADStrategy s, WindAdRequestController controller);

        String getAdapterClsName(ADStrategy s);

        int getLoadReadyCount();

    }

    /**
     * Play events forwarded to the app; this controller always posts them through the handler,
     * never calls them directly from adapter threads.
     */
    public interface WindAdRequestShowLister {

        void onVideoAdPlayStart(String placementId);

        void onVideoAdPlayEnd(String placementId);

        void onVideoAdPlayComplete(String placementId);

        void onVideoAdPlayError(WindAdError windAdError, String placementId);

        void onVideoAdClicked(String placementId);

        void onVideoAdClosed(WindRewardInfo info, String placementId);

    }

    /**
     * Load events forwarded to the app; onVideoAdLoadStart is called synchronously from
     * loadAd(boolean), the others are posted.
     */
    public interface WindAdRequestLoadLister {
        void onVideoAdLoadStart(String placementId);

        void onVideoAdLoadSuccess(String placementId);

        void onVideoAdLoadFail(WindAdError error, String placementId);

        void onVideoAdPreLoadSuccess(String placementId);

        void onVideoAdPreLoadFail(String placementId);
    }

    /**
     * Strategies in server order; the index sets load priority and the 1-based play position sent
     * with the "start" point.
     */
    List<ADStrategy> strategies;

    /**
     * Adapter class names that reported a load success during the current cycle, without
     * duplicates; resetStatus empties it.
     */
    List<String> readyList;

    /**
     * One adapter per class name, shared by every strategy that maps to that class; set to null by
     * destory().
     */
    private Map<String, WindVideoAdAdapter> adapterCache;


    private WindAdRequestProxy proxy;

    private WindAdRequestLoadLister loadListener;
    private WindVideoAdBridge.WindVideoAdBridgeInitListener initListener;
    private WindAdRequestShowLister showListener;
    /**
     * Comma-joined strategy names sent as vlist in tracking; built lazily by getVlist.
     */
    private String strategyNames = "";
    private String adScene;

    /**
     * Defaults until a strategy response overrides them with nonzero values; maxConcurrent of zero
     * or less means start every strategy at once.
     */
    private int maxConcurrent = 4;
    /**
     * Index of the next strategy not yet started; internalLoadAds sets it to the number started
     * and loadNextBackup advances it.
     */
    private int backupIndex = 0;
    private final String placementId;
    /**
     * Deadline for each single strategy, separate from the whole-load deadline taken from
     * SDKConfig in loadAd(boolean).
     */
    private long loadTimeoutMillis = 15000;

    //load status
    public AdStatus adStatus = AdStatus.AdStatusNone;
    /**
     * Load errors keyed by "name-placementId"; when its size reaches strategies.size() every
     * strategy has failed. Cleared at each new load.
     */
    Map<String, WindAdAdapterError> adapterErrors;

    /**
     * readyTime is set when strategies arrive and zeroed on failure or close;
     * judgeWhetherExcuteLoadRequest uses it to reuse strategies and loadStartTime to enforce the
     * load interval.
     */
    long readyTime;
    long loadStartTime;

    WindAdRequest request;
    /**
     * Replaced with a fresh UUID at each loadAd(boolean); the constructor sets one too so points
     * logged before the first load still carry an id.
     */
    String loadId;


    private Handler handler;

    /**
     * Counts of loadAd() calls rejected since the last real load, split by reason; loadAd(boolean)
     * reports them on its "request" point and then zeroes them.
     */
    private int filterCount = 0;

    private int spareCount;
    private int spareIndex;
    private int spareFlag;

    private int loadingFilterCount;
    private int gdprFilterCount;
    private int initFilterCount;
    private int intervalFilterCount;
    private int playFilterCount;


    /**
     * Result of judgeWhetherExcuteLoadRequest: KeepGoing fetches new strategies, ReadyLoadInterval
     * reuses the current ones, and the other three reject the call.
     */
    public enum WindFilter {
        WindFilterKeepGoing,
        WindFilterLoadingBreak,
        WindFilterPlayBreak,
        WindFilterLoadInterval,
        WindFilterReadyLoadInterval
    }


    /**
     * Only stores collaborators and creates empty collections; nothing is fetched or loaded until
     * loadAd() is called.
     */
    public WindAdRequestController(WindAdRequest request, WindAdRequestProxy proxy,
                            WindVideoAdBridge.WindVideoAdBridgeInitListener initListener,
                            WindAdRequestLoadLister loadListener, WindAdRequestShowLister showListener) {
        this.loadListener = loadListener;
        this.showListener = showListener;
        this.initListener = initListener;
        this.strategies = new ArrayList<>();
        this.readyList = new ArrayList<>();
        this.adapterCache = new HashMap<>(1);
        this.proxy = proxy;
        this.strategyNames = "";
        this.adapterErrors = new HashMap<>();
        this.request = request;
        this.placementId = request.getPlacementId();
        loadId = UUID.randomUUID().toString();
        readyTime = 0;
        loadStartTime = 0;


        // Bound to the main looper, so both timeouts and every posted listener call run on the
        // main thread whatever thread an adapter callback arrives on.
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    // A strategy that stays silent past loadTimeoutMillis goes through the same
                    // path as a real adapter failure, so its error is recorded and the next backup
                    // starts.
                    case strategyTimeoutWhat:
                        if (msg.obj instanceof ADStrategy) {
                            ADStrategy strategy = (ADStrategy) msg.obj;
                            SigmobLog.e(String.format("loadAd strategy name %s, placementId %s Timeout load id %s", strategy.getName(), strategy.getPlacement_id(), loadId));

                            String errorMsg = String.format("loadAd strategy name %s, placementId %s Timeout", strategy.getName(), strategy.getPlacement_id());

                            WindAdAdapterError error = new WindAdAdapterError(WindAdError.ERROR_SIGMOB_AD_TIME_OUT.getErrorCode(), errorMsg);
                            adapterDidFailToLoadRewardVideoAdWithStrategy(strategy, error);

                        }
                        break;
                    case loadTimeoutWhat:

                        // Only acts while still loading; if an adapter already succeeded adStatus
                        // is Ready and the stale deadline is ignored. The listener is called
                        // directly because this already runs on the main thread.
                        if (adStatus == AdStatus.AdStatusLoading) {
                            SigmobLog.e("loadAd Timeout load id " + loadId);
                            readyTime = 0;
                            readyList.clear();
                            reportWindError("timeout", null, WindAdError.ERROR_SIGMOB_AD_TIME_OUT.getErrorCode(), WindAdError.ERROR_SIGMOB_AD_TIME_OUT.getMessage());
                            adStatus = AdStatus.AdStatusNone;
                            if (loadListener != null) {
                                loadListener.onVideoAdLoadFail(WindAdError.ERROR_SIGMOB_AD_TIME_OUT, placementId);
                            }
                        }

                        break;
                }
            }
        };
    }

    /**
     * Zeroes readyTime and cancels the whole-load deadline before posting, so a later timeout
     * cannot report a second failure for the same load.
     */
    private void notifyLoadFailed(final WindAdError errorMsg) {
        readyTime = 0;
        handler.removeMessages(loadTimeoutWhat);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (loadListener != null) {
                    loadListener.onVideoAdLoadFail(errorMsg, placementId);
                }
            }
        });

    }

    /**
     * Posts the close event with reward info built by the close callback.
     */
    private void notifyRewardClosed(final WindRewardInfo info) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (showListener != null) {
                    showListener.onVideoAdClosed(info, placementId);
                }
            }
        });
    }


    /**
     * Sends an error point and adds the current loadId and vlist to it when the point is a
     * PointEntityWindError.
     */
    private void reportWindError(final String subCount, final ADStrategy strategy, final int code, final String message) {
        PointEntityWindUtils.WindError(subCount, request, strategy, code, message, new PointEntityWindUtils.OnPointEntityExtraInfo() {
            @Override
            public void onAddExtra(Object entity) {
                if (entity instanceof PointEntityWindError) {
                    PointEntityWindError entityWind = (PointEntityWindError) entity;

                    entityWind.setLoad_id(loadId);
                    entityWind.setVlist(getVlist());

                }
            }
        });
    }


    /**
     * Unlike notifyLoadFailed this leaves readyTime and the timers alone; the all-failed path
     * clears them itself before calling it.
     */
    private void postLoadFailed(final WindAdError errorMsg) {

        handler.post(new Runnable() {
            @Override
            public void run() {
                if (loadListener != null) {
                    loadListener.onVideoAdLoadFail(errorMsg, placementId);
                }
            }
        });
    }

    /**
     * Posts a play error; used for play failures and for every show path that finds no ready
     * adapter.
     */
    private void notifyPlayError(final WindAdError errorMsg) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (showListener != null) {
                    showListener.onVideoAdPlayError(errorMsg, placementId);
                }
            }
        });
    }

    /**
     * strategyNames is assigned only when the last element is reached, before the trailing comma
     * is added, so names a and b give "a,b". With an empty list the field keeps its old value.
     */
    private void buildStrategyNames() {


        StringBuilder sb = new StringBuilder();
        Iterator<ADStrategy> it = strategies.iterator();

        while (it.hasNext()) {
            ADStrategy st = it.next();
            sb.append(st.getName());

            if (!it.hasNext()) {
                strategyNames = sb.toString();
            }
            sb.append(",");

        }
    }


    /**
     * Records a "request" init point, then asks the strategy server for this placement's list; the
     * listener below handles both outcomes.
     */
    private void requestStrategies() {


        PointEntityWindUtils.WindInit("request", request, new PointEntityWindUtils.OnPointEntityExtraInfo() {


            @Override
            public void onAddExtra(Object entity) {
                if (entity instanceof PointEntityWind) {
                    PointEntityWind wmt = (PointEntityWind) entity;
                    wmt.setLoad_id(loadId);
                }
            }

        });

        StrategyRequest.send(SDKConfig.sharedInstance().getStrategyUrl(), request.getAdType(), placementId, request.getUserId(), new StrategyRequest.Listener() {


            @Override
            public void onErrorResponse(String strategy, int len, int error_code, String msg) {
                // On failure the status is reset and the code is mapped to a known error; an
                // unknown code falls back to the strategy-empty error carrying the raw code and
                // message text.
                resetStatus();
                SigmobLog.e("error_code  " + error_code + " msg: " + msg);
                readyTime = 0;

                reportWindError("request", null, error_code, msg);
                WindAdError error = WindAdError.getWindAdError(error_code);

                if (error == null) {
                    error = WindAdError.ERROR_SIGMOB_STRATEGY_EMPTY;
                    error.setMessage("error_code  " + error_code + " msg: " + msg);
                }


                PointEntityWindUtils.WindInit("respond", request, new PointEntityWindUtils.OnPointEntityExtraInfo() {


                    @Override
                    public void onAddExtra(Object entity) {
                        if (entity instanceof PointEntityCommon) {
                            PointEntityWind wmt = (PointEntityWind) entity;
                            wmt.setSub_category("0");
                            wmt.setLoad_id(loadId);
                        }
                    }

                });

                notifyLoadFailed(error);

            }


            @Override
            public void onSuccess(List<ADStrategy> strs, StrategyConfig config, String strategy) {
                // A destroyed controller has a null proxy, so a response that arrives after
                // destory() is ignored.
                if (proxy == null) {
                    return;
                }
                // The server list replaces the one cleared in loadAd(boolean); readyTime now opens
                // the window in which a later loadAd() may reuse it.
                strategies = strs;
                readyTime = System.currentTimeMillis();


                buildStrategyNames();

                // Zero values keep the defaults; timeoutSeconds is converted to milliseconds, so
                // 10 becomes 10000.
                if (config.maxConcurrent != 0) {
                    maxConcurrent = config.maxConcurrent;
                }

                if (config.timeoutSeconds != 0) {
                    loadTimeoutMillis = config.timeoutSeconds * 1000;
                }

                // Starts the first batch; adapters are created during this call, so the check
                // below can see whether any exist.
                internalLoadAds();

                // getReadyAdapter() lists cached adapters, so an empty list means no strategy
                // produced an adapter instance and the load fails now instead of waiting for the
                // timeout.
                if (getReadyAdapter().isEmpty()) {
                    resetStatus();
                    notifyLoadFailed(WindAdError.ERROR_SIGMOB_NOT_FOUD_ADAPTER);
                }


                PointEntityWindUtils.WindInit("respond", request, new PointEntityWindUtils.OnPointEntityExtraInfo() {


                    @Override
                    public void onAddExtra(Object entity) {
                        if (entity instanceof PointEntityWind) {
                            PointEntityWind wmt = (PointEntityWind) entity;

                            wmt.setSub_category("1");
                            wmt.setVlist(getVlist());
                            wmt.setLoad_id(loadId);

                        }
                    }

                });
            }
        });


    }

    /**
     * Builds a list of single-entry maps, one per recorded failure, for example [{"a-1": error}],
     * and serializes it for the final load error message.
     */
    private String buildErrorMessage() {

        List<Map<String, WindAdAdapterError>> errors = new ArrayList<>();

        for (String key : adapterErrors.keySet()) {
            Map<String, WindAdAdapterError> item = new HashMap<>();
            WindAdAdapterError error = adapterErrors.get(key);
            item.put(key, error);
            errors.add(item);
        }

        return ObjectSerializer.serialize(errors);
    }


    /**
     * A detached controller ignores the click. Setting Click makes judgeWhetherExcuteLoadRequest
     * return PlayBreak, so loads are refused until the ad closes.
     */
    @Override
    public void adapterDidAdClickWithStrategy(final ADStrategy strategy) {
        if (proxy == null) {
            return;
        }
        AdSessionService.getInstance().onEvent("click", loadId);
        adStatus = AdStatus.AdStatusClick;

        PointEntityWindUtils.WindTracking("click", request, strategy, new PointEntityWindUtils.OnPointEntityExtraInfo() {


            @Override
            public void onAddExtra(Object entity) {
                if (entity instanceof PointEntityWind) {
                    PointEntityWind wmt = (PointEntityWind) entity;
                    wmt.setLoad_id(loadId);
                    wmt.setVlist(getVlist());
                    wmt.setSub_category(String.valueOf(proxy.getLoadReadyCount()));

                }
            }

        });

        handler.post(new Runnable() {
            @Override
            public void run() {
                if (showListener != null) {
                    showListener.onVideoAdClicked(strategy.getSig_placement_id());
                }
            }
        });

        SigmobLog.i("adapterDidAdClickWithStrategy() called with: strategy = [" + strategy + "]");
    }

    /**
     * Zeroing loadStartTime and readyTime lets the next loadAd() pass both interval checks and
     * fetch fresh strategies; the "reward" point is sent only when the reward was validated.
     */
    @Override
    public void adapterDidCloseRewardVideoAdWithStrategy(final ADStrategy strategy, boolean rewardValiadte) {
        AdSessionService.getInstance().onEvent("close", loadId);
        loadStartTime = 0;
        adStatus = AdStatus.AdStatusClose;
        readyTime = 0;
        getVlist();
        if (rewardValiadte) {
            PointEntityWindUtils.WindTracking("reward", request, strategy, new PointEntityWindUtils.OnPointEntityExtraInfo() {

                @Override
                public void onAddExtra(Object entity) {
                    if (entity instanceof PointEntityWind) {
                        PointEntityWind wmt = (PointEntityWind) entity;

                        wmt.setLoad_id(loadId);
                        wmt.setVlist(getVlist());
                    }
                }

            });
        }

        PointEntityWindUtils.WindTracking("close", request, strategy, new PointEntityWindUtils.OnPointEntityExtraInfo() {


            @Override
            public void onAddExtra(Object entity) {
                if (entity instanceof PointEntityWind) {
                    PointEntityWind wmt = (PointEntityWind) entity;

                    wmt.setLoad_id(loadId);
                    wmt.setVlist(getVlist());
                }
            }

        });

        // resetStatus clears readyList, so the ad just closed cannot be shown again without a new
        // load.
        resetStatus();

        notifyRewardClosed(new WindRewardInfo(request.getAdType(), strategy.getSig_placement_id(), rewardValiadte));
    }

    /**
     * Order matters here: the error is recorded before the backup starts, and the all-failed check
     * then compares the number of recorded errors with strategies.size().
     */
    @Override
    public void adapterDidFailToLoadRewardVideoAdWithStrategy(final ADStrategy strategy, WindAdAdapterError error) {
        if (proxy == null) {
            return;
        }
        SigmobLog.e("adapterDidFailToLoadRewardVideoAdWithStrategy() called with: strategy = [" + strategy.getName() + "], error = [" + error + "]");


        reportWindError("load", strategy, error.getErrorCode(), error.getMessage());

        // Cancels only this strategy's deadline; the Handler matches the message obj by identity
        // with the strategy given in adapterLoad.
        handler.removeMessages(strategyTimeoutWhat, strategy);


        // A second failure for the same strategy overwrites its entry, so it still counts once
        // toward the all-failed total.
        adapterErrors.put(strategy.getName() + "-" + strategy.getPlacement_id(), error);


        // Keeps the number of strategies in flight steady: each failure starts at most one more,
        // in list order.
        loadNextBackup();

        // The final failure is reported only while still loading, so failures that arrive after a
        // success or a timeout only start backups.
        if ((strategy == null || adapterErrors.keySet().size() == strategies.size()) && adStatus == AdStatus.AdStatusLoading) {

            readyTime = 0;
            reportWindError("notready", strategy, error.getErrorCode(), error.getMessage());

            resetStatus();
            handler.removeMessages(strategyTimeoutWhat);
            handler.removeMessages(loadTimeoutWhat);

            WindAdError windAdError = null;

            // Error choice: a lone "sigmob" strategy reports its own code if it maps; otherwise the
            // first "sigmob" strategy's recorded error wins, falling back to
            // RTB_SIG_DSP_NO_ADS_ERROR, with every adapter error serialized as the message.
            if (strategy.getName().equals("sigmob") && strategies.size() == 1 && WindAdError.getWindAdError(error.getErrorCode()) != null) {
                windAdError = WindAdError.getWindAdError(error.getErrorCode());

            } else {
                for (ADStrategy strategyItem : strategies) {
                    if (strategyItem.getName().equals("sigmob")) {
                        WindAdAdapterError sigmobError = adapterErrors.get(strategyItem.getName() + "-" + strategyItem.getPlacement_id());

                        if (sigmobError != null) {
                            windAdError = WindAdError.getWindAdError(sigmobError.getErrorCode());
                            break;
                        }
                    }
                }

                if (windAdError == null) {
                    windAdError = WindAdError.RTB_SIG_DSP_NO_ADS_ERROR;
                }

                // The chosen error's message is replaced by the serialized list of every adapter
                // error.
                windAdError.setMessage(buildErrorMessage());
            }

            // Timers and readyTime were already cleared above, so the plain post is enough.
            postLoadFailed(windAdError);
        }


        return;
    }

    /**
     * Resetting the status unblocks loadAd(); the play error message is a serialized map from the
     * strategy name to the adapter error.
     */
    @Override
    public void adapterDidFailToPlayingRewardVideoAdWithStrategy(final ADStrategy strategy, WindAdAdapterError error) {
        resetStatus();

        WindAdError errorMessage = WindAdError.ERROR_SIGMOB_AD_PLAY;

        Map<String, WindAdAdapterError> errorAdapterError = new HashMap<>();
        errorAdapterError.put(strategy.getName(), error);

        errorMessage.setMessage(ObjectSerializer.serialize(errorAdapterError));

        reportWindError("start", strategy, error.getErrorCode(), error.getMessage());

        notifyPlayError(errorMessage);

    }

    /**
     * A detached controller ignores the success. Every success adds its class to readyList, but
     * only the first one during a load changes the status and notifies the listener.
     */
    @Override
    public void adapterDidLoadAdSuccessRewardVideoAd(final ADStrategy strategy) {
        if (proxy == null) {
            return;
        }

        // This strategy's deadline is cancelled even when the load already succeeded or ended.
        handler.removeMessages(strategyTimeoutWhat, strategy);

        PointEntityWindUtils.WindTracking("ready", request, strategy, new PointEntityWindUtils.OnPointEntityExtraInfo() {


            @Override
            public void onAddExtra(Object entity) {
                if (entity instanceof PointEntityWind) {
                    PointEntityWind wmt = (PointEntityWind) entity;

                    wmt.setLoad_id(loadId);
                    wmt.setVlist(getVlist());
                    wmt.setSub_category(String.valueOf(proxy.getLoadReadyCount()));
                }
            }

        });

        // readyList holds class names, so two strategies sharing an adapter class add a single
        // entry.
        String adapterClsName = proxy.getAdapterClsName(strategy);

        if (!readyList.contains(adapterClsName)) {
            readyList.add(adapterClsName);
        }


        SigmobLog.d("adapterDidLoadAdSuccessRewardVideoAd() called with: strategy = [" + strategy + "]");

        // A second success while already Ready, or a success after a timeout or failure, returns
        // here without notifying again.
        if (adStatus == AdStatus.AdStatusReady) {
            SigmobLog.d("has send notify videoAd load success, don't do again");
            return;
        } else if (adStatus != AdStatus.AdStatusLoading) {
            SigmobLog.d("not do videoAd load ad");
            return;
        }

        // Both kinds of deadline are cancelled so neither can later turn this success into a
        // failure.
        adStatus = AdStatus.AdStatusReady;
        handler.removeMessages(strategyTimeoutWhat);
        handler.removeMessages(loadTimeoutWhat);

        notifyLoadSuccess();
    }


    @Override
    public void adapterDidPlayCompleteRewardVideoAdWithStrategy(ADStrategy strategy) {

    }

    @Override
    public void adapterDidPlayEndRewardVideoAdWithStrategy(ADStrategy strategy) {

        notifyPlayEnd();

    }

    /**
     * Preload results are forwarded only while loading; exceptions thrown by the listener are
     * caught and logged.
     */
    @Override
    public void adapterDidRreLoadFailRewardVideoAdWithStrategy(final ADStrategy strategy) {


        if (adStatus != AdStatus.AdStatusLoading) {
            SigmobLog.d("not do videoAd load ad");
            return;
        }

        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (loadListener != null) {
                        loadListener.onVideoAdPreLoadFail(strategy.getSig_placement_id());
                    }
                } catch (Throwable e) {
                    SigmobLog.e(e.getMessage());
                }
            }
        });

    }

    /**
     * Same rule as the preload failure above: forwarded only while loading, with listener
     * exceptions logged.
     */
    @Override
    public void adapterDidRreLoadSuccessRewardVideoAdWithStrategy(final ADStrategy strategy) {
        if (adStatus != AdStatus.AdStatusLoading) {
            SigmobLog.d("not do videoAd load ad");
            return;
        }

        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (loadListener != null) {
                        loadListener.onVideoAdPreLoadSuccess(strategy.getSig_placement_id());
                    }
                } catch (Throwable e) {
                    SigmobLog.e(e.getMessage());
                }
            }
        });

    }

    /**
     * Forwards the start of play and records a "start" point carrying the scene taken from
     * showAd's extra map.
     */
    @Override
    public void adapterDidStartPlayingRewardVideoAdWithStrategy(final ADStrategy strategy) {

        AdSessionService.getInstance().onEvent("start", loadId);

        // 1-based position of the playing strategy, so the third strategy gives 3; a strategy not
        // in the list gives 0.
        final int position = strategies.indexOf(strategy) + 1;


        PointEntityWindUtils.WindTracking("start", request, strategy, new PointEntityWindUtils.OnPointEntityExtraInfo() {


            @Override
            public void onAddExtra(Object entity) {
                if (entity instanceof PointEntityWind) {
                    PointEntityWind wmt = (PointEntityWind) entity;

                    wmt.setLoad_id(loadId);
                    wmt.setVlist(getVlist());
                    wmt.setAd_scene(adScene);
                    wmt.setSub_category(String.valueOf(position));

                }
            }

        });

        SigmobLog.d("adapterDidStartPlayingRewardVideoAdWithStrategy() called with: strategy = [" + strategy + "]");
        notifyPlayStart();


    }


    /**
     * The deadline is armed first and replaces any pending one for this strategy, so even a
     * strategy queued for adapter init fails after loadTimeoutMillis unless it reports back.
     */
    public void adapterLoad(ADStrategy strategy) {


        handler.removeMessages(strategyTimeoutWhat, strategy);
        // obj is the strategy so removeMessages(strategyTimeoutWhat, strategy) can cancel this
        // deadline alone.
        Message msg = new Message();
        msg.what = strategyTimeoutWhat;
        msg.obj = strategy;
        handler.sendMessageDelayed(msg, loadTimeoutMillis);


        WindVideoAdAdapter adapter = getAdapterWithADStrategy(strategy);

        if (adapter != null) {
            try {
                // Only an initialized adapter is asked to load; otherwise the proxy queues the
                // strategy until adapter init completes.
                if (adapter != null && adapter.isInit()) {


                    PointEntityWindUtils.WindTracking("load", request, strategy, new PointEntityWindUtils.OnPointEntityExtraInfo() {


                        @Override
                        public void onAddExtra(Object entity) {
                            if (entity instanceof PointEntityWind) {
                                PointEntityWind wmt = (PointEntityWind) entity;

                                wmt.setLoad_id(loadId);
                                wmt.setVlist(getVlist());
                                wmt.setSub_category(String.valueOf(proxy.getLoadReadyCount()));


                            }
                        }

                    });

                    // The request carries the current loadId into the adapter.
                    request.setLoadId(loadId);
                    adapter.loadAd(request, strategy);

                } else {
                    proxy.addLoadAdQueueWaitAdapterInitComplete(strategy, WindAdRequestController.this);
                    SigmobLog.e(strategy.getName() + " cls: " + strategy.getAdapterClass() + "is not have init success!");

                }
            } catch (Throwable error) {
                // Any exception from the adapter becomes a load failure with code 0, which also
                // starts the next backup.
                adapterDidFailToLoadRewardVideoAdWithStrategy(strategy, new WindAdAdapterError(0, error.getMessage()));

            }
        } else {
            // No adapter could be found or created for this strategy, so it is handed to the proxy
            // queue as well.
            proxy.addLoadAdQueueWaitAdapterInitComplete(strategy, WindAdRequestController.this);
            SigmobLog.e(strategy.getName() + " cls: " + strategy.getAdapterClass() + " can't find adapter !");
        }
    }

    private void notifyPlayEnd() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (showListener != null) {
                    showListener.onVideoAdPlayEnd(placementId);
                }
            }
        });
    }

    private void notifyPlayStart() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (showListener != null) {
                    showListener.onVideoAdPlayStart(placementId);
                }
            }
        });
    }

    /**
     * Rebuilds the names only while strategyNames is empty; later calls return the cached string.
     */
    protected String getVlist() {
        if (TextUtils.isEmpty(strategyNames)) {
            buildStrategyNames();
        }
        return strategyNames;
    }


    /**
     * Asks every cached adapter that is not ready for its strategy to load again. It arms no
     * deadline and leaves adStatus alone; an exception for one strategy is logged and the loop
     * goes on.
     */
    public void autoload() {

        for (ADStrategy str : strategies) {
            try {
                String cls = proxy.getAdapterClsName(str);
                WindVideoAdAdapter adapter = adapterCache.get(cls);

                if (adapter != null && !adapter.isReady(str)) {
                    if (adapter != null) {

                        PointEntityWindUtils.WindTracking("load", request, str, new PointEntityWindUtils.OnPointEntityExtraInfo() {


                            @Override
                            public void onAddExtra(Object entity) {
                                if (entity instanceof PointEntityWind) {
                                    PointEntityWind wmt = (PointEntityWind) entity;

                                    wmt.setLoad_id(loadId);
                                    wmt.setVlist(getVlist());
                                    wmt.setSub_category(String.valueOf(proxy.getLoadReadyCount()));

                                }
                            }

                        });

                        adapter.loadAd(request, str);


                    } else {
                        SigmobLog.e("auto load can't find adapter: " + str.getName() + " cls: " + cls + " failed!");

                    }
                }
            } catch (Throwable e) {
                SigmobLog.e(e.getMessage());
            }
        }
    }

    /**
     * Leaves timers, adapterErrors and readyTime untouched; callers clear those themselves where
     * needed.
     */
    protected void resetStatus() {
        adStatus = AdStatus.AdStatusNone;
        readyList.clear();
    }


    /**
     * Starts the first batch of strategies; for example, with 6 strategies and maxConcurrent 4,
     * indexes 0 to 3 start, backupIndex becomes 4, and two failures then start 4 and 5.
     */
    protected void internalLoadAds() {

        int length = maxConcurrent <= 0 ? strategies.size() : Math.min(strategies.size(), maxConcurrent);

        SigmobLog.d(String.format(" internalLoadAd  length %d, size %d, mMaxConcurrent %d", length, strategies.size(), maxConcurrent));

        backupIndex = length;

        for (int i = 0; i < length; i++) {
            ADStrategy strategy = strategies.get(i);
            SigmobLog.d(" internalLoadAd index " + i + " name " + strategy.getName());

            // Creates and caches the adapter before adapterLoad looks it up again.
            getAdapterWithADStrategy(strategy);

            adapterLoad(strategy);

        }

    }

    /**
     * Does nothing once every strategy has been started.
     */
    private void loadNextBackup() {

        if (backupIndex < strategies.size()) {
            ADStrategy nextstrategy = strategies.get(backupIndex);
            SigmobLog.d(" internalLoadAd backupIndex " + backupIndex + " name " + nextstrategy.getName());
            backupIndex++;
            adapterLoad(nextstrategy);
        }
    }

    /**
     * Drops pending timeouts and any callbacks already posted but not yet run, then detaches
     * listeners and proxy; adapter events and a strategy answer that arrive later are ignored.
     */
    public void destory() {

        // Drops pending timeouts and posted runnables before the listeners are cleared.
        handler.removeCallbacksAndMessages(null);
        adapterCache.clear();

        loadListener = null;
        proxy = null;
        showListener = null;
        initListener = null;
        adapterCache = null;
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        SigmobLog.w("lid " + request.getLoadId() + " pid " + request.getPlacementId() + "finalize");
    }

    public AdStatus getAdStatus() {
        return adStatus;
    }

    public WindVideoAdAdapter getAdapterWithADStrategy(ADStrategy str) {


        // Requires a live proxy; this runs only before destory().
        String cls = proxy.getAdapterClsName(str);

        WindVideoAdAdapter adapter = null;
        // Returns the cached adapter for the strategy's class, creates one when none is cached,
        // and returns null for an empty class name or a failed creation.
        if (!TextUtils.isEmpty(cls)) {

            adapter = getAdapterWithClsName(cls);

            if (adapter == null) {
                adapter = initializeChannelAdapter(str);
            }
        }

        return adapter;
    }

    public WindVideoAdAdapter getAdapterWithClsName(String cls) {
        return adapterCache.get(cls);
    }

    /**
     * Collects the cached adapter for each strategy, whether or not it is ready; the same adapter
     * appears once per strategy that maps to its class.
     */
    public List<WindVideoAdAdapter> getReadyAdapter() {
        List<WindVideoAdAdapter> list = new ArrayList<>();
        for (ADStrategy str : strategies) {
            String cls = proxy.getAdapterClsName(str);

            WindVideoAdAdapter adapter = getAdapterWithClsName(cls);
            if (adapter != null) {
                list.add(adapter);
            }
        }
        return list;
    }

    /**
     * Picks the adapter to show: the first strategy, in order, whose class is in readyList and
     * whose adapter reports isReady for it.
     */
    public void getReadyAdapter(onFindReadyAdapterLister lister) {


        // The empty checks apply only in Ready state; in any other state it logs and still scans
        // the strategies below.
        if (adStatus != AdStatus.AdStatusReady) {
            SigmobLog.e("adStatus not ready  is " + adStatus);
        } else {
            if (strategies.isEmpty()) {

                SigmobLog.e("strategies is empty");

                if (lister != null) {
                    lister.onFailed(STRATEGY_EMPTY_KEY);
                }
                return;

            }
            if (readyList.isEmpty()) {

                SigmobLog.e("readyList is empty");
                if (lister != null) {
                    lister.onFailed(READY_EMPTY_KEY);
                }
                return;

            }
        }

        WindVideoAdAdapter tmpAdapter = null;

        for (ADStrategy str : strategies) {


            String cls = proxy.getAdapterClsName(str);

            // A strategy counts only when its class is in readyList and the cached adapter is
            // ready for that exact strategy.
            if (!TextUtils.isEmpty(cls) && readyList.contains(cls)) {
                tmpAdapter = getAdapterWithClsName(cls);

                if (tmpAdapter != null && tmpAdapter.isReady(str)) {

                    SigmobLog.i("getReadyAdapter isReady true " + str.getAdapterClass() + "load Id " + loadId);
                } else {
                    SigmobLog.i("getReadyAdapter isReady false " + str.getAdapterClass() + "load Id " + loadId);
                    tmpAdapter = null;
                }
            }


            // Copied into a final local so the tracking callback sees this strategy's result; "1"
            // marks a ready candidate, "0" one that is not.
            final WindVideoAdAdapter capturedAdapter = tmpAdapter;

            PointEntityWindUtils.WindTracking("request", request, str, new PointEntityWindUtils.OnPointEntityExtraInfo() {


                @Override
                public void onAddExtra(Object entity) {
                    if (entity instanceof PointEntityWind) {
                        PointEntityWind wmt = (PointEntityWind) entity;


                        wmt.setLoad_id(loadId);
                        wmt.setSub_category(capturedAdapter != null ? "1" : "0");
                        wmt.setVlist(getVlist());


                    }
                }

            });

            // The first ready strategy gets an "sdkopen" point and ends the scan; strategies after
            // it get no "request" point.
            if (tmpAdapter != null && lister != null) {

                PointEntityWindUtils.WindTracking("sdkopen", request, str, new PointEntityWindUtils.OnPointEntityExtraInfo() {


                    @Override
                    public void onAddExtra(Object entity) {
                        if (entity instanceof PointEntityWind) {
                            PointEntityWind wmt = (PointEntityWind) entity;


                            wmt.setLoad_id(loadId);
                            wmt.setVlist(getVlist());
                        }
                    }

                });


                lister.onSuccess(tmpAdapter, str);
                return;
            }

        }

        // The scan found no ready strategy, so the caller receives READY_EMPTY_KEY.
        if (lister != null) {
            lister.onFailed(READY_EMPTY_KEY);
        }

        return;
    }

    public List<String> getReadyList() {
        return readyList;
    }


    public List<ADStrategy> getStrategies() {
        return strategies;
    }

    /**
     * Returns the cached adapter for the strategy's class after calling its reset, or else creates
     * one by reflection. Any exception is logged and the method returns null.
     */
    public WindVideoAdAdapter initializeChannelAdapter(ADStrategy s) {
        String adaperCls = proxy.getAdapterClsName(s);
        WindVideoAdAdapter adapter = getAdapterWithClsName(adaperCls);

        if (adapter != null) {
            adapter.reset();
            SigmobLog.d("find already initialize Adapter: " + s.getName());
        } else {
            try {
                Class cls = Class.forName(adaperCls);
                // Only a class whose direct superclass is WindVideoAdAdapter is created; for any
                // other class the method returns null without logging.
                if (cls.getSuperclass() == WindVideoAdAdapter.class) {

                    PointEntityWindUtils.WindTracking("init", request, s, new PointEntityWindUtils.OnPointEntityExtraInfo() {


                        @Override
                        public void onAddExtra(Object entity) {
                            if (entity instanceof PointEntityWind) {
                                PointEntityWind wmt = (PointEntityWind) entity;

                                wmt.setLoad_id(loadId);
                            }
                        }

                    });


                    // Each new adapter gets its own bridge whose init, load and show listeners
                    // route its callbacks to the owner's init listener and to this controller.
                    WindVideoAdBridge vabridge = WindVideoAdBridge.Bridge();
                    vabridge.setAdBridgeInitListener(initListener);
                    vabridge.setOptions(s.getOptions());
                    vabridge.setAdBridgeLoadListener(this);
                    vabridge.setAdBridgeShowListener(this);
                    adapter = (WindVideoAdAdapter) cls.newInstance();
                    SigmobLog.e("initializeChannelAdapter " + adapter + " id " + placementId);
                    adapter.initWithWADRewardVideoAdConnector(vabridge);
                    // Init runs with the app context and strategy; completion may come later,
                    // which is why adapterLoad checks isInit and otherwise queues.
                    adapter.initializeSdk(WindAds.sharedAds().getContext(), s);

                    if (WindAdLifecycleManager.getInstance() != null) {
                        WindAdLifecycleManager.getInstance().addLifecycleListener(adapter);
                    }

                    // Cached only after a successful setup, so an adapter whose init threw is not
                    // stored.
                    adapterCache.put(adaperCls, adapter);

                    SigmobLog.i("initializeSdk: " + s.getName() + " cls: " + adaperCls + "success");

                }
            } catch (Throwable error) {
                // Creation failures of any kind are swallowed here; callers see only a null
                // adapter.
                SigmobLog.e("can't init adapter", error);

            }
        }

        return adapter;
    }

    /**
     * True when any strategy's class is in readyList and its adapter reports ready for that
     * strategy; an exception anywhere gives false.
     */
    public boolean isReady() {

        boolean ready = false;

        try {

            for (ADStrategy str : strategies) {


                String className = proxy.getAdapterClsName(str);

                if (readyList != null && !TextUtils.isEmpty(className) && readyList.contains(className)) {

                    // May create an adapter when the class is not cached yet, though a class in
                    // readyList normally already has one.
                    WindVideoAdAdapter windVideoAdAdapter = getAdapterWithADStrategy(str);

                    if (windVideoAdAdapter != null && windVideoAdAdapter.isReady(str)) {
                        ready = true;
                        SigmobLog.i("isReady true " + str.getAdapterClass() + "load Id " + loadId);
                        break;

                    }
                }
            }

        } catch (Throwable throwable) {
            ready = false;
        }


        return ready;
    }

    /**
     * The checks run in a fixed order: the load interval is tested first, so a recent load blocks
     * even while playing. For example, with a load period of 5000 ms and a load 2 s ago the result
     * is LoadInterval.
     */
    public WindFilter judgeWhetherExcuteLoadRequest() {
        // load interval
        WindFilter tmpWindAdFilter = WindFilter.WindFilterKeepGoing;

        if (SDKConfig.sharedInstance().getLoadPeriodTime() + loadStartTime > System.currentTimeMillis()) {
            tmpWindAdFilter = WindFilter.WindFilterLoadInterval;
            SigmobLog.e("load interval Time error");
        }
        else if (adStatus == AdStatus.AdStatusClick
                || adStatus == AdStatus.AdStatusClose
                || adStatus == AdStatus.AdStatusPlaying) {

            // Click, close and play states block a new load until a close or play failure resets
            // the status.
            tmpWindAdFilter = WindFilter.WindFilterPlayBreak;
        } else if (adStatus == AdStatus.AdStatusLoading) {

            tmpWindAdFilter = WindFilter.WindFilterLoadingBreak;
        } else if (SDKConfig.sharedInstance().getLoadExpired() + readyTime > System.currentTimeMillis()) {
            SigmobLog.e("Ad is Ready,you can play it directly. ");
            tmpWindAdFilter = WindFilter.WindFilterReadyLoadInterval;
        }

        return tmpWindAdFilter;
    }

    /**
     * Admits a load only after SDK init and consent checks, then lets the filter choose between a
     * fresh fetch, reuse of the last strategies, or rejection.
     */
    public void loadAd() {


        // Before init the call fails at once and is counted as an init filter; no strategy request
        // is made.
        if (!WindAds.isInited) {
            SigmobLog.e("WindAds not initialize");
            initFilterCount++;

            filterCount++;
            PointEntityWindError mtError = PointEntityWindError.WindError("load", WindAdError.ERROR_SIGMOB_NOT_INIT.getErrorCode(), "WindVideoAdRequest can't is null");
            mtError.setAdtype(String.valueOf(1));
            mtError.commit();

            notifyLoadFailed(WindAdError.ERROR_SIGMOB_NOT_INIT);
            return;
        }


        WindConsentStatus gdprStatus = WindAds.sharedAds().getUserGDPRConsentStatus();

        // Consent blocks loading when it is denied, or when it is unknown and the SDK config marks
        // the user as inside the GDPR region.
        if (gdprStatus == WindConsentStatus.DENIED || (gdprStatus == WindConsentStatus.UNKNOW && SDKConfig.sharedInstance().is_gdpr_region())) {

            SigmobLog.e(WindAdError.ERROR_SIGMOB_GDPR_DENIED.toString());

            PointEntityWindUtils.WindError("load", request, null, WindAdError.ERROR_SIGMOB_GDPR_DENIED.getErrorCode(), WindAdError.ERROR_SIGMOB_GDPR_DENIED.getMessage(), null);


            notifyLoadFailed(WindAdError.ERROR_SIGMOB_GDPR_DENIED);


            gdprFilterCount++;
            filterCount++;
            return;
        }


        // Rejected calls only increment counters and log; the listener receives no callback for
        // them.
        WindFilter windFilter = judgeWhetherExcuteLoadRequest();
        switch (windFilter) {
            case WindFilterKeepGoing:
                SigmobLog.i("WindFilterKeepGoing");
                loadAd(false);
                break;
            case WindFilterLoadingBreak:
                filterCount++;
                loadingFilterCount++;
                SigmobLog.e("WindFilterLoadingBreak " + request.getPlacementId());
                break;
            case WindFilterPlayBreak:
                filterCount++;
                playFilterCount++;
                SigmobLog.e("WindFilterPlayBreak " + request.getPlacementId());
                break;
            case WindFilterLoadInterval:
                filterCount++;
                intervalFilterCount++;
                SigmobLog.e("WindFilterLoadInterval " + request.getPlacementId());
                break;
            case WindFilterReadyLoadInterval:
                SigmobLog.i("WindFilterReadyLoadInterval");
                loadAd(true);
                break;
        }
    }

    /**
     * Starts a new load cycle: clears the previous ready set and errors, takes a new loadId, and
     * arms the whole-load deadline from SDKConfig. true reuses the current strategies, false
     * fetches new ones.
     */
    public void loadAd(boolean useLastStrag) {
        resetStatus();
        adapterErrors.clear();

        loadStartTime = System.currentTimeMillis();
        loadId = UUID.randomUUID().toString();
        AdSessionService.getInstance().onEvent("load", loadId);


        // Loading must be set before any adapter starts, since success and failure callbacks act
        // only in this state.
        adStatus = AdStatus.AdStatusLoading;
        long interval =
                SDKConfig.sharedInstance()
                        .loadAdTimeout();
        Message message = new Message();
        message.what = loadTimeoutWhat;
        handler.sendMessageDelayed(message, interval);

        // Called directly on the caller's thread, unlike the posted notifications.
        loadListener.onVideoAdLoadStart(placementId);


        // The "request" point carries the filter counts since the last real load; they are zeroed
        // right after it is committed.
        PointEntityWind pointEntityWind = PointEntityWind.WindTracking("request", request.getPlacementId(), String.valueOf(request.getAdType()));
        pointEntityWind.setLoad_count(String.valueOf(filterCount));
        pointEntityWind.setLoading_filters(String.valueOf(loadingFilterCount));
        pointEntityWind.setGdpr_filters(String.valueOf(gdprFilterCount));
        pointEntityWind.setPlaying_filters(String.valueOf(playFilterCount));
        pointEntityWind.setInterval_filters(String.valueOf(intervalFilterCount));

        pointEntityWind.setLoad_id(loadId);
        pointEntityWind.setInit_filters(String.valueOf(initFilterCount));
        pointEntityWind.setSub_category(String.valueOf(proxy.getLoadReadyCount()));
        pointEntityWind.commit();
        filterCount = 0;

        loadingFilterCount = 0;
        gdprFilterCount = 0;

        playFilterCount = 0;
        intervalFilterCount = 0;
        initFilterCount = 0;


        // A fresh fetch clears strategies and readyTime first; reuse restarts loads on the list
        // already held.
        if (!useLastStrag) {
            SigmobLog.i("load ad not use lastStrargy loadId " + loadId);
            strategies.clear();

            readyTime = 0;
            requestStrategies();
        } else {
            SigmobLog.i("load ad use lastStrargy loadId " + loadId);
            internalLoadAds();

        }


    }

    /**
     * Posted so the app hears of success on the main thread.
     */
    private void notifyLoadSuccess() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (loadListener != null) {
                    loadListener.onVideoAdLoadSuccess(placementId);
                }
            }
        });
        SigmobLog.i("notify VideoAd Load Success");
    }

    /**
     * Registers cached adapters for lifecycle events and records window insets from the activity,
     * then plays the first ready adapter or reports a play error.
     */
    public void showAd(final Activity activity, final HashMap<String, String> extra) {


        if (activity != null) {


            for (String key : adapterCache.keySet()) {
                WindVideoAdAdapter windVideoAdAdapter = adapterCache.get(key);
                WindAdLifecycleManager.getInstance().addLifecycleListener(windVideoAdAdapter);
            }


            // getRootWindowInsets exists from API 23, hence the version check.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {


                WindowInsets rootWindowInsets = activity.getWindow().getDecorView().getRootWindowInsets();
                if (rootWindowInsets != null) {
                    DeviceInfo.getInstance().setWindowInsets(rootWindowInsets);
                }


            }

        }


        // Each failure reason maps to its own play error; an unrecognised reason is treated like a
        // missing adapter.
        getReadyAdapter(new onFindReadyAdapterLister() {
            @Override
            public void onFailed(String error) {
                switch (error) {
                    case READY_EMPTY_KEY:
                        notifyPlayError(WindAdError.ERROR_SIGMOB_NOT_READY);
                        reportWindError("play", null, WindAdError.ERROR_SIGMOB_NOT_READY.getErrorCode(), WindAdError.ERROR_SIGMOB_NOT_READY.getMessage());
                        break;
                    case NOT_ADAPTER_KEY:
                        notifyPlayError(WindAdError.ERROR_SIGMOB_NOT_FOUD_ADAPTER);
                        reportWindError("play", null, WindAdError.ERROR_SIGMOB_NOT_FOUD_ADAPTER.getErrorCode(), WindAdError.ERROR_SIGMOB_NOT_FOUD_ADAPTER.getMessage());
                        break;
                    case STRATEGY_EMPTY_KEY:
                        notifyPlayError(WindAdError.ERROR_REQUEST_APP_NOT_SET_STRATEGY);
                        reportWindError("play", null, WindAdError.ERROR_REQUEST_APP_NOT_SET_STRATEGY.getErrorCode(), WindAdError.ERROR_REQUEST_APP_NOT_SET_STRATEGY.getMessage());
                        break;
                    default:
                        notifyPlayError(WindAdError.ERROR_SIGMOB_NOT_FOUD_ADAPTER);
                        reportWindError("play", null, WindAdError.ERROR_SIGMOB_NOT_FOUD_ADAPTER.getErrorCode(), WindAdError.ERROR_SIGMOB_NOT_FOUD_ADAPTER.getMessage());
                        break;
                }

            }

            @Override
            public void onSuccess(WindVideoAdAdapter adapter, ADStrategy strategy) {
                if (adapter != null) {
                    // Switching to Playing clears readyList and blocks new loads until the ad
                    // closes or fails to play.
                    resetStatus();
                    adStatus = AdStatus.AdStatusPlaying;
                    request.setLoadId(loadId);
                    strategy.setSig_load_id(loadId);
                    // The "ad_scene" entry becomes the scene sent on the "start" point, and the
                    // whole extra map is added to the strategy's options before play.
                    if (extra != null) {
                        adScene = extra.get("ad_scene");
                        strategy.addOptions(extra);
                    } else {
                        adScene = null;
                    }
                    adapter.presentRewardVideoAd(activity, strategy);
                } else {
                    reportWindError("play", null, WindAdError.ERROR_REQUEST_APP_NOT_SET_STRATEGY.getErrorCode(), WindAdError.ERROR_REQUEST_APP_NOT_SET_STRATEGY.getMessage());
                    notifyPlayError(WindAdError.ERROR_SIGMOB_NOT_FOUD_ADAPTER);
                }
            }
        });

    }

}
