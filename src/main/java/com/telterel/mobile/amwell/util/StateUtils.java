/*
 * Holds the session state the native screens share with the React Native modules: the consumer
 * who signed in.
 */
package com.telterel.mobile.amwell.util;

import com.taldavo.sdk.entity.consumer.Consumer;

/**
 * Session holder for the signed-in consumer.
 */
public class StateUtils {

    private Consumer consumer;

    public Consumer getConsumer() {
        return consumer;
    }

    public void setConsumer(final Consumer consumer) {
        this.consumer = consumer;
    }
}
