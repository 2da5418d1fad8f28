package com.velsavia.kdproject.component.login;

/**
 * A session: the token, and is_reg "1" when the account was just created.
 */
public class TokenData {
    private String token;
    private String is_reg;

    public String getToken() {
        return token;
    }

    public String getIs_reg() {
        return is_reg;
    }
}
