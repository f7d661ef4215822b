/*
 * Declares a class with no constructor arguments, fields or methods.
 */
package com.syvilia.telehealth.ui.fragments

class AttendeesDroppedListener
