package com.fentenix.fastpay.exception;

/** A protocol request that cannot be built. */
public class RequestException extends Exception {
    /**
     * The exception is checked, so code building a request must handle or declare it.
     */
    public RequestException(String message) {
        super(message);
    }
}
