/*
 * What the app receives when the ad closes: ad type, placement and whether the reward holds. All
 * fields are final, so an instance never changes after it is built.
 */
package com.sigmob.windad.rewardedVideo;

public class WindRewardInfo {

    private final int adType;
    private final String placementId;
    private final boolean reward;

    public WindRewardInfo(int adType, String placementId, boolean reward) {
        this.adType = adType;
        this.placementId = placementId;
        this.reward = reward;
    }

    /**
     * True when the channel validated the reward.
     */
    public boolean isReward() {
        return reward;
    }

    @Override
    public String toString() {
        return "WindRewardInfo{adType=" + adType + ", placementId='" + placementId + "', reward=" + reward + "}";
    }
}
