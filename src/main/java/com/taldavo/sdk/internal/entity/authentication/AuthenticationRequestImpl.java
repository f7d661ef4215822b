/*
 * A sign-in with username and password (AWSDK.newAuthenticationRequest), sent as form fields.
 */
package com.taldavo.sdk.internal.entity.authentication;

import com.taldavo.sdk.entity.authentication.AuthenticationRequest;

/**
 * Holds both values exactly as given, null included; with final fields and no setters, a request
 * cannot change after it is built.
 */
public class AuthenticationRequestImpl implements AuthenticationRequest {

    private final String username;
    private final String password;

    public AuthenticationRequestImpl(String username, String password) {
        this.username = username;
        this.password = password;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }
}
