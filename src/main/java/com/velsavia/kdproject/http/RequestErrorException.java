package com.velsavia.kdproject.http;

/**
 * The server refused the request; the message is the server's.
 */
public class RequestErrorException extends Exception {
    public RequestErrorException(String msg) {
        super(msg);
    }
}
