/*
 * A ViewDragHelper callback lets any child be captured, records where it started and keeps it on a
 * horizontal track to the right of that start. Touch interception and handling both go to the
 * helper, and computeScroll keeps redrawing while a slide-back settles.
 */
package com.elvitor.module.radio.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import androidx.customview.widget.ViewDragHelper

/**
 * Holds one content view that can be dragged to the right. Let go past a third of the width it
 * calls OnReleasedListener.onReleased(), otherwise it slides back.
 */
class SlideRightViewDragHelper @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    interface OnReleasedListener {
        fun onReleased()
    }

    private var listener: OnReleasedListener? = null
    private var originLeft = 0
    private var originTop = 0

    private lateinit var dragHelper: ViewDragHelper

    init {
        dragHelper = ViewDragHelper.create(this, 1f, object : ViewDragHelper.Callback() {
            override fun tryCaptureView(child: View, pointerId: Int) = true

            override fun onViewCaptured(capturedChild: View, activePointerId: Int) {
                // The start is both the left bound for clamping and the target for sliding back.
                originLeft = capturedChild.left
                originTop = capturedChild.top
            }

            // E.g. from left 0 in a 900 px frame, positions below 0 become 0 and positions above
            // 900 become 900.
            override fun clampViewPositionHorizontal(child: View, left: Int, dx: Int) =
                left.coerceIn(originLeft, originLeft + width)

            override fun clampViewPositionVertical(child: View, top: Int, dy: Int) = child.top

            override fun getViewHorizontalDragRange(child: View) = width

            override fun onViewReleased(releasedChild: View, xvel: Float, yvel: Float) {
                // With width 900 a release more than 300 px right calls the listener and leaves
                // the view where it was let go; without a listener it always slides back.
                if (releasedChild.left - originLeft > width / 3 && listener != null) {
                    listener!!.onReleased()
                } else {
                    dragHelper.settleCapturedViewAt(originLeft, originTop)
                    invalidate()
                }
            }
        })
    }

    fun setOnReleasedListener(listener: OnReleasedListener) {
        this.listener = listener
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean = dragHelper.shouldInterceptTouchEvent(ev)

    override fun onTouchEvent(event: MotionEvent): Boolean {
        dragHelper.processTouchEvent(event)
        // Returning true keeps the rest of the gesture coming to the helper.
        return true
    }

    override fun computeScroll() {
        if (dragHelper.continueSettling(true)) postInvalidateOnAnimation()
    }
}
