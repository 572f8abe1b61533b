/*
 * Shows an order's header, with its time and order number in two text fields inflated from one
 * layout. Strings passed to the setters are shown as given.
 */
package com.soltavan.travel.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soltavan.travel.R;

public class OrderViewTitle extends RelativeLayout
{
	private Context mContext;

	// 时间部分
	private TextView mTime;

	// 订单编号部分
	private TextView mOrderNumber;

	public OrderViewTitle(Context context)
	{
		super(context);
		this.mContext = context;
		init();
	}

	public OrderViewTitle(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		this.mContext = context;
		init();
	}

	public OrderViewTitle(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		this.mContext = context;
		init();
	}

	/**
	 * Called by every constructor once mContext is stored. The inflated views become children of
	 * this view, so the two lookups find them by id.
	 */
	private void init()
	{
		LayoutInflater.from(mContext).inflate(R.layout.order_view_title, this);		
		mTime = (TextView) findViewById(R.id.time);
		mOrderNumber = (TextView) findViewById(R.id.ordernumber);
	}

	public void setTime(String time)
	{
		mTime.setText(time);
	}
	
	public void setOrderNumber(String ordernumber)
	{
		mOrderNumber.setText(ordernumber);
	}
}
