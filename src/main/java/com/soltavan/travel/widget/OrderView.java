/*
 * Order card with a title row for the time and order number, two content frames that callers fill
 * with their own views, and an operation label. Its background and horizontal padding are set
 * once, when it is inflated. Time and order number go to the embedded OrderViewTitle, and content
 * views are appended to the frames.
 */
package com.soltavan.travel.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soltavan.travel.R;

public class OrderView extends RelativeLayout {
    /**
     * Protected, so subclasses can reach the context.
     */
    protected Context mContext;
    private OrderViewTitle mOrderViewTitle;
    private FrameLayout mContent;
    private FrameLayout mContent2;
    private TextView mOp;
    
    public OrderView(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public OrderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public OrderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        init();
    }
    
    private void init() {
        LayoutInflater.from(mContext).inflate(R.layout.order_view, this);
        setBackgroundResource(R.drawable.order_background);
        int padding = (int) mContext.getResources().getDimension(R.dimen.order_padding);
        setPadding(padding, 0, padding, 0);
        mOrderViewTitle = (OrderViewTitle) findViewById(R.id.orderviewtitle);
        mContent = (FrameLayout) findViewById(R.id.content);
        mContent2 = (FrameLayout) findViewById(R.id.content2);
        mOp = (TextView) findViewById(R.id.op);
    }
    
    /**
     * Only forwards to the title view. How it is shown is up to OrderViewTitle.
     */
    public void setTime(String time) {
        mOrderViewTitle.setTime(time);
    }

    public void setOrderNumber(String orderNumber) {
        mOrderViewTitle.setOrderNumber(orderNumber);
    }
    
    public void setOpText(String opText) {
        mOp.setText(opText);
    }
    
    /**
     * Appends without clearing, so a second call stacks another view in the same FrameLayout. A
     * view that already has a parent makes addView throw.
     */
    public void setContent(View content) {
        mContent.addView(content);
    }
    
    public void setContent2(View content) {
        mContent2.addView(content);
    }
}
