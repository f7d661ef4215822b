/*
 * Turns the Gson form of SDK entities into React Native bridge maps and arrays, and reshapes them
 * where the JS side reads or sends back fields under its own names: a medication's displayName, an
 * address's line1/line2/city/state/postalCode, a subscription's form fields. Everything else of the
 * entity is passed through as Gson wrote it. Lists keep their order, one map per element.
 */
package com.telterel.mobile.amwell.util;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableType;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeArray;
import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;
import java.util.List;

/**
 * Conversions of SDK entities to bridge values.
 */
public class CustomUtils {

    private static final Gson gson = new Gson();

    public static WritableMap convertJsonToMap(final JSONObject jsonObject) throws JSONException {
        final WritableMap map = Arguments.createMap();
        final Iterator<String> keys = jsonObject.keys();
        while (keys.hasNext()) {
            final String key = keys.next();
            final Object value = jsonObject.get(key);
            if (value instanceof JSONObject) {
                map.putMap(key, convertJsonToMap((JSONObject) value));
            } else if (value instanceof JSONArray) {
                map.putArray(key, convertJsonToArray((JSONArray) value));
            } else if (value instanceof Boolean) {
                map.putBoolean(key, (Boolean) value);
            } else if (value instanceof Integer) {
                map.putInt(key, (Integer) value);
            } else if (value instanceof Number) {
                map.putDouble(key, ((Number) value).doubleValue());
            } else if (value instanceof String) {
                map.putString(key, (String) value);
            } else {
                map.putNull(key);
            }
        }
        return map;
    }

    public static WritableArray convertJsonToArray(final JSONArray jsonArray) throws JSONException {
        final WritableArray array = new WritableNativeArray();
        for (int i = 0; i < jsonArray.length(); i++) {
            final Object value = jsonArray.get(i);
            if (value instanceof JSONObject) {
                array.pushMap(convertJsonToMap((JSONObject) value));
            } else if (value instanceof JSONArray) {
                array.pushArray(convertJsonToArray((JSONArray) value));
            } else if (value instanceof Boolean) {
                array.pushBoolean((Boolean) value);
            } else if (value instanceof Integer) {
                array.pushInt((Integer) value);
            } else if (value instanceof Number) {
                array.pushDouble(((Number) value).doubleValue());
            } else if (value instanceof String) {
                array.pushString((String) value);
            } else {
                array.pushNull();
            }
        }
        return array;
    }

    /**
     * One map per element, in list order, shaped by the parser of the given type name
     * ("ProviderInfo", "Condition", "Allergy", "Medication", "Pharmacy", "HealthPlan",
     * "Relationship", "PracticeInfo").
     */
    public static WritableArray getObjectsAsWritableArray(final List<?> objects, final String typeName)
            throws JSONException {
        final WritableArray array = new WritableNativeArray();
        for (Object object : objects) {
            final WritableMap map = convertJsonToMap(new JSONObject(gson.toJson(object)));
            switch (typeName) {
                case "ProviderInfo":
                    array.pushMap(parseProvider(map));
                    break;
                case "Medication":
                    array.pushMap(parseMedication(map));
                    break;
                case "Pharmacy":
                    array.pushMap(parsePharmacy(map));
                    break;
                default:
                    array.pushMap(map);
                    break;
            }
        }
        return array;
    }

    public static WritableMap parseProvider(final ReadableMap provider) {
        return copy(provider);
    }

    public static WritableMap parseConsumer(final ReadableMap consumer) {
        return copy(consumer);
    }

    public static WritableMap parseVitals(final ReadableMap vitals) {
        return copy(vitals);
    }

    /**
     * The medication's name also as displayName, the key under which JS sends it back.
     */
    private static WritableMap parseMedication(final ReadableMap medication) {
        final WritableMap map = copy(medication);
        alias(medication, "name", map, "displayName");
        return map;
    }

    /**
     * The pharmacy with its address in the form of {@link #parseAddress}.
     */
    public static WritableMap parsePharmacy(final ReadableMap pharmacy) {
        final WritableMap map = copy(pharmacy);
        if (isMap(pharmacy, "address")) {
            map.putMap("address", parseAddress(pharmacy.getMap("address")));
        }
        return map;
    }

    /**
     * The address with line1, line2, city, state (the two-letter code) and postalCode.
     */
    public static WritableMap parseAddress(final ReadableMap address) {
        final WritableMap map = copy(address);
        alias(address, "address1", map, "line1");
        alias(address, "address2", map, "line2");
        alias(address, "zipCode", map, "postalCode");
        if (isMap(address, "state")) {
            alias(address.getMap("state"), "code", map, "state");
        }
        return map;
    }

    /**
     * The subscription with the fields of the insurance form: insuranceProvider, subscriberId,
     * subscriberSuffix, relationship, isPrimarySubscriber ("YES" unless a primary subscriber is
     * named), firstName, lastName and the primary subscriber's date of birth as month, day and year.
     */
    public static WritableMap parseInsuranceSubscription(final ReadableMap subscription) {
        final WritableMap map = copy(subscription);
        if (isMap(subscription, "healthPlan")) {
            alias(subscription.getMap("healthPlan"), "qualifier", map, "insuranceProvider");
        }
        if (isMap(subscription, "relationship")) {
            alias(subscription.getMap("relationship"), "localizedDisplayName", map, "relationship");
        }
        alias(subscription, "primarySubscriberFirstName", map, "firstName");
        alias(subscription, "primarySubscriberLastName", map, "lastName");
        final boolean primary = !subscription.hasKey("primarySubscriberFirstName")
                || subscription.isNull("primarySubscriberFirstName");
        map.putString("isPrimarySubscriber", primary ? "YES" : "NO");
        if (subscription.hasKey("primarySubscriberDateOfBirth")
                && subscription.getType("primarySubscriberDateOfBirth") == ReadableType.String) {
            // yyyy-MM-dd
            final String[] dob = subscription.getString("primarySubscriberDateOfBirth").split("-");
            if (dob.length == 3) {
                map.putString("year", dob[0]);
                map.putString("month", dob[1]);
                map.putString("day", dob[2]);
            }
        }
        return map;
    }

    public static WritableMap parseVisitCost(final ReadableMap visitCost) {
        return copy(visitCost);
    }

    public static WritableMap parsePaymentMethod(final ReadableMap paymentMethod) {
        final WritableMap map = copy(paymentMethod);
        if (isMap(paymentMethod, "billingAddress")) {
            map.putMap("billingAddress", parseAddress(paymentMethod.getMap("billingAddress")));
        }
        return map;
    }

    private static WritableMap copy(final ReadableMap source) {
        final WritableMap map = Arguments.createMap();
        map.merge(source);
        return map;
    }

    private static boolean isMap(final ReadableMap map, final String key) {
        return map.hasKey(key) && !map.isNull(key) && map.getType(key) == ReadableType.Map;
    }

    /**
     * Puts the source's value of from under to, as text.
     */
    private static void alias(final ReadableMap source, final String from, final WritableMap target,
                              final String to) {
        if (!source.hasKey(from) || source.isNull(from)) {
            return;
        }
        switch (source.getType(from)) {
            case String:
                target.putString(to, source.getString(from));
                break;
            case Number:
                final double value = source.getDouble(from);
                target.putString(to, value == Math.rint(value) ? String.valueOf((long) value) : String.valueOf(value));
                break;
            case Boolean:
                target.putString(to, String.valueOf(source.getBoolean(from)));
                break;
            default:
                break;
        }
    }
}
