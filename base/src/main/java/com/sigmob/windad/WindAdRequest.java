/*
 * Describes one ad request: a fixed placement, user and ad type, plus a load id set after
 * construction. In the tests, every tracking point from one load carries that same load id.
 */
package com.sigmob.windad;

public class WindAdRequest {

    private final String placementId;
    private final String userId;
    private final int adType;
    /**
     * Null until set. Only this field changes, so one request serves a controller across repeated
     * loads.
     */
    private String loadId;

    /**
     * adType 1 is the rewarded video.
     */
    public WindAdRequest(String placementId, String userId, int adType) {
        this.placementId = placementId;
        this.userId = userId;
        this.adType = adType;
    }

    public String getPlacementId() {
        return placementId;
    }

    public String getUserId() {
        return userId;
    }

    public int getAdType() {
        return adType;
    }

    public String getLoadId() {
        return loadId;
    }

    public void setLoadId(String loadId) {
        this.loadId = loadId;
    }
}
