/*
 * The point for load and show events. It adds sub-category, scene, load count and filter counts to
 * the common fields. All of these are strings, so the JSON holds them as strings, not numbers.
 */
package com.sigmob.sdk.common.mta;

public class PointEntityWind extends PointEntityCommon {

    private String sub_category;
    private String ad_scene;
    private String load_count;
    /**
     * The tests read load_count, loading_filters, playing_filters and interval_filters from each
     * request point and compare them as decimal text.
     */
    private String loading_filters;
    private String gdpr_filters;
    private String playing_filters;
    private String interval_filters;
    private String init_filters;

    private PointEntityWind(String category) {
        super(category);
    }

    /**
     * The constructor is private, so this factory is the only way to create the point, and it
     * always sets placement and ad type. The category given here becomes the point's category key.
     */
    public static PointEntityWind WindTracking(String category, String placementId, String adType) {
        PointEntityWind entity = new PointEntityWind(category);
        entity.setPlacement_id(placementId);
        entity.setAdtype(adType);
        return entity;
    }

    public void setSub_category(String sub_category) {
        this.sub_category = sub_category;
    }

    public void setAd_scene(String ad_scene) {
        this.ad_scene = ad_scene;
    }

    public void setLoad_count(String load_count) {
        this.load_count = load_count;
    }

    public void setLoading_filters(String loading_filters) {
        this.loading_filters = loading_filters;
    }

    public void setGdpr_filters(String gdpr_filters) {
        this.gdpr_filters = gdpr_filters;
    }

    public void setPlaying_filters(String playing_filters) {
        this.playing_filters = playing_filters;
    }

    public void setInterval_filters(String interval_filters) {
        this.interval_filters = interval_filters;
    }

    public void setInit_filters(String init_filters) {
        this.init_filters = init_filters;
    }
}
