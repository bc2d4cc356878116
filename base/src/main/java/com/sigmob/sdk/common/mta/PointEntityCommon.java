/*
 * Subclasses add their own fields. Gson writes every non-null field of the class and its
 * superclasses, so any setter left uncalled simply leaves that key out of the logged JSON.
 */
package com.sigmob.sdk.common.mta;

import com.sigmob.logger.SigmobLog;
import com.sigmob.sdk.common.serialize.ObjectSerializer;

/**
 * A tracking point: the fields every point has. The tracking server is an ad service that is not
 * part of this library, so commit() writes the point as one JSON line to the log.
 */
public class PointEntityCommon {

    private final String category;
    /**
     * Taken once, at construction, so it marks when the point was built rather than when it was
     * committed.
     */
    private final long timestamp;
    private String placement_id;
    private String adtype;
    private String load_id;
    private String vlist;
    private String channel;
    private String channel_placement_id;

    protected PointEntityCommon(String category) {
        this.category = category;
        this.timestamp = System.currentTimeMillis();
    }

    public void setPlacement_id(String placement_id) {
        this.placement_id = placement_id;
    }

    public void setAdtype(String adtype) {
        this.adtype = adtype;
    }

    public void setLoad_id(String load_id) {
        this.load_id = load_id;
    }

    public void setVlist(String vlist) {
        this.vlist = vlist;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setChannel_placement_id(String channel_placement_id) {
        this.channel_placement_id = channel_placement_id;
    }

    public void commit() {
        // The line starts with "point" and a space. WindAdRequestControllerTest strips that prefix
        // before parsing the JSON, so changing it breaks the tests' reading of the points.
        SigmobLog.i("point " + ObjectSerializer.serialize(this));
    }
}
