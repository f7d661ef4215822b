/*
 * Extends the Chime video texture view with touch zoom, panning and tap handling. Every touch
 * event goes to both a scale detector and a gesture detector. The scale listener keeps a running
 * zoom factor, clamps it and animates the view's scale. The gesture listener scrolls on drag,
 * toggles a doubled zoom on double tap and passes confirmed single taps to a callback set from
 * outside. reset puts scale, scroll and scaling type back to their starting values.
 */
package com.syvilia.telehealth.ui.views

import android.content.Context
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.ScaleGestureDetector

import com.amazonaws.services.chime.sdk.meetings.audiovideo.video.VideoScalingType
import com.amazonaws.services.chime.sdk.meetings.audiovideo.video.gl.TextureRenderView

class PanAndZoomTextureRenderView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : TextureRenderView(
    context, attrs,
    defStyle
) {
    /**
     * Running pinch zoom that carries over from one gesture to the next. Double tap scales from
     * this value but never writes to it, so the next pinch starts from the undoubled factor.
     */
    private var mScaleFactor = 1.0f
    private var isZoomed = false
    private val textureRenderView: PanAndZoomTextureRenderView = this
    private var listener: (MotionEvent) -> Unit = {}

    private val mScaleDetector: ScaleGestureDetector by lazy(LazyThreadSafetyMode.NONE) {
        ScaleGestureDetector(context, ScaleListener())
    }

    internal fun setSingleTapListener(mListener: (MotionEvent) -> Unit) {
        listener = mListener
    }

    private val mGestureDetector: GestureDetector by lazy(LazyThreadSafetyMode.NONE) {
        GestureDetector(context, GestureListener())
    }

    /**
     * Returning true claims the whole gesture from its first down event onward, so both detectors
     * get the full event sequence.
     */
    override fun onTouchEvent(ev: MotionEvent): Boolean {
        mScaleDetector.onTouchEvent(ev)
        mGestureDetector.onTouchEvent(ev)
        return true
    }

    private inner class ScaleListener : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScale(detector: ScaleGestureDetector): Boolean {
            mScaleFactor *= detector.scaleFactor
            // Keep the zoom between 1x and 4x
            mScaleFactor = 1.0f.coerceAtLeast(mScaleFactor.coerceAtMost(4.0f))
            textureRenderView.animate()
                .scaleX(mScaleFactor)
                .scaleY(mScaleFactor)
            textureRenderView.postInvalidate()
            return true
        }
    }

    private inner class GestureListener : GestureDetector.SimpleOnGestureListener() {
        override fun onScroll(
            e1: MotionEvent?,
            e2: MotionEvent,
            distanceX: Float,
            distanceY: Float
        ): Boolean {
            textureRenderView.scrollBy(distanceX.toInt(), distanceY.toInt())
            return true
        }

        override fun onDoubleTap(e: MotionEvent): Boolean {
            // When zoomed, the scale goes back to the pinch factor. Otherwise it doubles, so a
            // factor of 1.5 animates to 3.0. The 1–4 clamp does not apply to this path.
            if (isZoomed) {
                textureRenderView.animate()
                    .scaleX(mScaleFactor * 1.0f)
                    .scaleY(mScaleFactor * 1.0f)
                isZoomed = false
            } else {
                textureRenderView.animate()
                    .scaleX(mScaleFactor * 2.0f)
                    .scaleY(mScaleFactor * 2.0f)
                isZoomed = true
            }
            return super.onDoubleTap(e)
        }

        override fun onSingleTapConfirmed(motionEvent: MotionEvent): Boolean {
            listener(motionEvent)
            return super.onSingleTapUp(motionEvent)
        }
    }

    /**
     * Sets scale directly with no animation, clears the pinch factor and double-tap zoom, returns
     * the scroll offset to the origin and restores aspect-fit scaling.
     */
    fun reset() {
        mScaleFactor = 1.0f
        isZoomed = false
        textureRenderView.scaleY = 1.0f
        textureRenderView.scaleX = 1.0f
        textureRenderView.scrollTo(0, 0)
        textureRenderView.scalingType = VideoScalingType.AspectFit
    }
}
