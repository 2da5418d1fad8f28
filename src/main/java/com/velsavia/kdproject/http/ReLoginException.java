package com.velsavia.kdproject.http;

/**
 * The server no longer accepts the session; the user has to log in again.
 */
public class ReLoginException extends Exception {
}
