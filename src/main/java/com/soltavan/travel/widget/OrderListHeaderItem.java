/*
 * Shows an HH:MM:SS countdown, one digit per TextView, for a two-hour window that starts at a
 * given registration time. setRegTime works out the time left and starts a one-second
 * CountDownTimer. Each tick splits the formatted time into six digits, and the end of the
 * countdown calls TimeIsDoneListener. When the window is hidden, the timer is cancelled. When it
 * becomes visible again, a new timer starts from mStopTime, which is on the elapsedRealtime clock,
 * so it also covers the time spent hidden.
 */
package com.soltavan.travel.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soltavan.travel.R;
import com.soltavan.travel.utils.LogUtil;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

public class OrderListHeaderItem extends LinearLayout {


    /**
     * Extra milliseconds added to the countdown. At zero it changes nothing.
     */
    private static final int mFadeOutTimeBuffer = 0;
    private TimeIsDoneListener timeIsDoneListener;
    /**
     * Null when no countdown is running, including after it finishes or expires.
     */
    private TimeCount mTimeCount;
    /**
     * When the countdown ends, on the elapsedRealtime clock that CountDownTimer runs on.
     */
    private long mStopTime;

    private Context mContext;
    private TextView hour1;
    private TextView hour2;
    private TextView min1;
    private TextView min2;
    private TextView second1;
    private TextView second2;

    public OrderListHeaderItem(Context context) {
        super(context);
        mContext = context;
        initView();
    }
    
    public OrderListHeaderItem(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }
    
    public OrderListHeaderItem(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public OrderListHeaderItem(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        mContext = context;
        initView();
    }

    private void initView() {
        LayoutInflater.from(mContext).inflate(R.layout.time_down_layout, this);
        hour1 = (TextView) findViewById(R.id.hour1);
        hour2 = (TextView) findViewById(R.id.hour2);
        min1 = (TextView) findViewById(R.id.min1);
        min2 = (TextView) findViewById(R.id.min2);
        second1 = (TextView) findViewById(R.id.second1);
        second2 = (TextView) findViewById(R.id.second2);

        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        setLayoutParams(params);

    }


    /**
     * Hiding cancels the timer. On becoming visible, a new timer counts down the time that is left
     * until mStopTime.
     */
    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        LogUtil.e("----", "visibility------------- : " + visibility);
        // A timer is rebuilt only if one exists, so a finished countdown does not restart. If
        // mStopTime passed while the view was hidden, the new timer gets a negative length and
        // CountDownTimer finishes it at once, which calls the listener.
        if (visibility !=View.VISIBLE){
            if (mTimeCount != null){
                mTimeCount.cancel();
            }
        }else {
            if (mTimeCount != null){
                mTimeCount.cancel();
                mTimeCount = new TimeCount(mStopTime - SystemClock.elapsedRealtime(), 1 * 1000);
                mTimeCount.start();
            }
        }
    }

    /**
     * regTime is in epoch milliseconds. The listener must be non-null, because it is called
     * without a check.
     */
    public void setRegTime(long regTime, TimeIsDoneListener timeIsDoneListener) {
        this.timeIsDoneListener = timeIsDoneListener;

        // 2小时，毫秒
        long millisInFuture = 1 * 60 * 60 * 1000 * 2
                - (System.currentTimeMillis() - regTime);
        // If the window has already passed, any running timer is dropped and the listener is
        // called synchronously inside this call.
        if (millisInFuture <= 0) {
            if (mTimeCount != null) {
                mTimeCount.cancel();
                mTimeCount = null;
            }
            timeIsDoneListener.timeIsDone();
        } else {
            SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss");
            // In UTC the duration formats as plain hours, minutes and seconds. HH would wrap at
            // 24, but the window is at most two hours.
            formatter.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
            String hms = formatter.format(millisInFuture);
            LogUtil.e("----","sssaaa------------- : "  + hms);
            if (mTimeCount !=null){
                mTimeCount.cancel();
                mTimeCount = null;
            }
            // Recorded so that onWindowVisibilityChanged can restart the timer with the time that
            // is left.
            mStopTime = SystemClock.elapsedRealtime() + mFadeOutTimeBuffer + millisInFuture;
            mTimeCount = new TimeCount(mFadeOutTimeBuffer + millisInFuture, 1 * 1000);
            mTimeCount.start();
            invalidate();
        }

    }

    private class TimeCount extends CountDownTimer {


        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {

            LogUtil.e("----", "onTick : " + millisUntilFinished);
            SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss");
            formatter.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
            String hms = formatter.format(millisUntilFinished);
            String[] timeArray = hms.split(":");
            LogUtil.e("----","sssaaa : "  + hms);

            char[] array = timeArray[0].toCharArray();
            for (char s : array){
                LogUtil.e("----","sss : "  + s);
            }

            hour1.setText("" + array[0]);
            hour2.setText("" + array[1]);

            char[] mArray = timeArray[1].toCharArray();
            for (char s : mArray){
                LogUtil.e("----","sss : "  + s);
            }

            min1.setText("" + mArray[0]);
            min2.setText("" + mArray[1]);

            char[] sArray = timeArray[2].toCharArray();
            for (char ss : sArray){
                LogUtil.e("----","sss : "  + ss);
            }


            second1.setText("" + sArray[0]);
            second2.setText("" + sArray[1]);

            invalidate();
        }

        @Override
        public void onFinish() {
            // Cleared so that a later visibility change does not restart a countdown that has
            // ended.
            mTimeCount = null;
            timeIsDoneListener.timeIsDone();
        }
    }

    public interface TimeIsDoneListener {
        void timeIsDone();
    }
}
