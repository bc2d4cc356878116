/*
 * The errors the app receives, each with a fixed code and a default message. Callbacks name the
 * constant and the app reads its message.
 */
package com.sigmob.windad;

public enum WindAdError {

    ERROR_SIGMOB_NOT_INIT(1001, "WindAds is not started"),
    ERROR_SIGMOB_GDPR_DENIED(1002, "the user's consent does not allow ads"),
    ERROR_SIGMOB_STRATEGY_EMPTY(1003, "no strategy for the placement"),
    ERROR_REQUEST_APP_NOT_SET_STRATEGY(1004, "the app has set no strategy for the placement"),
    ERROR_SIGMOB_NOT_FOUD_ADAPTER(1005, "no channel adapter found"),
    ERROR_SIGMOB_AD_TIME_OUT(1006, "ad load timed out"),
    RTB_SIG_DSP_NO_ADS_ERROR(1007, "no channel has an ad"),
    ERROR_SIGMOB_NOT_READY(1008, "ad is not ready"),
    ERROR_SIGMOB_AD_PLAY(1009, "ad failed to play");

    private final int errorCode;
    /**
     * Not final, so setMessage can replace it. Each enum constant is a single shared instance, so
     * every later reader of that constant sees the new message.
     */
    private String message;

    WindAdError(int errorCode, String message) {
        this.errorCode = errorCode;
        this.message = message;
    }

    /**
     * The constant with this code, or null when no constant has it.
     */
    public static WindAdError getWindAdError(int code) {
        // Scans the nine constants in order. Their codes are all different, so at most one
        // matches. An adapter code such as 3001 returns null.
        for (WindAdError error : values()) {
            if (error.errorCode == code) {
                return error;
            }
        }
        return null;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return "WindAdError{errorCode=" + errorCode + ", message='" + message + "'}";
    }
}
