/*
 * A topic a new secure message can be filed under.
 */
package com.taldavo.sdk.entity.securemessage;

public interface TopicType {
}
