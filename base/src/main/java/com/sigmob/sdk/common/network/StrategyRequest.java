/*
 * Builds a JSON body of adType, placementId and userId, POSTs it on a new thread named
 * StrategyRequest, and reads the whole reply as UTF-8. Every outcome is posted once to a Handler
 * on the main looper, so the listener always runs there. A failure can be a non-200 HTTP status, a
 * nonzero code in the answer, or any exception, and each reaches onErrorResponse with its own kind
 * of code.
 */
package com.sigmob.sdk.common.network;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.sigmob.sdk.common.models.ADStrategy;
import com.sigmob.sdk.common.serialize.ObjectSerializer;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Asks the strategy server for a placement's strategies. The request runs on its own thread and the
 * listener is called on the main looper.
 */
public class StrategyRequest {

    /**
     * Code given to onErrorResponse when the server could not be reached or its answer not read.
     */
    public static final int IO_ERROR_CODE = -1;

    public interface Listener {
        void onSuccess(List<ADStrategy> strategies, StrategyConfig config, String strategy);

        /**
         * strategy is the raw body, or null when no body was read, and len is its length, 0 when
         * null. errorCode is the HTTP status, the answer's code, or IO_ERROR_CODE.
         */
        void onErrorResponse(String strategy, int len, int errorCode, String msg);
    }

    /**
     * The server's answer: code 0 carries the strategies and the config.
     */
    private static class Response {
        int code;
        String message;
        List<ADStrategy> strategies;
        StrategyConfig config;
    }

    public static void send(final String url, final int adType, final String placementId, final String userId, final Listener listener) {
        // Created on the calling thread before the worker starts, bound to the main looper
        // whichever thread later posts to it.
        final Handler handler = new Handler(Looper.getMainLooper());

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Map<String, Object> params = new HashMap<>();
                    params.put("adType", adType);
                    params.put("placementId", placementId);
                    params.put("userId", userId);

                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                    try (OutputStream out = connection.getOutputStream()) {
                        out.write(ObjectSerializer.serialize(params).getBytes(StandardCharsets.UTF_8));
                    }

                    // getResponseCode sends the request and reads the status. Any status other
                    // than 200 fails without reading the body, and the status and its reason
                    // phrase become the error.
                    int status = connection.getResponseCode();
                    if (status != HttpURLConnection.HTTP_OK) {
                        postError(handler, listener, null, status, connection.getResponseMessage());
                        return;
                    }

                    final String body;
                    try (InputStream in = connection.getInputStream()) {
                        // The whole body is kept as one string because both onSuccess and the
                        // error callback pass it on raw.
                        body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                    }
                    // Unknown keys are ignored and missing ones keep their defaults, so an answer
                    // without a code key counts as code 0, a success. Malformed JSON throws and
                    // lands in the catch.
                    Response response = new Gson().fromJson(body, Response.class);

                    // In the tests, the paused placement answers code 999 with the message
                    // "placement paused", and the load then fails with
                    // ERROR_SIGMOB_STRATEGY_EMPTY.
                    if (response.code != 0) {
                        postError(handler, listener, body, response.code, response.message);
                        return;
                    }

                    // A missing list or config is replaced by an empty one, so onSuccess never
                    // receives null. An empty strategy list still arrives as a success.
                    final List<ADStrategy> strategies = response.strategies != null ? response.strategies : new ArrayList<ADStrategy>();
                    final StrategyConfig config = response.config != null ? response.config : new StrategyConfig();
                    // Posted rather than called, so it runs on the main looper; under Robolectric
                    // that happens only when the looper is idled.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onSuccess(strategies, config, body);
                        }
                    });
                } catch (Exception e) {
                    // Catches connection, stream and parse failures alike. The tests stop the
                    // server and get java.net.ConnectException here. The body is null even if one
                    // was read.
                    postError(handler, listener, null, IO_ERROR_CODE, e.toString());
                }
            }
        }, "StrategyRequest").start();
    }

    /**
     * Posts the error so that error callbacks run on the main looper, like success.
     */
    private static void postError(Handler handler, final Listener listener, final String body, final int errorCode, final String msg) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onErrorResponse(body, body != null ? body.length() : 0, errorCode, msg);
            }
        });
    }
}
