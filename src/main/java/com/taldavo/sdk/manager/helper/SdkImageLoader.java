/*
 * Loads an image (a provider's photo, a health plan's card) from its URL into an ImageView,
 * showing a placeholder until it arrives or when it cannot be had. Made through a Builder.
 */
package com.taldavo.sdk.manager.helper;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

public class SdkImageLoader {

    private final String url;
    private final Map<String, String> headers;
    private final ImageView imageView;
    private final Drawable placeholder;

    private SdkImageLoader(Builder builder) {
        this.url = builder.url;
        this.headers = builder.headers;
        this.imageView = builder.imageView;
        this.placeholder = builder.placeholder;
    }

    /**
     * Shows the placeholder, then fetches the image off the main thread and shows it once read.
     * A failed fetch leaves the placeholder.
     */
    public void load() {
        if (placeholder != null) {
            imageView.setImageDrawable(placeholder);
        }
        if (url == null) {
            return;
        }
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            Bitmap bitmap = null;
            try {
                final HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                if (headers != null) {
                    for (Map.Entry<String, String> header : headers.entrySet()) {
                        connection.setRequestProperty(header.getKey(), header.getValue());
                    }
                }
                try (InputStream in = connection.getInputStream()) {
                    bitmap = BitmapFactory.decodeStream(in);
                } finally {
                    connection.disconnect();
                }
            } catch (Exception e) {
                // the placeholder stays
            }
            final Bitmap loaded = bitmap;
            if (loaded != null) {
                main.post(() -> imageView.setImageBitmap(loaded));
            }
        }, "SdkImageLoader").start();
    }

    public static class Builder {

        private final String url;
        private final Map<String, String> headers;
        private final ImageView imageView;
        private Drawable placeholder;

        /**
         * @param url       the image's URL, or null when there is no image
         * @param headers   request headers (e.g. authorization), or null
         * @param imageView where the image goes
         */
        public Builder(String url, Map<String, String> headers, ImageView imageView) {
            this.url = url;
            this.headers = headers;
            this.imageView = imageView;
        }

        public Builder placeholder(Drawable placeholder) {
            this.placeholder = placeholder;
            return this;
        }

        public SdkImageLoader build() {
            return new SdkImageLoader(this);
        }
    }
}
