/*
 * Gson fills both public fields from the answer's config object; keys that are absent stay at 0.
 */
package com.sigmob.sdk.common.network;

/**
 * The load settings of a strategy answer; 0 means not set.
 */
public class StrategyConfig {
    public int maxConcurrent;
    public int timeoutSeconds;
}
