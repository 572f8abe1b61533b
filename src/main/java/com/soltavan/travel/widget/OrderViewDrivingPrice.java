/*
 * Shows the pricing terms of a driving order, namely the distance price, remote cost and deposit,
 * as three text fields from an inflated layout. Values arrive as strings and are shown unchanged;
 * nothing is computed here.
 */
package com.soltavan.travel.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soltavan.travel.R;

public class OrderViewDrivingPrice extends LinearLayout
{
	private Context mContext;

	private TextView mDistancePrice;

	private TextView mRemoteCost;

	private TextView mDeposit;

	public OrderViewDrivingPrice(Context context)
	{
		super(context);
		this.mContext = context;
		init();
	}

	public OrderViewDrivingPrice(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		this.mContext = context;
		init();
	}

	public OrderViewDrivingPrice(Context context, AttributeSet attrs,
			int defStyle)
	{
		super(context, attrs, defStyle);
		this.mContext = context;
		init();
	}

	/**
	 * Inflating into this attaches the layout as this view's children before the lookups, which
	 * depend on that. A lookup that finds no matching id leaves its field null.
	 */
	private void init()
	{
		LayoutInflater.from(mContext).inflate(
				R.layout.order_view_driving_price, this);
		mDistancePrice = (TextView) findViewById(R.id.distanceprice);
		mRemoteCost = (TextView) findViewById(R.id.remotecost);
		mDeposit = (TextView) findViewById(R.id.deposit);
	}

	public void setDistancePrice(String price)
	{
		mDistancePrice.setText(price);
	}

	public void setRemoteCost(String remoteCost)
	{
		mRemoteCost.setText(remoteCost);
	}

	public void setDeposit(String price)
	{
		mDeposit.setText(price);
	}
}
