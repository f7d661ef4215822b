/*
 * Models the outcome of the communication API call: success carries the response, while failure
 * carries nothing.
 */
package com.syvilia.telehealth.ui.viewModels.session

import com.syvilia.telehealth.core.data.CommunicationResponse

sealed class CommunicationResponseState {
    data class CommunicationApiSucceeded(val communicationDetailsResponse: CommunicationResponse) : CommunicationResponseState()
    object CommunicationApiFailed : CommunicationResponseState()
}
