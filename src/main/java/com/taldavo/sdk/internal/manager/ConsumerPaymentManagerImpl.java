/*
 * The consumer's payment method: read and replaced through the consumer's "paymentMethod" link
 * (for a visit, the link of the visit's consumer). A new card is checked here before it is sent:
 * the holder's name, a card number that passes the Luhn check, a month, an expiry that has not
 * passed, a security code, a ZIP code and a complete billing address; what fails comes back
 * through onValidationFailure and nothing is sent.
 */
package com.taldavo.sdk.internal.manager;

import android.text.TextUtils;

import com.taldavo.sdk.AWSDK;
import com.taldavo.sdk.entity.SDKError;
import com.taldavo.sdk.entity.billing.CreatePaymentRequest;
import com.taldavo.sdk.entity.billing.PaymentMethod;
import com.taldavo.sdk.entity.consumer.Consumer;
import com.taldavo.sdk.entity.visit.Visit;
import com.taldavo.sdk.internal.api.ConsumerPaymentAPI;
import com.taldavo.sdk.internal.callback.ApiCallback;
import com.taldavo.sdk.internal.entity.AbsSDKEntity;
import com.taldavo.sdk.internal.entity.billing.CreatePaymentRequestImpl;
import com.taldavo.sdk.internal.entity.visit.VisitImpl;
import com.taldavo.sdk.internal.entity.wrapper.PaymentMethodWrapper;
import com.taldavo.sdk.internal.util.Logger;
import com.taldavo.sdk.internal.util.RequestValidator;
import com.taldavo.sdk.internal.util.RequestValidator.RequestRule;
import com.taldavo.sdk.manager.ConsumerPaymentManager;
import com.taldavo.sdk.manager.SDKCallback;
import com.taldavo.sdk.manager.SDKValidatedCallback;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Each public call takes the same path: resolve the consumer's payment link, build its auth
 * header, check that header, then enqueue an API call whose ApiCallback reports to the caller. A
 * card update is first checked field by field on the calling thread.
 */
public class ConsumerPaymentManagerImpl extends BaseManager implements ConsumerPaymentManager {

    private static final String TAG = ConsumerPaymentManagerImpl.class.getName();

    /**
     * The same link serves both reading and replacing, so a consumer's payment method is read and
     * written at one URL.
     */
    private static final String LINK = "paymentMethod";

    /** The value of a card whose expiry month has passed. */
    static final String CARD_EXPIRED = "CARD_EXPIRED";

    /**
     * Digits only, 13 to 19 of them; a number typed with spaces or dashes fails the format check,
     * even when its digits would pass Luhn.
     */
    private static final Pattern CARD_NUMBER = Pattern.compile("\\d{13,19}");
    /**
     * Three or four digits, nothing else.
     */
    private static final Pattern SECURITY_CODE = Pattern.compile("\\d{3,4}");
    /**
     * Five digits, optionally followed by a dash and four more: "12345" and "12345-6789" pass,
     * "123456789" fails.
     */
    private static final Pattern ZIP = Pattern.compile("\\d{5}(-\\d{4})?");

    public ConsumerPaymentManagerImpl(AWSDK sdk) {
        super(sdk);
    }

    @Override
    public void getPaymentMethod(Consumer consumer, SDKCallback<PaymentMethod, SDKError> callback) {
        Logger.debug(TAG, "getPaymentMethod starting");
        // The cast sends the call to the private overload; a Consumer that is not an AbsSDKEntity
        // fails here with a ClassCastException.
        getPaymentMethod((AbsSDKEntity) consumer, callback);
    }

    @Override
    public void getPaymentMethod(Visit visit, SDKCallback<PaymentMethod, SDKError> callback) {
        Logger.debug(TAG, "getPaymentMethod of a visit starting");
        // The visit must be a VisitImpl, and the read goes through the link of the visit's
        // consumer.
        getPaymentMethod(((VisitImpl) visit).getVisitConsumer(), callback);
    }

    private void getPaymentMethod(AbsSDKEntity consumer, SDKCallback<PaymentMethod, SDKError> callback) {
        String url = link(consumer, LINK);
        String authHeader = getAuthHeader(url);
        // The auth header is checked before any API is looked up or any call is built.
        RequestValidator.validate(new RequestRule(authHeader));
        // No payment method on file is an answer without payload: the callback gets null.
        apiFactory.getApi(url, ConsumerPaymentAPI.class)
                .getPaymentMethod(authHeader, getEndpointUrl(url))
                .enqueue(new ApiCallback<PaymentMethodWrapper, SDKError>(callback));
    }

    @Override
    public void updatePaymentMethod(CreatePaymentRequest createPaymentRequest, SDKValidatedCallback<PaymentMethod, SDKError> callback) {
        Logger.debug(TAG, "updatePaymentMethod starting");
        // Only a CreatePaymentRequestImpl is accepted, and it carries the consumer whose link is
        // used.
        CreatePaymentRequestImpl request = (CreatePaymentRequestImpl) createPaymentRequest;
        String url = link(request.getConsumer(), LINK);
        String authHeader = getAuthHeader(url);
        RequestValidator.validate(new RequestRule(authHeader));

        Map<String, String> errors = new HashMap<>();
        // Expiry is judged against the calendar passed in, which here is the device's current date
        // and time zone.
        validate(request, Calendar.getInstance(), errors);
        // validate collects every failing field instead of stopping at the first one, so the
        // callback gets all of them together and no request is sent.
        if (!errors.isEmpty()) {
            logValidationErrors("updatePaymentMethod", errors);
            callback.onValidationFailure(errors);
            return;
        }
        apiFactory.getApi(url, ConsumerPaymentAPI.class)
                .updatePaymentMethod(authHeader, getEndpointUrl(url), request)
                .enqueue(new ApiCallback<PaymentMethodWrapper, SDKError>(callback));
    }

    @Override
    public CreatePaymentRequest getNewCreatePaymentRequest(Visit visit) {
        // The request is bound to the visit's consumer, and updatePaymentMethod later reads that
        // consumer's link.
        return new CreatePaymentRequestImpl(((VisitImpl) visit).getVisitConsumer());
    }

    /** Puts the fields of the card that fail, as of now, into errors. */
    static void validate(CreatePaymentRequestImpl request, Calendar now, Map<String, String> errors) {
        // Each field is checked on its own and can add at most one entry, keyed by the field's
        // name.
        if (TextUtils.isEmpty(request.getNameOnCard())) {
            errors.put("nameOnCard", RequestValidator.FIELD_REQUIRED);
        }
        String number = request.getCreditCardNumber();
        if (TextUtils.isEmpty(number)) {
            errors.put("creditCardNumber", RequestValidator.FIELD_REQUIRED);
        } else if (!CARD_NUMBER.matcher(number).matches() || !passesLuhn(number)) {
            errors.put("creditCardNumber", RequestValidator.FIELD_INVALID_FORMAT);
        }
        int month = request.getCreditCardMonth();
        int year = request.getCreditCardYear();
        // A month outside 1 to 12 is reported on the month alone, and the expiry test is skipped.
        // The year gets no range check of its own.
        if (month < 1 || month > 12) {
            errors.put("creditCardMonth", RequestValidator.FIELD_INVALID_FORMAT);
        } else if (year < now.get(Calendar.YEAR)
                || year == now.get(Calendar.YEAR) && month < now.get(Calendar.MONTH) + 1) {
            // The expiry error goes under creditCardYear even when the month is what makes the
            // card expired.
            errors.put("creditCardYear", CARD_EXPIRED);
        }
        if (TextUtils.isEmpty(request.getCreditCardSecCode())) {
            errors.put("creditCardSecCode", RequestValidator.FIELD_REQUIRED);
        } else if (!SECURITY_CODE.matcher(request.getCreditCardSecCode()).matches()) {
            errors.put("creditCardSecCode", RequestValidator.FIELD_INVALID_FORMAT);
        }
        if (TextUtils.isEmpty(request.getCreditCardZip())) {
            errors.put("creditCardZip", RequestValidator.FIELD_REQUIRED);
        } else if (!ZIP.matcher(request.getCreditCardZip()).matches()) {
            errors.put("creditCardZip", RequestValidator.FIELD_INVALID_FORMAT);
        }
        // Address errors go into the same map under the "address" key, so one failure report
        // covers both the card and the address.
        RequestValidator.validateAddress(true, false, request.getAddress(), false, errors, "address");
    }

    /**
     * The Luhn check. Starting from the rightmost digit, every second digit is doubled, and 9 is
     * subtracted when the result exceeds 9; the number passes when the total is a multiple of 10.
     * For example, 79927398713 adds up to 70 and passes.
     */
    private static boolean passesLuhn(String number) {
        int sum = 0;
        // The rightmost digit is never doubled; the flag then alternates with each digit.
        boolean twice = false;
        for (int i = number.length() - 1; i >= 0; i--) {
            int digit = number.charAt(i) - '0';
            if (twice) {
                digit *= 2;
                if (digit > 9) {
                    // Subtracting 9 is the same as adding the product's two digits: 8 doubled is
                    // 16, and 1 + 6 equals 16 − 9, which is 7.
                    digit -= 9;
                }
            }
            sum += digit;
            twice = !twice;
        }
        return sum % 10 == 0;
    }
}
