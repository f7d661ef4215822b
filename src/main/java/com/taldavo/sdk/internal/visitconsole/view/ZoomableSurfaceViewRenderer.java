/*
 * Wraps a WebRTC SurfaceViewRenderer so a remote video can be pinch-zoomed, panned, and switched
 * between scaling types with a double tap. Every touch goes to a ScaleGestureDetector and a
 * GestureDetector. Their inner listeners share the outer fields: scale, the running translation,
 * the cached display and content sizes, and the isScaling flag that blocks panning during a pinch.
 * Zoom is applied through the view's own scale properties and panning through its translation
 * properties, and each is kept within limits. Ending a pinch below the maximum zoom, or changing
 * the scaling type, puts the view back in the center.
 */
package com.taldavo.sdk.internal.visitconsole.view;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.taldavo.sdk.internal.util.Logger;

import org.webrtc.EglBase;
import org.webrtc.RendererCommon;
import org.webrtc.SurfaceViewRenderer;

/**
 * A SurfaceViewRenderer with the ability to perform scrolling and zoom.
 */
public class ZoomableSurfaceViewRenderer extends SurfaceViewRenderer {

    // The tag to use in the logger
    private static final String logTag = ZoomableSurfaceViewRenderer.class.getName();

    // The base used for EGL
    private EglBase eglBase;

    // The logic for scale
    private ScaleGestureDetector scaleDetector;

    // The logic for gestures
    private GestureDetector gestureDetector;

    // The type of scaling used for the video
    private RendererCommon.ScalingType scalingType = RendererCommon.ScalingType.SCALE_ASPECT_BALANCED;

    // The scale to apply. Default starts at full
    private float scale = 1.0f;

    // The last scale factor recorded. Reset when a scale factor is ignored.
    private float lastScaleFactor = 0.0f;

    // Whether we are actively handling/analyzing scaling
    private boolean isScaling = false;

    // The x and y translation given to the view
    private double translationX = 0;
    private double translationY = 0;

    // The width/height of the display
    // This is assigned on the first translation (and thus must be initialized to 0)
    private double viewWidth = 0;
    private double viewHeight = 0;

    // The dimensions of the 'content' of the video.
    // The 'content' refers to what the actual video chooses to display apart from the regions of black space outside.
    // The height is reassigned on each scroll according to the scaling type.
    private double contentHeight = 0;
    private double contentWidth = 0;

    /**
     * Constructor. Sets default values
     *
     * @param context the application context
     * @param eglBase the egl base for rendering
     */
    public ZoomableSurfaceViewRenderer(Context context, EglBase eglBase) {
        // The parent is built before eglBase is stored, and eglBase must be stored before
        // initialize runs, because initialize reads it to set up rendering.
        super(context);
        this.eglBase = eglBase;
        initialize();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Logger.log("VIDEO", logTag, "ZoomableSurfaceViewRenderer touched");
        // Every event goes to both detectors, scale first, and the method always returns true so
        // the view keeps receiving the rest of the gesture; a pinch can therefore also reach
        // onScroll, where isScaling screens it out.
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        return true;
    }

    /**
     * Centers the view by resetting the transform
     */
    private void centerView() {
        // Resets the stored translation as well as the view's, so the next scroll adds up from the
        // center instead of from the old offset.
        translationX = translationY = 0;
        setTranslationX(0);
        setTranslationY(0);
        Logger.log("VIDEO", logTag, "centering view");
    }

    /**
     * Handle the scale of the view by maintaining the scale handle updating the scale factor and application of scaling.
     */
    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            float scaleFactor = detector.getScaleFactor();

            // Ignore the scale factor when the current scale and the last recorded factor differ in sign
            boolean shouldIgnoreWeirdScaleFactor = lastScaleFactor != 0 && Math.signum(scale) != Math.signum(lastScaleFactor);

            // The detector reports a factor relative to the previous event, so multiplying builds
            // the total zoom; an ignored event sets lastScaleFactor to 0, so the event after it is
            // always accepted.
            if (!shouldIgnoreWeirdScaleFactor) {
                scale *= scaleFactor;
                // Keeps scale between 1.0 and 1.75: scale 1.5 and factor 1.4 give 2.1, stored as
                // 1.75; scale 1.0 and factor 0.8 give 0.8, stored as 1.0.
                scale = Math.max(1.0f, Math.min(scale, 1.75f));

                lastScaleFactor = scaleFactor;
                applyScaleAndTranslation();
            } else {
                lastScaleFactor = 0;
            }

            Logger.log("VIDEO", logTag, "scaling view - scaleFactor= " + scale);
            return true;
        }

        /**
         * Applies the scale value to the view.
         */
        private void applyScaleAndTranslation() {
            Logger.log("VIDEO", logTag, "applying scale and translation");
            // Only the view's scale is set here; the current translation is left unchanged.
            setScaleX(scale);
            setScaleY(scale);
            invalidate();
        }

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            super.onScaleBegin(detector);
            Logger.log("VIDEO", logTag, "starting view scaling");
            isScaling = true;
            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
            super.onScaleEnd(detector);
            Logger.log("VIDEO", logTag, "ending view scaling");
            isScaling = false;

            // When we stop scaling, center the view only if the scale value is not the max.
            // If it is at the max, we want them to be able to pan on it if necessary.
            if (scale != 1.75f) {
                // At the maximum the limit stores exactly 1.75f, so the exact float compare holds;
                // any lower zoom snaps back to center, while a full zoom keeps its pan position.
                centerView();
            }
        }
    }

    /**
     * Handles the double-tap zoom (by setting scale type) and translations (scroll)
     */
    private class GestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            // Cycles FILL to FIT to BALANCED to FILL; BALANCED is the starting type, so the first
            // double tap gives FILL.
            switch (scalingType) {
                case SCALE_ASPECT_FILL:
                    scalingType = RendererCommon.ScalingType.SCALE_ASPECT_FIT;
                    break;
                case SCALE_ASPECT_FIT:
                    scalingType = RendererCommon.ScalingType.SCALE_ASPECT_BALANCED;
                    break;
                default:
                    scalingType = RendererCommon.ScalingType.SCALE_ASPECT_FILL;
                    break;
            }

            Logger.log("VIDEO", logTag, "toggleVideoScalingType - videoScalingType=" + scalingType.toString());
            setScalingType(scalingType);
            // The old pan offsets were limited for the previous scaling type, so they are dropped.
            centerView();
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // Panning is skipped while a pinch is in progress, though the default result is still
            // returned.
            if (!isScaling) {

                // The display size is read once, on the first scroll, and kept after that; the
                // zero check relies on the fields' starting value.
                if (viewHeight == 0 && viewWidth == 0) {
                    viewWidth = getDisplay().getWidth();
                    viewHeight = getDisplay().getHeight();
                }

                // Only the content height follows the scaling type: BALANCED uses half the display
                // height, FILL the full display height and FIT the view's own height, so a 1920
                // display gives 960 or 1920.
                switch (scalingType) {
                    case SCALE_ASPECT_BALANCED:
                        contentHeight = viewHeight / 2.0;
                        break;
                    case SCALE_ASPECT_FILL:
                        contentHeight = viewHeight;
                        break;
                    case SCALE_ASPECT_FIT:
                        contentHeight = getHeight();
                        break;
                }
                // The content width is taken from the view on the first scroll and not refreshed
                // after that.
                if (contentWidth == 0) {
                    contentWidth = getWidth();
                }

                // this is the content dimensions after scaling.
                // use this to help determine maximum translations
                double scaledContentWidth = contentWidth * scale;
                double scaledContentHeight = contentHeight * scale;

                // Max offsets determine how far the view is still allowed to move on top of the screen
                // This is a sliding scale depending on the size of the view vs the size of the screen.
                double maxOffsetX = (scaledContentWidth - viewWidth) / 2.0;
                // Half of how far the scaled content overflows the display: width 1080 at scale
                // 1.5 gives 1620, so maxOffsetX is 270. When the scaled content is no larger than
                // the display, the offset is zero or negative, and the checks below then accept
                // only 0 or nothing.
                double maxOffsetY = (scaledContentHeight - viewHeight) / 2.0;

                // We need to translate in proportion to the size of the screen vs the size of the view
                // If the view is much bigger than the screen, a small translation on the screen will translate much more on the view.
                // We do this by multiplying by the viewWidth (screenWidth) and then dividing by the scaled content width

                translationX += -distanceX * viewWidth / scaledContentWidth;
                // Finger movement is scaled by display size over scaled content size and negated,
                // because distanceX/Y are the previous position minus the current one: distanceX
                // 30 with 1080 over 1620 moves translationX by -20.
                translationY += -distanceY * viewHeight / scaledContentHeight;

                // Do not apply the translation if we have scrolled past the max offset
                // TODO handle when we reach one offset but have not reached the other
                if (translationX >= -maxOffsetX && translationX <= maxOffsetX) {
                    // The running total keeps changing even when it falls outside the range; only
                    // the view stays where it is, so scrolling back inside the range moves it
                    // again.
                    setTranslationX((float) (translationX));
                }

                // Each axis is checked on its own, so one axis can move while the other is held at
                // its limit.
                if (translationY >= -maxOffsetY && translationY <= maxOffsetY) {
                    setTranslationY((float) (translationY));
                }

                Logger.log("VIDEO", logTag, "translating view - x: " + maxOffsetX + " y: " + maxOffsetY);
            }

            return super.onScroll(e1, e2, distanceX, distanceY);
        }
    }

    /**
     * Initializes the surface view renderer.
     */
    public void initialize() {
        Logger.log("VIDEO", logTag, "initializing ZoomableSurfaceViewRenderer");
        // Sets up the renderer on the shared EGL context with no events callback, before the
        // scaling type and the detectors are set.
        init(eglBase.getEglBaseContext(), null);
        setEnableHardwareScaler(true);
        setScalingType(scalingType);
        // The listeners are inner classes, so they read and write this instance's zoom and pan
        // fields directly.
        scaleDetector = new ScaleGestureDetector(getContext(), new ScaleListener());
        gestureDetector = new GestureDetector(getContext(), new GestureListener());
    }


}
