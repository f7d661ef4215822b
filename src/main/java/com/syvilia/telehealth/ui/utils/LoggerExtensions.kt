/*
 * Logs a line tagged with the calling function's name, "[Function] [name]: message", at debug or
 * info level.
 */
package com.syvilia.telehealth.ui.utils

import com.amazonaws.services.chime.sdk.meetings.utils.logger.LogLevel
import com.amazonaws.services.chime.sdk.meetings.utils.logger.Logger

private const val TAG = "SyviLiaPxSdk"

fun Logger.logWithFunctionName(fnName: String?, msg: String = "", logLevel: LogLevel = LogLevel.INFO) {
    val line = "[Function] [$fnName]: $msg"
    when (logLevel) {
        LogLevel.DEBUG -> debug(TAG, line)
        else -> info(TAG, line)
    }
}
