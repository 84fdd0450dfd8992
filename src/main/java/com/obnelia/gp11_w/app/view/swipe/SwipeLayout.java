/*
 * Makes a list row whose front view can be dragged or animated left to uncover a back view placed
 * against its right edge. A ViewDragHelper does the dragging and settling. Its callback clamps
 * both children, keeps them moving together, and on release chooses between open() and close().
 * Every position change goes through dispatchSwipeEvent, which derives the status from the front
 * view's left edge and reports each change to the listener unless a close asked for no
 * notification. Animated slides advance only while frames call computeScroll.
 */
package com.obnelia.gp11_w.app.view.swipe;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A list row that slides open to the left: child 0 is the back view (its buttons), child 1 the
 * front view. The back view follows the front view's right edge.
 */
public class SwipeLayout extends FrameLayout {
    private static final int CLOSE = 0, OPEN = 1, SWIPING = 2;

    private View backView;
    private View frontView;
    /**
     * Width of the back view, refreshed on every layout; it is both the full drag distance and the
     * front view's left offset when open.
     */
    private int range;
    /**
     * Written only by dispatchSwipeEvent; onLayout reads it so that a relayout keeps an open row
     * open, and any other status lays the row out closed.
     */
    private int status = CLOSE;
    private SwipeListener swipeListener;
    /**
     * Set by close when notify is false; it suppresses callbacks until the row reaches CLOSE or
     * the user grabs it again.
     */
    private boolean silent;
    private final ViewDragHelper dragHelper;

    public interface SwipeListener {
        void onStartOpen(SwipeLayout swipeLayout);

        void onOpen(SwipeLayout swipeLayout);

        void onStartClose(SwipeLayout swipeLayout);

        void onClose(SwipeLayout swipeLayout);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        dragHelper = ViewDragHelper.create(this, new ViewDragHelper.Callback() {
            @Override
            public boolean tryCaptureView(View child, int pointerId) {
                // Either child may be grabbed; dragging the back view moves the front through
                // onViewPositionChanged, so the status still follows.
                return child == frontView || child == backView;
            }

            @Override
            public void onViewCaptured(View capturedChild, int activePointerId) {
                // A new drag ends any pending silent close, so the user's own moves are reported.
                silent = false;
            }

            @Override
            public int getViewHorizontalDragRange(View child) {
                return range;
            }

            @Override
            public int clampViewPositionHorizontal(View child, int left, int dx) {
                // The front stays in [-range, 0] and the back view in [width - range, width]; with
                // width 400 and range 120 that is [-120, 0] and [280, 400].
                int min = child == frontView ? -range : getWidth() - range;
                return Math.max(min, Math.min(left, min + range));
            }

            // Whichever child moved, the other is shifted by the same dx so they never separate;
            // the status is then recomputed from the front view.
            @Override
            public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
                (changedView == frontView ? backView : frontView).offsetLeftAndRight(dx);
                dispatchSwipeEvent();
                invalidate();
            }

            @Override
            public void onViewReleased(View releasedChild, float xvel, float yvel) {
                // A leftward fling opens and any rightward fling closes. With no velocity the row
                // opens only past half the range: with range 120, a front left of -70 is below -60
                // and opens, while -50 closes.
                if (xvel < 0 || (xvel == 0 && frontView.getLeft() < -range / 2)) {
                    open();
                } else {
                    close(true, true);
                }
            }
        });
    }

    public void setSwipeListener(SwipeListener swipeListener) {
        this.swipeListener = swipeListener;
    }

    public View getFrontView() {
        return frontView;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        backView = getChildAt(0);
        frontView = getChildAt(1);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        range = backView.getMeasuredWidth();
        layoutContent(status == OPEN);
    }

    private void layoutContent(boolean isOpen) {
        // Width 400, range 120, open: front spans [-120, 280] and the back view [280, 400];
        // closed, the back view sits just off the right edge at [400, 520].
        int frontLeft = isOpen ? -range : 0, width = getWidth(), height = getHeight();
        frontView.layout(frontLeft, 0, frontLeft + width, height);
        backView.layout(frontLeft + width, 0, frontLeft + width + range, height);
    }

    private void dispatchSwipeEvent() {
        int previous = status;
        int left = frontView.getLeft();
        // Only the exact ends count as CLOSE or OPEN; any position between them is SWIPING.
        status = left == 0 ? CLOSE : left == -range ? OPEN : SWIPING;
        // Reaching CLOSE ends a silent close: the flag is cleared and this final change goes
        // unreported too.
        if (silent && status == CLOSE) {
            silent = false;
            return;
        }
        if (swipeListener == null || previous == status || silent) {
            return;
        }
        if (status == OPEN) {
            swipeListener.onOpen(this);
        } else if (status == CLOSE) {
            swipeListener.onClose(this);
        } else if (previous == CLOSE) {
            swipeListener.onStartOpen(this);
        } else {
            swipeListener.onStartClose(this);
        }
    }

    public void open() {
        // smoothSlideViewTo returns false when the front is already at -range, so opening an open
        // row makes no callback.
        if (dragHelper.smoothSlideViewTo(frontView, -range, 0)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    /**
     * Slides the front view back. With notify false, no callbacks are made for this close.
     */
    public void close(boolean animate, boolean notify) {
        silent = !notify;
        if (animate) {
            if (dragHelper.smoothSlideViewTo(frontView, 0, 0)) {
                ViewCompat.postInvalidateOnAnimation(this);
            } else {
                // Already closed, so no slide will run; the status is derived now, which also
                // clears a silent flag.
                dispatchSwipeEvent();
            }
        } else {
            // Any running slide is stopped first, so it cannot move the children after they snap
            // to the closed layout.
            dragHelper.abort();
            layoutContent(false);
            dispatchSwipeEvent();
        }
    }

    @Override
    public void computeScroll() {
        // Each frame advances the slide, firing the position callback, and asks for another frame
        // until the slide settles.
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean intercept = dragHelper.shouldInterceptTouchEvent(ev);
        if (intercept) {
            // Once a drag starts, the parent is told not to intercept, so it cannot take over the
            // rest of the gesture.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return intercept;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        dragHelper.processTouchEvent(event);
        // Returning true keeps the rest of the gesture coming here, so the drag helper sees every
        // move and the release.
        return true;
    }
}
