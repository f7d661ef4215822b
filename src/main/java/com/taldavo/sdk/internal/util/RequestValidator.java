/*
 * Checks a request before it is sent. validate runs its rules in order and throws an
 * IllegalArgumentException with the message of the first rule that fails, so a caller hears of a
 * bad request at once, before any network call. The static helpers fill a field-to-error map for
 * the validated callbacks.
 */
package com.taldavo.sdk.internal.util;

import android.text.TextUtils;
import android.util.Patterns;

import com.taldavo.sdk.entity.Address;
import com.taldavo.sdk.entity.SDKLocalDate;
import com.taldavo.sdk.entity.device.DeviceData;
import com.taldavo.sdk.entity.visit.ConsumerFeedbackQuestion;
import com.taldavo.sdk.entity.visit.Visit;
import com.taldavo.sdk.internal.entity.AbsSDKEntity;
import com.taldavo.sdk.internal.entity.visit.ConsumerFeedbackQuestionImpl;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public class RequestValidator {

    /** Field errors use these values. */
    public static final String FIELD_REQUIRED = "FIELD_REQUIRED";
    public static final String FIELD_INVALID_FORMAT = "FIELD_INVALID_FORMAT";

    private static final String DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ssZ";

    public static void validate(Rule... rules) {
        for (Rule rule : rules) {
            if (!rule.isValid()) {
                throw new IllegalArgumentException(rule.getErrorMessage());
            }
        }
    }

    public static String formatDate(Date date, TimeZone timeZone) {
        SimpleDateFormat format = new SimpleDateFormat(DATE_FORMAT, Locale.US);
        format.setTimeZone(timeZone);
        return format.format(date);
    }

    public static boolean isValidEmail(String email) {
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    public static void validateFeedback(ConsumerFeedbackQuestion question, Map<String, String> errors) {
        ConsumerFeedbackQuestionImpl impl = (ConsumerFeedbackQuestionImpl) question;
        if (impl == null) {
            return;
        }
        if (TextUtils.isEmpty(impl.getQuestionText())) {
            errors.put("consumerFeedbackQuestion.questionText", FIELD_REQUIRED);
        }
        if (TextUtils.isEmpty(impl.getQuestionAnswer())) {
            errors.put("consumerFeedbackQuestion.questionAnswer", FIELD_REQUIRED);
        }
    }

    /**
     * Checks the parts of an address; a required address must be there, and a given one must be
     * complete.
     */
    public static void validateAddress(boolean addressRequired, boolean allowPartial, Address address,
                                       boolean multiCountry, Map<String, String> errors, String fieldPrefix) {
        if (address == null) {
            if (addressRequired) {
                errors.put(fieldPrefix, FIELD_REQUIRED);
            }
            return;
        }
        if (allowPartial) {
            return;
        }
        if (TextUtils.isEmpty(address.getAddress1())) {
            errors.put(fieldPrefix + ".address1", FIELD_REQUIRED);
        }
        if (TextUtils.isEmpty(address.getCity())) {
            errors.put(fieldPrefix + ".city", FIELD_REQUIRED);
        }
        if (address.getState() == null) {
            // With several countries the state also tells the country, so it is named as such.
            errors.put(fieldPrefix + (multiCountry ? ".stateOrCountry" : ".state"), FIELD_REQUIRED);
        }
        if (TextUtils.isEmpty(address.getZipCode())) {
            errors.put(fieldPrefix + ".zipCode", FIELD_REQUIRED);
        }
    }

    /** One check of a request. */
    public interface Rule {
        boolean isValid();

        String getErrorMessage();
    }

    /** A rule whose outcome is known when it is made. */
    public abstract static class ConditionRule implements Rule {
        protected final boolean condition;

        public ConditionRule(boolean condition) {
            this.condition = condition;
        }

        @Override
        public boolean isValid() {
            return condition;
        }
    }

    /** A condition about a named field. */
    public static class NamedConditionRule extends ConditionRule {
        protected final String name;

        public NamedConditionRule(String name, boolean condition) {
            super(condition);
            this.name = name;
        }

        @Override
        public String getErrorMessage() {
            return name + " is missing or not valid";
        }
    }

    /** A rule about one value. */
    public abstract static class ValueRule<T> implements Rule {
        protected final T value;

        public ValueRule(T value) {
            this.value = value;
        }
    }

    /** The request needs a signed-in consumer: the auth header must be there. */
    public static class RequestRule extends ValueRule<String> {
        public RequestRule(String authHeader) {
            super(authHeader);
        }

        @Override
        public boolean isValid() {
            return !TextUtils.isEmpty(value);
        }

        @Override
        public String getErrorMessage() {
            return "consumer is missing or unauthenticated";
        }
    }

    /** The entity must carry the link that the request follows. */
    public static class LinkCheck implements Rule {
        private final AbsSDKEntity entity;
        private final String linkName;

        public LinkCheck(AbsSDKEntity entity, String linkName) {
            this.entity = entity;
            this.linkName = linkName;
        }

        @Override
        public boolean isValid() {
            return entity != null && entity.getLink(linkName) != null && entity.getLink(linkName).getUrl() != null;
        }

        @Override
        public String getErrorMessage() {
            return entity == null ? "the entity is missing" : "the link " + linkName + " is missing";
        }
    }

    /** An optional start date may not come after an optional end date. */
    public static class DateRangeRule implements Rule {
        private final SDKLocalDate start;
        private final SDKLocalDate end;

        public DateRangeRule(SDKLocalDate start, SDKLocalDate end) {
            this.start = start;
            this.end = end;
        }

        @Override
        public boolean isValid() {
            return start == null || end == null || !start.toDate().after(end.toDate());
        }

        @Override
        public String getErrorMessage() {
            return "the start date is after the end date";
        }
    }

    /** A visit intent needs a visit. */
    public static class IntentRule extends ValueRule<Visit> {
        public IntentRule(Visit visit) {
            super(visit);
        }

        @Override
        public boolean isValid() {
            return value != null;
        }

        @Override
        public String getErrorMessage() {
            return "the visit is missing";
        }
    }

    /** Building a QR code needs the device data with its consumer and network. */
    public static class DeviceDataCheck extends ValueRule<DeviceData> {
        public DeviceDataCheck(DeviceData deviceData) {
            super(deviceData);
        }

        @Override
        public boolean isValid() {
            return value != null && value.getConsumer() != null && !TextUtils.isEmpty(value.getNetworkSsid());
        }

        @Override
        public String getErrorMessage() {
            return "device data with a consumer and a network is required";
        }
    }

    /** Asking the pairing status needs the device data with its consumer. */
    public static class DevicePairingCheck extends ValueRule<DeviceData> {
        public DevicePairingCheck(DeviceData deviceData) {
            super(deviceData);
        }

        @Override
        public boolean isValid() {
            return value != null && value.getConsumer() != null;
        }

        @Override
        public String getErrorMessage() {
            return "device data with a consumer is required";
        }
    }
}
