/*
 * A new payment method: the card, its holder and billing address.
 */
package com.taldavo.sdk.entity.billing;

import com.taldavo.sdk.entity.Address;

public interface CreatePaymentRequest {

    void setNameOnCard(String nameOnCard);

    void setCreditCardNumber(String creditCardNumber);

    void setCreditCardMonth(int creditCardMonth);

    void setCreditCardYear(int creditCardYear);

    void setCreditCardSecCode(String creditCardSecCode);

    void setCreditCardZip(String creditCardZip);

    void setAddress(Address address);
}
