/*
 * Pairs an Actor with a status string, and neither may be null.
 */
package com.syvilia.telehealth.core.data

data class Participant(val actor: Actor, val status: String)
