package com.cyvoto.doctor.common.data;

/**
 * Holds the signed-in user's access token.
 */
public class TokenManager {

    private String token;

    public void setToken(String token) {
        this.token = token;
    }
}
