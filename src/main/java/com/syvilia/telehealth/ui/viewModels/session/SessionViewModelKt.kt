/*
 * Holds a private constant of eight retries for finding an attendee name.
 */
package com.syvilia.telehealth.ui.viewModels.session

private const val FIND_ATTENDEE_NAME_RETRY_COUNT = 8
