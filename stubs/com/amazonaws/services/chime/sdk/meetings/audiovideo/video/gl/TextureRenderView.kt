// Stand-in for the Amazon Chime SDK for Android (software.aws.chimesdk:amazon-chime-sdk, not served here):
// the TextureView-based render view. It keeps its settings and draws nothing.
package com.amazonaws.services.chime.sdk.meetings.audiovideo.video.gl

import android.content.Context
import android.util.AttributeSet
import android.view.TextureView
import com.amazonaws.services.chime.sdk.meetings.audiovideo.video.VideoRenderView
import com.amazonaws.services.chime.sdk.meetings.audiovideo.video.VideoScalingType
import com.amazonaws.services.chime.sdk.meetings.utils.logger.Logger

open class TextureRenderView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : TextureView(context, attrs, defStyle), VideoRenderView {
    var scalingType: VideoScalingType = VideoScalingType.AspectFill
    private var logger: Logger? = null
    private var mirror = false
    private var eglCoreFactory: EglCoreFactory? = null

    fun setLogger(logger: Logger) {
        this.logger = logger
    }

    fun setMirror(mirror: Boolean) {
        this.mirror = mirror
    }

    /**
     * Only keeps the factory and logs; the Chime SDK's view sets up its EGL renderer here, so this
     * stub shows no frames.
     */
    fun init(eglCoreFactory: EglCoreFactory) {
        this.eglCoreFactory = eglCoreFactory
        logger?.debug("TextureRenderView", "init")
    }

    fun release() {
        eglCoreFactory = null
    }
}
