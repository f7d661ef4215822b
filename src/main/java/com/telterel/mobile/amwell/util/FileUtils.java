/*
 * File helpers of the app: turning a picked document's URI (content: or file:) into the SDK's
 * upload attachment, named as the document is.
 */
package com.telterel.mobile.amwell.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import com.taldavo.sdk.AWSDK;
import com.taldavo.sdk.entity.UploadAttachment;

import java.io.FileNotFoundException;
import java.io.InputStream;

/**
 * File helpers.
 */
public class FileUtils {

    /**
     * Builds the SDK attachment for the document at the given URI; its content is read when the
     * SDK sends it.
     *
     * @throws FileNotFoundException when the URI cannot be opened
     */
    public UploadAttachment getUploadAttachment(final Context context, final AWSDK awsdk, final Uri uri,
                                                final String mimeType) throws FileNotFoundException {
        final InputStream content = context.getContentResolver().openInputStream(uri);
        if (content == null) {
            throw new FileNotFoundException(String.valueOf(uri));
        }
        return awsdk.getNewUploadAttachment(getFileName(context, uri), mimeType, content);
    }

    /** The document's display name for a content: URI, else the URI's last path segment. */
    private String getFileName(final Context context, final Uri uri) {
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            try (Cursor cursor = context.getContentResolver().query(uri,
                    new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
                if (cursor != null && cursor.moveToFirst() && !cursor.isNull(0)) {
                    return cursor.getString(0);
                }
            }
        }
        final String name = uri.getLastPathSegment();
        return name == null ? "document" : name;
    }
}
