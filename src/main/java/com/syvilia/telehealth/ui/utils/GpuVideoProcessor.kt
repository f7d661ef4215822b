/*
 * Gpu-side video processor of the meeting (made with the meeting's logger and GL core factory;
 * MeetingViewModel releases it when the meeting ends). No video source is routed through it yet.
 */
package com.syvilia.telehealth.ui.utils

import com.amazonaws.services.chime.sdk.meetings.audiovideo.video.gl.EglCoreFactory
import com.amazonaws.services.chime.sdk.meetings.utils.logger.Logger

class GpuVideoProcessor(private val logger: Logger, private val eglCoreFactory: EglCoreFactory) {

    private var released = false

    fun release() {
        if (released) return
        released = true
        logger.info("GpuVideoProcessor", "released")
    }
}
