/*
 * The consumer's payment method on file.
 */
package com.taldavo.sdk.entity.billing;

public interface PaymentMethod {
}
