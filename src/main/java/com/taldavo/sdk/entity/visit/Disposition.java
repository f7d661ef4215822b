/*
 * Marks a String (or a set of Strings) holding visit dispositions, e.g. "InProgress" or
 * "PreVisitScreening".
 */
package com.taldavo.sdk.entity.visit;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface Disposition {
}
