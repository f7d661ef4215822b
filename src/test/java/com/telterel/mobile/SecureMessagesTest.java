/*
 * Runs the messaging module's calls as console lines and checks the printed transcript, then
 * checks the inbox merge directly on parsed JSON. The transcript test captures all console output
 * in out, and later lines use ids that id reads from earlier answers, so the order of the run
 * calls matters. Each expected fragment is searched for from the start of the previous match,
 * which checks both presence and order. The merge test parses two inbox pages with the SDK's Gson
 * and merges them one after the other.
 */
package com.telterel.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.facebook.react.host.JsConsole;
import com.taldavo.sdk.internal.entity.securemessage.mailbox.InboxImpl;
import com.taldavo.sdk.internal.entity.securemessage.mailbox.InboxMessageImpl;
import com.taldavo.sdk.internal.util.ApiClientFactory;
import com.telterel.console.AppTestRunner;
import com.telterel.console.RobolectricScreens;
import com.telterel.console.StandInServers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Secure messages from the start: AmwellMessagingModule against the SDK server stand-in (pages, unread count, details
 * as events, read marks, a reply refused and one sent, a new message with an attachment, the clinician's answer,
 * deletes, unknown ids, no consumer and an expired session); and the mailbox merge (deleted dropped, sorted).
 */
@RunWith(AppTestRunner.class)
public class SecureMessagesTest {
  /**
   * This autoflushing buffer is the console's output target, and both the order check and id read
   * from it.
   */
  private final ByteArrayOutputStream out = new ByteArrayOutputStream();
  private JsConsole console;

  @Test
  public void mailboxesThroughTheModule() throws Exception {
    // Output is redirected first, so every later console line lands in out.
    JsConsole.setOutput(new PrintStream(out, true));
    Application app = RuntimeEnvironment.getApplication();
    RobolectricScreens screens = new RobolectricScreens(app);
    console = new JsConsole(app, screens, 2_000L);
    StandInServers.commands().forEach(console::addCommand);
    screens.launch();
    // A three-byte temporary file serves as the attachment and is passed to sendMessage as a file
    // URI.
    File photo = File.createTempFile("rash", ".jpg");
    Files.write(photo.toPath(), new byte[]{1, 2, 3});

    // This call comes before login, so it is expected to be rejected as unauthorized, which is the
    // first expected fragment.
    run("AmwellMessagingModule.getInboxFolder(0, 10)");
    run("AmwellModule.loginWithCredentials(\"ann@example.com\", \"Secret1!\")");
    run("AmwellMessagingModule.getUnreadMessageCount()");
    // With pages of one, index 0 holds the lab message and index 1 the visit summary, and each id
    // is read from that page's answer.
    run("AmwellMessagingModule.getInboxFolder(0, 1)");
    String lab = id("getInboxFolder", "Your lab results");
    run("AmwellMessagingModule.getInboxFolder(1, 1)");
    String summary = id("getInboxFolder", "Your visit summary");
    // Opening the lab message's details arrives as an event and drops the unread count from 2 to
    // 1.
    run("AmwellMessagingModule.getInboxMessageDetails(\"" + lab + "\")");
    run("AmwellMessagingModule.getUnreadMessageCount()");
    // The reply to the summary is refused at the draft step, while the reply to the lab message is
    // sent.
    run("AmwellMessagingModule.sendReply(\"" + summary + "\", \"RE\", \"Thanks\", false, null)");
    run("AmwellMessagingModule.sendReply(\"" + lab + "\", \"RE: Your lab results\", \"Thank you.\", true, null)");
    run("AmwellMessagingModule.getContacts()");
    run("AmwellMessagingModule.getTopics()");
    run("AmwellMessagingModule.sendMessage(\"" + id("getContacts", "Turing") + "\", \"" + id("getTopics", "PRESCRIPTION")
        + "\", \"Rash\", \"A photo.\", false, \"" + photo.toURI() + "\")");
    // Topic id 1 matches no topic, so this send is rejected at the topic lookup.
    run("AmwellMessagingModule.sendMessage(\"" + id("getContacts", "Turing") + "\", \"1\", \"Rash\", \"x\", false, null)");
    run("AmwellMessagingModule.getSentFolder(0, 10)");
    run("AmwellMessagingModule.getSentMessageDetails(\"" + id("getSentFolder", "Rash") + "\")");
    // Adds an unread answer from the clinician, so once the summary is deleted below, the final
    // unread count is 1 again.
    run("sdkserver reply ann@example.com Use the cream twice a day.");
    // The same id is deleted twice: the first delete succeeds and the second is rejected as not
    // found.
    run("AmwellMessagingModule.deleteInboxMessage(\"" + summary + "\")");
    run("AmwellMessagingModule.deleteInboxMessage(\"" + summary + "\")");
    // Sent id 1 is not a sent message, so the lookup rejects it.
    run("AmwellMessagingModule.deleteSentMessage(\"1\")");
    run("AmwellMessagingModule.getInboxFolder(0, 10)");
    run("AmwellMessagingModule.getUnreadMessageCount()");
    // After expiry, the inbox call is rejected and an authExpired event is emitted.
    run("sdkserver expire");
    run("AmwellMessagingModule.getInboxFolder(0, 10)");

    String printed = out.toString();
    String[] expected = {
        "rejected AmwellMessagingModule.getInboxFolder {\"code\":\"UNAUTHORIZED\"",
        "resolved AmwellMessagingModule.getUnreadMessageCount 2",
        "event AmwellMessagingInboxMessageDetailsLoaded {\"body\":\"Your results are normal.",
        "resolved AmwellMessagingModule.getUnreadMessageCount 1",
        "rejected AmwellMessagingModule.sendReply {\"code\":\"sendReply_getReplyDraft\"",
        "resolved AmwellMessagingModule.sendReply true",
        "resolved AmwellMessagingModule.sendMessage true",
        "rejected AmwellMessagingModule.sendMessage {\"code\":\"sendMessage_getTopic\"",
        "\"subject\":\"RE: Your lab results\",\"sender\":\"Ann Example\"", "\"hasAttachment\":true",
        "event AmwellMessagingSentMessageDetailsLoaded {\"body\":\"A photo.\",\"recipients\":[{\"firstName\":\"Alan\"",
        "\"attachments\":[\"" + photo.getName() + "\"]", "\"mailbox\":\"sent\"",
        "SDK server: Dr. Alan Turing answered ann@example.com",
        "resolved AmwellMessagingModule.deleteInboxMessage true",
        "rejected AmwellMessagingModule.deleteInboxMessage {\"code\":\"NOT_FOUND\"",
        "rejected AmwellMessagingModule.deleteSentMessage {\"code\":\"deleteSentMessage_getSentMessage\"",
        "\"subject\":\"RE: Rash\",\"sender\":\"Dr. Alan Turing\"",
        "resolved AmwellMessagingModule.getUnreadMessageCount 1",
        "rejected AmwellMessagingModule.getInboxFolder {\"code\":\"UNAUTHORIZED\"",
        "event AmwellEvent {\"eventName\":\"authExpired\"}"
    };
    // Each search starts at the previous match's start, so the fragments must appear in this
    // order.
    int at = 0;
    for (String line : expected) {
      at = printed.indexOf(line, at);
      assertTrue(line + " missing in order in:\n" + printed, at >= 0);
    }
    // The last resolved inbox answer is the one before expiry, since the call after expiry is
    // rejected, and the deleted summary must be gone from it.
    String lastInbox = printed.substring(printed.lastIndexOf("resolved AmwellMessagingModule.getInboxFolder"));
    assertTrue(lastInbox, !lastInbox.contains("Your visit summary"));
  }

  /** A later page replaces changed messages, drops deleted ones and keeps the box sorted oldest first. */
  @Test
  public void mailboxMergeDropsDeletedAndSorts() {
    InboxImpl inbox = new InboxImpl();
    inbox.mergeFrom(inbox("{'total':2,'unread':2,'timestamp':'5','messages':["
        + "{'id':{'encryptedId':'a'},'date':20,'isUnread':true},{'id':{'encryptedId':'b'},'date':10,'isUnread':true}]}"));
    // The second page marks b deleted and a read, and adds c with the earliest date, 5.
    inbox.mergeFrom(inbox("{'total':2,'unread':1,'timestamp':'9','messages':["
        + "{'id':{'encryptedId':'b'},'deleted':true},{'id':{'encryptedId':'a'},'date':20,'isUnread':false},"
        + "{'id':{'encryptedId':'c'},'date':5,'isUnread':true}]}"));

    StringBuilder order = new StringBuilder();
    for (InboxMessageImpl m : inbox.getMessages()) {
      order.append(m.getEntityId()).append(m.isUnread() ? "*" : "").append(' ');
    }
    // Sorted by ascending date, c (5) comes before a (20), b is dropped, and only c stays unread.
    assertEquals("c* a ", order.toString());
    // The unread count and the timestamp come from the later page: 1, and the string '9' read as
    // the number 9.
    assertEquals(1, inbox.getUnread());
    assertEquals(9, inbox.getTimestamp());
  }

  private static InboxImpl inbox(String json) {
    // Single quotes are swapped for double quotes so that the test JSON can be written inside Java
    // strings.
    return ApiClientFactory.getGson().fromJson(json.replace('\'', '"'), InboxImpl.class);
  }

  private void run(String line) {
    console.execute(line);
  }

  /** The id of the item holding that text in the last answer of that messaging call. */
  private String id(String call, String text) {
    String printed = out.toString();
    // Starts at the last resolved answer of that call and cuts at its newline, so earlier answers
    // of the same call are ignored.
    String answer = printed.substring(printed.lastIndexOf("resolved AmwellMessagingModule." + call + " "));
    answer = answer.substring(0, answer.indexOf('\n'));
    // Matches only innermost brace objects, so each item is a flat object, and the first one
    // containing the text supplies its numeric id.
    Matcher item = Pattern.compile("\\{[^{}]*\\}").matcher(answer);
    while (item.find()) {
      if (item.group().contains(text)) {
        Matcher id = Pattern.compile("\"id\":\"(\\d+)\"").matcher(item.group());
        assertTrue(id.find());
        return id.group(1);
      }
    }
    throw new AssertionError(text + " not in " + answer);
  }
}
