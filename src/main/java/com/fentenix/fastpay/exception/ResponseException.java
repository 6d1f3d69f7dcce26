package com.fentenix.fastpay.exception;

/** A protocol response that cannot be read. */
public class ResponseException extends Exception {
    /**
     * The exception is checked, so code reading a response must handle or declare it.
     */
    public ResponseException(String message) {
        super(message);
    }
}
