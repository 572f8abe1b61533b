package com.soltavan.travel.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.FrameLayout;

/**
 * List row that swipes left to show a delete area. Child 0 is the row content (full width), child
 * 1 the delete area, laid out just right of child 0. A horizontal drag slides both; on release the
 * row opens when dragged past half the delete width, else it closes.
 */
public class SwipeListLayout extends FrameLayout {
    private static final int ANIMATION_DURATION = 200;

    public enum Status {
        Open, Close
    }

    public interface OnSwipeStatusListener {
        void onStatusChanged(Status status);

        void onStartCloseAnimation();

        void onStartOpenAnimation();
    }

    private View mContentView;
    private View mDeleteView;
    private Status mStatus = Status.Close;
    private OnSwipeStatusListener mListener;
    private ValueAnimator mAnimator;
    private int mTouchSlop;
    private float mDownX;
    private float mDownY;
    private float mLastX;
    private boolean mDragging;

    public SwipeListLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mContentView = getChildAt(0);
        mDeleteView = getChildAt(1);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int contentWidth = mContentView.getMeasuredWidth();
        mContentView.layout(0, 0, contentWidth, mContentView.getMeasuredHeight());
        mDeleteView.layout(contentWidth, 0, contentWidth + mDeleteView.getMeasuredWidth(),
                mDeleteView.getMeasuredHeight());
    }

    public void setOnSwipeStatusListener(OnSwipeStatusListener listener) {
        mListener = listener;
    }

    /**
     * Opens or closes the row. With smooth the row slides there, after onStartOpenAnimation or
     * onStartCloseAnimation; onStatusChanged follows once it is there, if the status changed.
     */
    public void setStatus(final Status status, boolean smooth) {
        final boolean changed = status != mStatus;
        mStatus = status;
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
        int target = status == Status.Open ? mDeleteView.getMeasuredWidth() : 0;
        if (!smooth || getScrollX() == target) {
            scrollTo(target, 0);
            if (changed && mListener != null) {
                mListener.onStatusChanged(status);
            }
            return;
        }
        if (mListener != null) {
            if (status == Status.Open) {
                mListener.onStartOpenAnimation();
            } else {
                mListener.onStartCloseAnimation();
            }
        }
        mAnimator = ValueAnimator.ofInt(getScrollX(), target);
        mAnimator.setDuration(ANIMATION_DURATION);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                scrollTo((Integer) animation.getAnimatedValue(), 0);
            }
        });
        mAnimator.addListener(new AnimatorListenerAdapter() {
            private boolean mCancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                mCancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!mCancelled && changed && mListener != null) {
                    mListener.onStatusChanged(status);
                }
            }
        });
        mAnimator.start();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startTouch(ev);
                return false;
            case MotionEvent.ACTION_MOVE:
                return checkDrag(ev);
            default:
                return mDragging;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startTouch(ev);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (checkDrag(ev)) {
                    dragTo(ev.getX());
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    dragTo(ev.getX());
                    mDragging = false;
                    if (getScrollX() > mDeleteView.getMeasuredWidth() / 2) {
                        setStatus(Status.Open, true);
                    } else {
                        setStatus(Status.Close, true);
                    }
                }
                return true;
            default:
                return true;
        }
    }

    private void startTouch(MotionEvent ev) {
        mDownX = ev.getX();
        mDownY = ev.getY();
        mLastX = mDownX;
        mDragging = false;
    }

    /**
     * Starts a drag once the finger has moved further across than the touch slop and than down.
     */
    private boolean checkDrag(MotionEvent ev) {
        if (!mDragging) {
            float dx = Math.abs(ev.getX() - mDownX);
            float dy = Math.abs(ev.getY() - mDownY);
            if (dx > mTouchSlop && dx > dy) {
                mDragging = true;
                if (mAnimator != null) {
                    mAnimator.cancel();
                    mAnimator = null;
                }
                ViewParent parent = getParent();
                if (parent != null) {
                    parent.requestDisallowInterceptTouchEvent(true);
                }
            }
        }
        return mDragging;
    }

    private void dragTo(float x) {
        int scrollX = getScrollX() + (int) (mLastX - x);
        scrollX = Math.max(0, Math.min(scrollX, mDeleteView.getMeasuredWidth()));
        scrollTo(scrollX, 0);
        mLastX = x;
    }
}
