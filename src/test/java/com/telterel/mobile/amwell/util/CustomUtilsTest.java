package com.telterel.mobile.amwell.util;

import static org.junit.Assert.assertEquals;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/**
 * The keys JS reads and sends back: pharmacies matched by name and address.line1, addresses edited
 * as line1/city/state code/postalCode, medications by displayName; list order kept.
 */
@RunWith(RobolectricTestRunner.class)
public class CustomUtilsTest {

    static class State { String code; State(String code) { this.code = code; } }
    static class Address { String address1; String city; State state; String zipCode;
        Address(String a, String c, String s, String z) { address1 = a; city = c; state = new State(s); zipCode = z; } }
    static class Pharmacy { String name; Address address; Pharmacy(String n, Address a) { name = n; address = a; } }
    static class Medication { String name; Medication(String n) { name = n; } }

    @Test
    public void pharmaciesKeepOrderAndCarryTheAddressFormKeys() throws Exception {
        ReadableArray array = CustomUtils.getObjectsAsWritableArray(Arrays.asList(
                new Pharmacy("First", new Address("1 Main St", "Boston", "MA", "02110")),
                new Pharmacy("Second", new Address("2 Elm St", "Newark", "NJ", "07102"))), "Pharmacy");

        assertEquals(2, array.size());
        assertEquals("First", array.getMap(0).getString("name"));
        ReadableMap address = array.getMap(1).getMap("address");
        assertEquals("2 Elm St", address.getString("line1"));
        assertEquals("NJ", address.getString("state"));
        assertEquals("07102", address.getString("postalCode"));
        assertEquals("Newark", address.getString("city"));
    }

    @Test
    public void medicationsAreNamedByDisplayName() throws Exception {
        ReadableArray array = CustomUtils.getObjectsAsWritableArray(Arrays.asList(new Medication("Aspirin")), "Medication");

        assertEquals("Aspirin", array.getMap(0).getString("displayName"));
    }
}
