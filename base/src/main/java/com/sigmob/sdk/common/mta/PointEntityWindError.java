/*
 * An error point: the common fields plus an error code and message fixed at construction. The
 * tests treat a point as an error when it has the key error_code.
 */
package com.sigmob.sdk.common.mta;

public class PointEntityWindError extends PointEntityCommon {

    private final int error_code;
    private final String error_message;

    private PointEntityWindError(String category, int errorCode, String errorMessage) {
        super(category);
        this.error_code = errorCode;
        this.error_message = errorMessage;
    }

    public static PointEntityWindError WindError(String category, int code, String msg) {
        return new PointEntityWindError(category, code, msg);
    }
}
