/*
 * One shared Gson instance, safe to use across threads, turns request bodies and tracking points
 * into JSON.
 */
package com.sigmob.sdk.common.serialize;

import com.google.gson.Gson;

public class ObjectSerializer {

    private static final Gson gson = new Gson();

    /**
     * The object as JSON.
     */
    public static String serialize(Object object) {
        return gson.toJson(object);
    }
}
