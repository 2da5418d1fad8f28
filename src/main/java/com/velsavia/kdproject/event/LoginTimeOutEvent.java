/*
 * Event with no fields; its type alone carries the signal.
 */
package com.velsavia.kdproject.event;

public class LoginTimeOutEvent {
}
