// Stand-in for the AMap location SDK's com.amap.api.location.core.AMapLocException: a fix's outcome,
// error code 0 for a good fix.
package com.amap.api.location.core;

public class AMapLocException extends Exception {
    public static final int ERROR_CODE_FAILURE = 1;

    private final int errorCode;

    public AMapLocException() {
        errorCode = 0;
    }

    public AMapLocException(String message) {
        super(message);
        errorCode = ERROR_CODE_FAILURE;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
