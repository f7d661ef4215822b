/*
 * File helpers of the app: turning a picked document's content URI into the SDK's upload
 * attachment.
 */
package com.telterel.mobile.amwell.util;

import android.content.Context;
import android.net.Uri;

import com.taldavo.sdk.AWSDK;
import com.taldavo.sdk.entity.UploadAttachment;

import java.io.FileNotFoundException;

/**
 * File helpers.
 */
public class FileUtils {

    /**
     * Builds the SDK attachment for the document at the given content URI.
     *
     * @throws FileNotFoundException when the URI cannot be opened
     */
    public UploadAttachment getUploadAttachment(final Context context, final AWSDK awsdk, final Uri uri,
                                                final String mimeType) throws FileNotFoundException {
        // Attachments (health documents, message attachments) belong to the health-record and
        // secure-message work, which fills this in.
        throw new UnsupportedOperationException("getUploadAttachment");
    }
}
