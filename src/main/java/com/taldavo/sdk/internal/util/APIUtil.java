/*
 * Helpers of the pollers, the conference client and device pairing: the endpoint of a link (the
 * SDK calls links by their full URL), the server-sent events client (no read timeout: the stream
 * stays open), the QR code image, the UTC time and the bit code of a network name.
 */
package com.taldavo.sdk.internal.util;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.here.oksse.OkSse;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class APIUtil {

    private static final int QR_SIZE = 512;

    public String getEndpoint(String url) {
        return url;
    }

    public OkSse getOkSse() {
        return new OkSse(new OkHttpClient.Builder().readTimeout(0, TimeUnit.MILLISECONDS).build());
    }

    public Bitmap generateQRImage(String content) throws WriterException {
        BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, QR_SIZE, QR_SIZE);
        Bitmap bitmap = Bitmap.createBitmap(matrix.getWidth(), matrix.getHeight(), Bitmap.Config.RGB_565);
        for (int x = 0; x < matrix.getWidth(); x++) {
            for (int y = 0; y < matrix.getHeight(); y++) {
                bitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        return bitmap;
    }

    public String getUtcTime() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date());
    }

    /** The network name's UTF-8 bytes as a string of bits. */
    public String encodeBitCode(String ssid) {
        StringBuilder bits = new StringBuilder();
        for (byte b : ssid.getBytes(StandardCharsets.UTF_8)) {
            String bin = Integer.toBinaryString(b & 0xff);
            bits.append("00000000".substring(bin.length())).append(bin);
        }
        return bits.toString();
    }
}
