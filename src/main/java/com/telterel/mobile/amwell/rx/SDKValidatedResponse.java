/*
 * The item emitted for a validated SDK call. Beside the entity and the error it carries the field
 * validation messages; a validation failure is emitted with a null entity, a null error and the
 * messages.
 */
package com.telterel.mobile.amwell.rx;

import com.taldavo.sdk.entity.SDKError;

import java.util.Map;

/**
 * An {@link SDKResponse} which may carry validation messages instead of a result or error.
 */
public class SDKValidatedResponse<T, E extends SDKError> extends SDKResponse<T, E> {

    private final Map<String, String> validationMessages;

    public SDKValidatedResponse(final T result, final E error, final Map<String, String> validationMessages) {
        super(result, error);
        this.validationMessages = validationMessages;
    }

    /**
     * @return the messages keyed by field, or {@code null} when the input passed validation
     */
    public Map<String, String> getValidationMessages() {
        return validationMessages;
    }
}
