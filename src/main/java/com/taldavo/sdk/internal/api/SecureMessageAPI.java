/*
 * The secure-message calls of the SDK's REST server: the mailboxes (what changed since a timestamp),
 * the contacts, a message's detail, its read mark, sending a new message or a reply, and removing.
 * Every call takes the Authorization header value and the full URL of the link it follows.
 */
package com.taldavo.sdk.internal.api;

import com.taldavo.sdk.internal.entity.securemessage.detail.MessageDraftImpl;
import com.taldavo.sdk.internal.entity.securemessage.detail.NewMessageDraftImpl;
import com.taldavo.sdk.internal.entity.wrapper.InboxWrapper;
import com.taldavo.sdk.internal.entity.wrapper.MessageDetailWrapper;
import com.taldavo.sdk.internal.entity.wrapper.SecureMessageContactsWrapper;
import com.taldavo.sdk.internal.entity.wrapper.SentMessagesWrapper;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface SecureMessageAPI {

    String AUTH = "Authorization";

    @GET
    Call<InboxWrapper> getInbox(@Header(AUTH) String auth, @Url String url, @Query("since") String since);

    @GET
    Call<SentMessagesWrapper> getSentMessages(@Header(AUTH) String auth, @Url String url, @Query("since") String since);

    @GET
    Call<SecureMessageContactsWrapper> getContacts(@Header(AUTH) String auth, @Url String url);

    @GET
    Call<MessageDetailWrapper> getMessageDetail(@Header(AUTH) String auth, @Url String url);

    @PUT
    Call<Void> updateMessageRead(@Header(AUTH) String auth, @Url String url);

    @POST
    Call<Void> sendMessage(@Header(AUTH) String auth, @Url String url, @Body NewMessageDraftImpl draft);

    @POST
    Call<Void> sendReply(@Header(AUTH) String auth, @Url String url, @Body MessageDraftImpl draft);

    @DELETE
    Call<Void> removeMessage(@Header(AUTH) String auth, @Url String url);
}
