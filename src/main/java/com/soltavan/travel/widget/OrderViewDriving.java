/*
 * Builds the driving-stage order card on top of OrderView by placing a price panel and a trip-data
 * panel into its two content slots and labelling the action with a return-car text. The setters
 * only forward strings to one of the two panels: the three price setters go to
 * OrderViewDrivingPrice and the four others go to OrderViewDrivingData.
 */
package com.soltavan.travel.widget;

import android.content.Context;
import android.util.AttributeSet;

public class OrderViewDriving extends OrderView
{
	private OrderViewDrivingPrice mOrderViewDrivingPrice;
	private OrderViewDrivingData mOrderViewDrivingData;

	public OrderViewDriving(Context context)
	{
		super(context);
		init();
	}

	public OrderViewDriving(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init();
	}

	public OrderViewDriving(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		init();
	}

	/**
	 * Both panels must exist before any setter is used, which holds because every constructor
	 * calls init.
	 */
	private void init()
	{
		mOrderViewDrivingPrice = new OrderViewDrivingPrice(mContext);
		setContent(mOrderViewDrivingPrice);
		mOrderViewDrivingData = new OrderViewDrivingData(mContext);
		setContent2(mOrderViewDrivingData);
		setOpText("还车");
	}

	public void setDistancePrice(String price)
	{
		mOrderViewDrivingPrice.setDistancePrice(price);
	}

	public void setRemoteCost(String remoteCost)
	{
		mOrderViewDrivingPrice.setRemoteCost(remoteCost);
	}

	public void setDeposit(String price)
	{
		mOrderViewDrivingPrice.setDeposit(price);
	}

	public void setTimeLong(String timeLong)
	{
		   mOrderViewDrivingData.setTimeLong(timeLong);
	}

	public void setDrivingPrice(String price)
	{
		mOrderViewDrivingData.setDrivingPrice(price);
	}

	public void setDistance(String distance)
	{
		mOrderViewDrivingData.setDistance(distance);
	}

	public void setTotal(String Total)
	{
		mOrderViewDrivingData.setTotal(Total);
	}

}
