/*
 * What a channel adapter reports when a load or play fails: the adapter's own code and message.
 * Adapter codes such as 3001 fall outside WindAdError's codes.
 */
package com.sigmob.windad;

public class WindAdAdapterError {

    private final int errorCode;
    private final String message;

    public WindAdAdapterError(int errorCode, String message) {
        this.errorCode = errorCode;
        this.message = message;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "WindAdAdapterError{errorCode=" + errorCode + ", message='" + message + "'}";
    }
}
