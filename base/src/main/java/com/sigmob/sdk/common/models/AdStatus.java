/*
 * The stages an ad moves through: none, loading, ready, playing, click and close.
 */
package com.sigmob.sdk.common.models;

public enum AdStatus {
    AdStatusNone,
    AdStatusLoading,
    AdStatusReady,
    AdStatusPlaying,
    AdStatusClick,
    AdStatusClose
}
