/*
 * A sign-in request made by AWSDK.newAuthenticationRequest.
 */
package com.taldavo.sdk.entity.authentication;

public interface AuthenticationRequest {
}
