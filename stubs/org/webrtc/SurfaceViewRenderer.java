// Stand-in for Android WebRTC (org.webrtc:google-webrtc, not served here; a media engine and devices):
// a SurfaceView that renders video frames. It keeps its settings and draws nothing; frames
// (none come in the stand-in) are dropped.
package org.webrtc;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

public class SurfaceViewRenderer extends SurfaceView implements VideoSink {
    private EglBase.Context sharedContext;
    private RendererCommon.RendererEvents rendererEvents;
    private RendererCommon.ScalingType scalingType = RendererCommon.ScalingType.SCALE_ASPECT_BALANCED;
    private boolean enableHardwareScaler;

    public SurfaceViewRenderer(Context context) {
        super(context);
    }

    public SurfaceViewRenderer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void init(EglBase.Context sharedContext, RendererCommon.RendererEvents rendererEvents) {
        this.sharedContext = sharedContext;
        this.rendererEvents = rendererEvents;
    }

    public void release() {
        sharedContext = null;
        rendererEvents = null;
    }

    public void setEnableHardwareScaler(boolean enabled) {
        enableHardwareScaler = enabled;
    }

    public void setScalingType(RendererCommon.ScalingType scalingType) {
        this.scalingType = scalingType;
        requestLayout();
    }

    public void clearImage() {
    }

    @Override
    public void onFrame(VideoFrame frame) {
    }
}
