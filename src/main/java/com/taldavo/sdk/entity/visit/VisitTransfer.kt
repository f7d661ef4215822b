/*
 * A transfer of a visit to another provider, suggested or following a decline.
 */
package com.taldavo.sdk.entity.visit

import com.taldavo.sdk.entity.provider.Provider

interface VisitTransfer {
    val provider: Provider
    val isQuick: Boolean
}
