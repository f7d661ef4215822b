/*
 * The result of signing in.
 */
package com.taldavo.sdk.entity.authentication;

import com.taldavo.sdk.entity.legal.LegalText;

public interface Authentication {

    LegalText getOutstandingDisclaimer();
}
