// Stand-in for the pull-to-refresh library's PullToRefreshBase: a frame around a scrolling view that turns a finger pull at its start or end into a refresh call.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Has no header, footer or loading animation, unlike the library: the pull is tracked from touches
 * only, a hint string goes to onPullStateChanged, and the listener is called once the finger
 * travels the threshold past the start or end.
 */
public abstract class PullToRefreshBase<T extends View> extends FrameLayout {
    /** Finger travel, in dp, that a pull needs before it refreshes when released. */
    public static final int PULL_THRESHOLD_DP = 60;

    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

        boolean permitsPullFromStart() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean permitsPullFromEnd() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private static final int PULL_NONE = 0;
    private static final int PULL_FROM_START = 1;
    private static final int PULL_FROM_END = 2;

    private final int mTouchSlop;
    private final int mPullThreshold;
    private T mRefreshableView;
    private Mode mMode = Mode.PULL_FROM_START;
    private OnRefreshListener2<T> mOnRefreshListener;
    private boolean mRefreshing;
    private boolean mTracking;
    private float mDownX;
    private float mDownY;
    private int mPull = PULL_NONE;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mPullThreshold = Math.round(PULL_THRESHOLD_DP * context.getResources().getDisplayMetrics().density);
    }

    /** Called once by the subclass constructor with the view that scrolls. */
    protected void setRefreshableView(T view) {
        mRefreshableView = view;
        addView(view, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public T getRefreshableView() {
        return mRefreshableView;
    }

    public void setMode(Mode mode) {
        mMode = mode;
    }

    public Mode getMode() {
        return mMode;
    }

    /**
     * Only the two-way listener is accepted here; the library also takes a single
     * OnRefreshListener.
     */
    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        mOnRefreshListener = listener;
    }

    /**
     * Refreshing becomes true only when a pull is released past the threshold; there is no
     * setRefreshing call as in the library.
     */
    public boolean isRefreshing() {
        return mRefreshing;
    }

    public void onRefreshComplete() {
        mRefreshing = false;
        onPullStateChanged(null);
    }

    /** True when the scrolling view shows its very start. */
    protected abstract boolean isReadyForPullStart();

    /** True when the scrolling view shows its very end. */
    protected abstract boolean isReadyForPullEnd();

    /** The pull hint to show at the start (null hides it). */
    protected void onPullStateChanged(String hint) {
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startTracking(ev);
                return false;
            case MotionEvent.ACTION_MOVE:
                if (mTracking && mPull == PULL_NONE) {
                    mPull = pullFor(ev);
                }
                return mPull != PULL_NONE;
            default:
                if (mPull == PULL_NONE) {
                    mTracking = false;
                }
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startTracking(ev);
                return mMode != Mode.DISABLED && !mRefreshing;
            case MotionEvent.ACTION_MOVE:
                if (mTracking && mPull == PULL_NONE) {
                    mPull = pullFor(ev);
                }
                if (mPull == PULL_FROM_START) {
                    onPullStateChanged(ev.getY() - mDownY >= mPullThreshold ? "松开刷新" : "下拉刷新");
                }
                return mTracking;
            case MotionEvent.ACTION_UP:
                finishPull(ev.getY() - mDownY);
                return true;
            case MotionEvent.ACTION_CANCEL:
                finishPull(0);
                return true;
            default:
                return mTracking;
        }
    }

    private void startTracking(MotionEvent ev) {
        mTracking = true;
        mPull = PULL_NONE;
        mDownX = ev.getX();
        mDownY = ev.getY();
    }

    private int pullFor(MotionEvent ev) {
        float dy = ev.getY() - mDownY;
        float dx = ev.getX() - mDownX;
        if (mRefreshing || Math.abs(dy) <= mTouchSlop / 2f || Math.abs(dy) < Math.abs(dx)) {
            return PULL_NONE;
        }
        if (dy > 0 && mMode.permitsPullFromStart() && isReadyForPullStart()) {
            return PULL_FROM_START;
        }
        if (dy < 0 && mMode.permitsPullFromEnd() && isReadyForPullEnd()) {
            return PULL_FROM_END;
        }
        return PULL_NONE;
    }

    private void finishPull(float dy) {
        int pull = mPull;
        mTracking = false;
        mPull = PULL_NONE;
        if (pull == PULL_FROM_START && dy >= mPullThreshold) {
            mRefreshing = true;
            onPullStateChanged("正在刷新...");
            if (mOnRefreshListener != null) {
                mOnRefreshListener.onPullDownToRefresh(this);
            }
        } else if (pull == PULL_FROM_END && -dy >= mPullThreshold) {
            mRefreshing = true;
            if (mOnRefreshListener != null) {
                mOnRefreshListener.onPullUpToRefresh(this);
            }
        } else if (!mRefreshing) {
            onPullStateChanged(null);
        }
    }
}
