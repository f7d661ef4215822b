/*
 * Drives AmwellModule's health record, vitals, pharmacy and shipping address calls through a
 * JavaScript console after a sign-in, and checks the promise outcomes the console prints. Each
 * test builds its own console through signedIn, which sends console output into the shared buffer
 * out, registers the server commands, launches the screens and logs in. Calls are executed in
 * sequence with console.execute. assertInOrder then scans the buffer for the expected fragments in
 * that order. The vitals test also reads the server's stored data directly to check what was sent
 * with the update.
 */
package com.telterel.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.facebook.react.host.JsConsole;
import com.telterel.console.AppTestRunner;
import com.telterel.console.RobolectricScreens;
import com.telterel.console.StandInServers;
import com.google.gson.JsonObject;
import com.taldavo.sdkserver.SdkServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

/**
 * The health record, pharmacy and shipping calls of AmwellModule from the start, against the SDK
 * server stand-in: each update is read back from the server; what the SDK or the server refuses
 * reaches JavaScript as a rejection.
 */
@RunWith(AppTestRunner.class)
public class HealthRecordTest {

    /**
     * Collects every line the console prints during the test; the assertions and the substring
     * checks below read it as one string, holding every call's outcome in print order.
     */
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();

    /**
     * Builds a signed-in console. Output is redirected first so every result printed afterwards
     * lands in out, and commands are added before launch so execute can use them; 5_000L is the
     * promise timeout handed to JsConsole.
     */
    private JsConsole signedIn() {
        JsConsole.setOutput(new PrintStream(out, true));
        Application app = RuntimeEnvironment.getApplication();
        RobolectricScreens screens = new RobolectricScreens(app);
        JsConsole console = new JsConsole(app, screens, 5_000L);
        StandInServers.commands().forEach(console::addCommand);
        screens.launch();
        // Every later call in a test relies on this sign-in, but its outcome is not asserted.
        console.execute("AmwellModule.loginWithCredentials(\"ann@example.com\", \"Secret1!\")");
        return console;
    }

    /**
     * Passes only if each fragment is found at or after the start of the previous match. The
     * search resumes at the previous match's start, not its end, so two identical fragments in a
     * row can match the same text; an empty list passes.
     */
    private void assertInOrder(String... expected) {
        String printed = out.toString();
        int at = 0;
        for (String line : expected) {
            // indexOf gives -1 on a miss, and the assertion turns that into a failure that shows
            // the whole output.
            at = printed.indexOf(line, at);
            assertTrue(line + " missing in order in:\n" + printed, at >= 0);
        }
    }

    @Test
    public void conditionsAllergiesMedicationsAndDocument() throws Exception {
        // The temporary file's URI is the attachment uri; the same file is sent twice, as
        // text/plain and then as application/zip, and only the second is expected to be rejected.
        File note = File.createTempFile("note", ".txt");
        Files.writeString(note.toPath(), "blood test results");
        JsConsole console = signedIn();
        // Each list is read before and after its update, so the assertions can show the stored
        // value changed, e.g. Asthma's current flag going from true to false.
        console.execute("AmwellModule.getMedicalConditions()");
        // The boolean array is matched to list positions: [false, true] is expected to leave
        // Asthma not current and Diabetes current.
        console.execute("AmwellModule.updateMedicalConditions([false, true])");
        console.execute("AmwellModule.getMedicalConditions()");
        console.execute("AmwellModule.getAllergies()");
        console.execute("AmwellModule.updateAllergies([false, true])");
        console.execute("AmwellModule.getAllergies()");
        // The two-letter search text is expected to fail validation on searchText, while the
        // longer text in capitals resolves with the 500 mg amoxicillin entry.
        console.execute("AmwellModule.searchMedications(\"am\")");
        console.execute("AmwellModule.searchMedications(\"AMOX\")");
        console.execute("AmwellModule.updateMedications([{\"displayName\":\"Amoxicillin 500 mg\"}])");
        console.execute("AmwellModule.getMedications()");
        console.execute("AmwellModule.uploadAttachment({\"uri\":\"" + note.toURI() + "\",\"type\":\"text/plain\"})");
        console.execute("AmwellModule.uploadAttachment({\"uri\":\"" + note.toURI() + "\",\"type\":\"application/zip\"})");
        assertInOrder(
                "resolved AmwellModule.getMedicalConditions [{\"name\":\"Asthma\",\"current\":true",
                "resolved AmwellModule.updateMedicalConditions true",
                "resolved AmwellModule.getMedicalConditions [{\"name\":\"Asthma\",\"current\":false",
                "{\"name\":\"Diabetes\",\"current\":true",
                "resolved AmwellModule.getAllergies [{\"name\":\"Penicillin\",\"current\":true", "Peanuts\",\"current\":false,",
                "\"No known allergies\"",
                "\"Shellfish\"",
                "resolved AmwellModule.updateAllergies true",
                "resolved AmwellModule.getAllergies [{\"name\":\"Penicillin\",\"current\":false",
                "{\"name\":\"Sulfa drugs\",\"current\":true",
                "rejected AmwellModule.searchMedications {\"code\":\"searchMedications\",\"message\":\"Validation failed: {searchText=",
                "resolved AmwellModule.searchMedications [{\"name\":\"Amoxicillin 500 mg\"",
                "resolved AmwellModule.updateMedications true",
                "resolved AmwellModule.getMedications [{\"name\":\"Amoxicillin 500 mg\"",
                "resolved AmwellModule.uploadAttachment true",
                "rejected AmwellModule.uploadAttachment {\"code\":\"uploadAttachment\",\"message\":\"Validation failed: {type=");
    }

    @Test
    public void vitalsConvertedAndRefusedByTheServer() {
        // Vitals go through a visit context, so a provider is picked and a context created before
        // any read or update.
        JsConsole console = signedIn();
        console.execute("AmwellModule.getProviders(\"English\", \"NY\")");
        console.execute("AmwellModule.getProviderDetail(\"5001\", 0)");
        console.execute("AmwellModule.createVisitContext()");
        console.execute("AmwellModule.getVitals()");
        // 150.25 lb: the fraction of a pound in ounces (0.25 * 16 = 4); a whole weight has none
        console.execute("AmwellModule.updateVitals([\"150.25\", \"5\", \"9\", \"98.6\", \"120\", \"80\"])");
        console.execute("AmwellModule.getVitals()");
        // Only the weight is filled in; the whole number 151 is expected back as 151 pounds and 0
        // ounces.
        console.execute("AmwellModule.updateVitals([\"151\", \"\", \"\", \"\", \"\", \"\"])");
        console.execute("AmwellModule.getVitals()");
        // A systolic value of 300 is expected to be refused with VALIDATION_ERROR, and the next
        // read still showing systolic 120 proves the refused update stored nothing.
        console.execute("AmwellModule.updateVitals([\"\", \"\", \"\", \"\", \"300\", \"\"])");
        console.execute("AmwellModule.getVitals()");
        assertInOrder(
                "resolved AmwellModule.createVisitContext true",
                "resolved AmwellModule.getVitals {\"weightMajor\":140,\"weightMinor\":0,\"heightMajor\":5,\"heightMinor\":6}",
                "resolved AmwellModule.updateVitals true",
                "resolved AmwellModule.getVitals {\"systolic\":120,\"diastolic\":80,\"temperature\":98.6,"
                        + "\"weightMajor\":150,\"weightMinor\":4,\"heightMajor\":5,\"heightMinor\":9,\"bmi\":22.2}",
                "resolved AmwellModule.updateVitals true",
                "\"weightMajor\":151,\"weightMinor\":0,",
                "rejected AmwellModule.updateVitals {\"code\":\"VALIDATION_ERROR\",\"message\":\"The systolic pressure",
                "resolved AmwellModule.getVitals {\"systolic\":120,");
        // sent for the practice of the visit context
        JsonObject ann = SdkServer.data().getAsJsonArray("accounts").get(0).getAsJsonObject();
        // Reads the server's first account directly, bypassing the module, to check the practice
        // id stored with the vitals.
        assertEquals("prac-day-clinic", ann.getAsJsonObject("healthRecord").getAsJsonObject("vitals").get("practiceId").getAsString());
    }

    @Test
    public void pharmaciesByDistanceAndZipAndShippingAddress() {
        JsConsole console = signedIn();
        // No pharmacy is set for the consumer at first, so this read is expected to resolve null.
        console.execute("AmwellModule.getConsumerPharmacy()");
        // from Times Square within 3 miles: nearest first, then the mail-order pharmacy
        console.execute("AmwellModule.searchPharmaciesByLatLng(40.758, -73.9855, 3)");
        // The zip search is expected to find Harbor Pharmacy, which the location search must not
        // return.
        console.execute("AmwellModule.searchPharmaciesByZipCode(\"07302\")");
        // Sets the pharmacy the zip search found; the following read is expected to return it with
        // the same street line.
        console.execute("AmwellModule.updatePharmacy({\"name\":\"Harbor Pharmacy\",\"address\":{\"line1\":\"500 Grove St\"}})");
        console.execute("AmwellModule.getConsumerPharmacy()");
        console.execute("AmwellModule.getShippingAddress()");
        // A postal code made of letters is expected to be refused with VALIDATION_ERROR; the next
        // update, with five digits, succeeds and is read back.
        console.execute("AmwellModule.updateShippingAddress({\"line1\":\"1 River Rd\",\"city\":\"Hoboken\",\"state\":\"NJ\",\"postalCode\":\"ABCDE\"})");
        console.execute("AmwellModule.updateShippingAddress({\"line1\":\"1 River Rd\",\"city\":\"Hoboken\",\"state\":\"NJ\",\"postalCode\":\"07030\"})");
        console.execute("AmwellModule.getShippingAddress()");
        // Cuts out the single printed line of the location search, from its resolved marker to the
        // next newline, so the check below sees that result alone.
        String printed = out.toString();
        String near = printed.substring(printed.indexOf("resolved AmwellModule.searchPharmaciesByLatLng"));
        near = near.substring(0, near.indexOf('\n'));
        // Harbor Pharmacy and Princeton must be absent from the 3 mile result, whatever the other
        // searches return.
        assertTrue(near, !near.contains("Harbor") && !near.contains("Princeton"));
        // Distances are expected to rise along the list, 0.66 then 2.61 then 2.73, with the
        // mail-order pharmacy after the three nearby ones.
        assertInOrder(
                "resolved AmwellModule.getConsumerPharmacy null",
                "resolved AmwellModule.searchPharmaciesByLatLng [{\"name\":\"CityCare Pharmacy\"", "\"distance\":0.66",
                "{\"name\":\"Hudson Drugs\"", "\"distance\":2.61", "{\"name\":\"Hoboken Apothecary\"", "\"distance\":2.73",
                "{\"name\":\"MailMeds by Post\"",
                "resolved AmwellModule.searchPharmaciesByZipCode [{\"name\":\"Harbor Pharmacy\"", "\"line1\":\"500 Grove St\"",
                "resolved AmwellModule.updatePharmacy true",
                "resolved AmwellModule.getConsumerPharmacy {\"name\":\"Harbor Pharmacy\"", "\"line1\":\"500 Grove St\"",
                "resolved AmwellModule.getShippingAddress {\"address1\":\"350 W 42nd St\"",
                "rejected AmwellModule.updateShippingAddress {\"code\":\"VALIDATION_ERROR\"",
                "resolved AmwellModule.updateShippingAddress true",
                "resolved AmwellModule.getShippingAddress {\"address1\":\"1 River Rd\",\"city\":\"Hoboken\",\"state\":\"NJ\"");
    }
}
