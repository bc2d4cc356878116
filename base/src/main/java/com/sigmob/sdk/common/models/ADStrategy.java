/*
 * Gson fills this from the strategy server's JSON, so the field names are the JSON keys and those
 * fields have no setters. Only options and sig_load_id change after parsing.
 */
package com.sigmob.sdk.common.models;

import java.util.HashMap;

/**
 * One strategy of the strategy server's answer: a channel, its placement and the adapter that loads it.
 */
public class ADStrategy {

    private String name;
    private String placement_id;
    private String sig_placement_id;
    private String adapterClass;
    private HashMap<String, String> options;
    private String sig_load_id;

    public String getName() {
        return name;
    }

    public String getPlacement_id() {
        return placement_id;
    }

    public String getSig_placement_id() {
        return sig_placement_id;
    }

    public String getAdapterClass() {
        return adapterClass;
    }

    public HashMap<String, String> getOptions() {
        return options;
    }

    public void addOptions(HashMap<String, String> extra) {
        // Creates the map on first use and then merges into it, so a key given again replaces its
        // earlier value. The show extras arrive here, which is how ad_scene reaches the options in
        // the test.
        if (options == null) {
            options = new HashMap<>();
        }
        options.putAll(extra);
    }

    public void setSig_load_id(String sig_load_id) {
        this.sig_load_id = sig_load_id;
    }
}
