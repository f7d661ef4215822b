/*
 * The consumer and network a device is paired for.
 */
package com.taldavo.sdk.entity.device;

import com.taldavo.sdk.entity.consumer.Consumer;

public interface DeviceData {

    Consumer getConsumer();

    String getNetworkPassword();

    String getNetworkSsid();
}
