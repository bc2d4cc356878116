/*
 * All three entry points end in commit, which copies the channel fields from the strategy, then
 * calls the caller's hook, then logs the point, so the hook sees the channel fields and can
 * overwrite them. The hook receives the entity as an Object and must cast it to the class it
 * expects.
 */
package com.sigmob.windad.common;

import com.sigmob.sdk.common.models.ADStrategy;
import com.sigmob.sdk.common.mta.PointEntityCommon;
import com.sigmob.sdk.common.mta.PointEntityWind;
import com.sigmob.sdk.common.mta.PointEntityWindError;
import com.sigmob.windad.WindAdRequest;

/**
 * Builds a tracking point from a request (and a strategy when given), lets the caller add to it, and
 * commits it.
 */
public class PointEntityWindUtils {

    public interface OnPointEntityExtraInfo {
        void onAddExtra(Object entity);
    }

    public static void WindTracking(String category, WindAdRequest request, ADStrategy strategy, OnPointEntityExtraInfo extra) {
        PointEntityWind entity = PointEntityWind.WindTracking(category, request.getPlacementId(), String.valueOf(request.getAdType()));
        commit(entity, strategy, extra);
    }

    public static void WindInit(String category, WindAdRequest request, OnPointEntityExtraInfo extra) {
        // A point without a strategy, so channel and channel_placement_id stay out of the JSON.
        WindTracking(category, request, null, extra);
    }

    public static void WindError(String category, WindAdRequest request, ADStrategy strategy, int code, String msg, OnPointEntityExtraInfo extra) {
        PointEntityWindError entity = PointEntityWindError.WindError(category, code, msg);
        // The error point is built without a placement, so placement and ad type are set here,
        // matching what the factory sets in WindTracking.
        entity.setPlacement_id(request.getPlacementId());
        entity.setAdtype(String.valueOf(request.getAdType()));
        commit(entity, strategy, extra);
    }

    private static void commit(PointEntityCommon entity, ADStrategy strategy, OnPointEntityExtraInfo extra) {
        // strategy may be null, as from WindInit. request must not be null, since its getters are
        // called before this point.
        if (strategy != null) {
            entity.setChannel(strategy.getName());
            entity.setChannel_placement_id(strategy.getPlacement_id());
        }
        if (extra != null) {
            extra.onAddExtra(entity);
        }
        entity.commit();
    }
}
