/*
 * Defines the string constant Communication, which Java code reaches through the class
 * CommunicationResponseKt.
 */
@file:JvmName("CommunicationResponseKt")

package com.syvilia.telehealth.core.data

const val COMMUNICATION_RESPONSE_CONSTANT = "Communication"
