/*
 * Turns the device pairing data into the text of the QR code the device scans: one JSON object
 * with the activation code, the network and the two derived fields.
 */
package com.taldavo.sdk.internal.util;

import com.google.gson.JsonObject;
import com.taldavo.sdk.internal.entity.device.QRRequestData;

public class QRDataEncoder {

    public String encode(QRRequestData data) {
        JsonObject json = new JsonObject();
        json.addProperty("activationCode", data.getActivationCode());
        json.addProperty("networkSsid", data.getNetworkSsid());
        json.addProperty("networkPassword", data.getNetworkPassword());
        json.addProperty("networkAuthType", data.getNetworkAuthType());
        json.addProperty("deviceSerialNumber", data.getDeviceSerialNumber());
        return json.toString();
    }
}
