/*
 * Holds one reference string, and two Senders are equal when their references match.
 */
package com.syvilia.telehealth.core.data

data class Sender(val reference: String)
