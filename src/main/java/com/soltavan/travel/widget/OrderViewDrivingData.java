/*
 * Shows trip figures for a driving order: duration, driving price, distance and total, each in a
 * text field from one inflated layout. The setters take preformatted strings and write them
 * unchanged, so units and currency must already be in the text.
 */
package com.soltavan.travel.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soltavan.travel.R;

public class OrderViewDrivingData extends LinearLayout
{
	private Context mContext;

	private TextView mTimeLong;

	private TextView mDrivingPrice;

	private TextView mDistance;

	private TextView mTotal;

	public OrderViewDrivingData(Context context)
	{
		super(context);
		this.mContext = context;
		init();
	}

	public OrderViewDrivingData(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		this.mContext = context;
		init();
	}

	public OrderViewDrivingData(Context context, AttributeSet attrs,
			int defStyle)
	{
		super(context, attrs, defStyle);
		this.mContext = context;
		init();
	}

	/**
	 * Runs from every constructor after mContext is set, since inflation needs it. The layout is
	 * attached to this view, and the four fields need matching ids in it or their setters throw.
	 */
	private void init()
	{
		LayoutInflater.from(mContext).inflate(R.layout.order_view_driving_data,
				this);
		mTimeLong = (TextView) findViewById(R.id.timelong);
		mDrivingPrice = (TextView) findViewById(R.id.drivingprice);
		mDistance = (TextView) findViewById(R.id.distance);
		mTotal = (TextView) findViewById(R.id.total);
	}

	public void setTimeLong(String timeLong)
	{
		mTimeLong.setText(timeLong);
	}

	public void setDrivingPrice(String drivingPrice)
	{
		mDrivingPrice.setText(drivingPrice);
	}

	public void setDistance(String distance)
	{
		mDistance.setText(distance);
	}

	public void setTotal(String total)
	{
		mTotal.setText(total);
	}
}
