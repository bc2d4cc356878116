/*
 * Stand-in for a channel adapter, the SDK of an ad network, which is not rebuilt here. It is inited at
 * once. A load answers through the bridge on the main looper as the strategy's options say: "load"
 * "success", "fail" (with the adapter error code in "code"), or "none" for no answer at all. Presenting
 * plays start, end and a close with the reward validated.
 */
package stubs;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.sigmob.sdk.common.models.ADStrategy;
import com.sigmob.windad.WindAdAdapterError;
import com.sigmob.windad.WindAdRequest;
import com.sigmob.windad.base.WindVideoAdAdapter;

import java.util.HashSet;
import java.util.Set;

public class RewardVideoAdapter extends WindVideoAdAdapter {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Set<ADStrategy> ready = new HashSet<>();
    private boolean init;

    @Override
    public void initializeSdk(Context context, ADStrategy strategy) {
        init = true;
    }

    @Override
    public boolean isInit() {
        return init;
    }

    @Override
    public boolean isReady(ADStrategy strategy) {
        return ready.contains(strategy);
    }

    @Override
    public void loadAd(WindAdRequest request, final ADStrategy strategy) {
        final String load = strategy.getOptions().get("load");
        if ("success".equals(load)) {
            handler.post(() -> {
                ready.add(strategy);
                bridge.adapterDidLoadAdSuccessRewardVideoAd(strategy);
            });
        } else if ("fail".equals(load)) {
            final int code = Integer.parseInt(strategy.getOptions().get("code"));
            handler.post(() -> bridge.adapterDidFailToLoadRewardVideoAdWithStrategy(strategy,
                    new WindAdAdapterError(code, strategy.getName() + " has no ad")));
        }
    }

    @Override
    public void presentRewardVideoAd(Activity activity, final ADStrategy strategy) {
        ready.remove(strategy);
        handler.post(() -> {
            bridge.adapterDidStartPlayingRewardVideoAdWithStrategy(strategy);
            bridge.adapterDidPlayEndRewardVideoAdWithStrategy(strategy);
            bridge.adapterDidCloseRewardVideoAdWithStrategy(strategy, true);
        });
    }

    @Override
    public void reset() {
        ready.clear();
    }
}
