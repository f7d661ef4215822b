/*
 * A country the service supports.
 */
package com.taldavo.sdk.entity;

public interface Country {

    String getCode();
}
