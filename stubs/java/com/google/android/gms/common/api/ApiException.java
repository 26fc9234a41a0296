package com.google.android.gms.common.api;

/** Stand-in for Google Play services' ApiException (not served here). */
public class ApiException extends Exception {
    /**
     * Takes a message here; the library's constructor takes a Status.
     */
    public ApiException(String message) {
        super(message);
    }
}
