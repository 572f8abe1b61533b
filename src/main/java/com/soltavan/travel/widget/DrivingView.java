/*
 * Panel showing an order number, total cost, distance, remote cost and elapsed driving time. The
 * time appears as days, hours and minutes. startTime works out the whole minutes since a start
 * timestamp and shows them, then a Handler adds one minute and redraws every sixty seconds until
 * stopTime removes the pending tick. The time line is built as HTML, with white numbers and grey
 * units.
 */
package com.soltavan.travel.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soltavan.travel.R;

public class DrivingView extends RelativeLayout {
    private Context mContext;
    private TextView mOrderNumber;
    private TextView mDrivingCost;
    private TextView mDistance;
    private TextView mRemoteCost;
    private TextView mDrivingTime;
    /**
     * Elapsed whole minutes, shared by startTime and the ticking Handler.
     */
    private int mTime;
    
    
    public DrivingView(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public DrivingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public DrivingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        init();
    }
    
    private void init() {
        LayoutInflater.from(mContext).inflate(R.layout.driving_view, this);
        int padding = (int) mContext.getResources().getDimension(R.dimen.order_padding);
        setPadding(padding, 0, padding, 0);
        
        mOrderNumber = (TextView) findViewById(R.id.order);
        mDrivingCost = (TextView) findViewById(R.id.drivingcost);
        mDistance = (TextView) findViewById(R.id.distance);
        mRemoteCost = (TextView) findViewById(R.id.remotecost);
        mDrivingTime = (TextView) findViewById(R.id.drivingtime);
        // Shows zero for every field until startTime is called.
        mDrivingTime.setText(getTimeSpanned("0", "0", "0"));
    }
    
    public void setOrderNumber(String orderNumber) {
        mOrderNumber.setText("订单号：" + orderNumber);
    }
    
    public void setDrivingCost(String drivingCost) {
        mDrivingCost.setText("总费用：" + drivingCost);
    }
    
    public void setDistance(String distance) {
        mDistance.setText(distance);
    }
    
    public void setRemoteCost(String remoteCost) {
        mRemoteCost.setText(remoteCost);
    }
    
    /**
     * While the timer runs, the next tick overwrites whatever is set here.
     */
    public void setDrivingTime(Spanned time) {
        mDrivingTime.setText(time);
    }
    
    /**
     * 开始计时
     */
    public void startTime(long startTime) {
        Log.d("DrivingView", "currentTime=" + System.currentTimeMillis() + ", startTime="+startTime);
        // Partial minutes are dropped. For example, a start 90,061,000 ms ago gives 1501 minutes,
        // which shows as day 1, hour 1, minute 1.
        mTime = (int)((System.currentTimeMillis() - startTime)/(1000 * 60));
        int day = mTime / (60 * 24);
        int hour = mTime / 60 % 24;
        int minute =  mTime % 60;
        Log.d("MapActivity", "startTime day="+day + ", hour=" + hour + ", minute="+minute);
        
        mDrivingTime.setText(getTimeSpanned(String.valueOf(day), String.valueOf(hour), String.valueOf(minute)));
        // Clearing first means repeated startTime calls leave only one tick pending, not several
        // counting in parallel.
        mTimeHandler.removeMessages(1);
        // The first tick comes one minute after this call, not at the next minute boundary of the
        // start time.
        mTimeHandler.sendEmptyMessageDelayed(1, 1 * 60 * 1000);
    }
    
    /**
     * 停止计时
     */
    public void stopTime() {
        // The displayed value and mTime stay as they were. A later startTime recomputes the time
        // from its argument.
        mTimeHandler.removeMessages(1);
    }
    
    /**
     * Created with no Looper, so the Handler uses the looper of the thread that constructs this
     * view.
     */
    private Handler mTimeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Each tick adds a minute and schedules the next one, so the chain continues until a
            // stopTime call.
            mTime++;
            int day = mTime / (60 * 24);//1440
            int hour = mTime / 60 % 24;
            int minute =  mTime % 60;
            Log.d("MapActivity", "day="+day + ", hour=" + hour + ", minute="+minute);
            mDrivingTime.setText(getTimeSpanned(String.valueOf(day), String.valueOf(hour), String.valueOf(minute)));
            mTimeHandler.sendEmptyMessageDelayed(1, 1 * 60 * 1000);
        }
    };
    
    private Spanned getTimeSpanned(String day,String hour, String minute) {
        String time = "<font color=\"#FFFFFF\" size='24'>   " + day + "   </font><font color=\"#626a83\" size='14'>天</font>"
                + "<font color=\"#FFFFFF\" size='24'>   " + hour + "   </font><font color=\"#626a83\" size='14'>小时</font>"
                + "<font color=\"#FFFFFF\" size='24'>   " + minute + "   </font><font color=\"#626a83\" size='14'>分";
        return Html.fromHtml(time);
    }
}
