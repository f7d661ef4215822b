/*
 * A visit that can be built again from the consumer's last one.
 */
package com.taldavo.sdk.entity.visit;

public interface SpeedPass {
}
