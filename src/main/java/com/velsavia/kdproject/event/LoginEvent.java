/*
 * Event object carrying one public login flag set at construction.
 */
package com.velsavia.kdproject.event;

public class LoginEvent {
    public boolean login;

    public LoginEvent(boolean login) {
        this.login = login;
    }
}
