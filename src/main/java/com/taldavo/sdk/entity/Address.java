/*
 * A postal address: the consumer's location, shipping address or a pharmacy's address.
 */
package com.taldavo.sdk.entity;

public interface Address {

    String getAddress1();

    void setAddress1(String address1);

    String getAddress2();

    void setAddress2(String address2);

    String getCity();

    void setCity(String city);

    State getState();

    void setState(State state);

    void setCountry(Country country);

    String getZipCode();

    void setZipCode(String zipCode);
}
