/*
 * Builds the waiting-stage order card. A car-info panel fills the first content slot of OrderView,
 * an inflated wait-time layout fills the second, and the action is labelled to cancel the order.
 * The car setters forward to the panel; setWaitTime takes a Spanned, so markup spans in the text
 * are kept.
 */
package com.soltavan.travel.widget;

import android.content.Context;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.soltavan.travel.R;

public class OrderViewWait extends OrderView
{
	private OrderViewCarInfo mOrderViewCarInfo;
	// 等待时间
	private TextView mWaitTime;

	public OrderViewWait(Context context)
	{
		super(context);
		init();
	}

	public OrderViewWait(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init();
	}

	public OrderViewWait(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		init();
	}

	private void init()
	{
		mOrderViewCarInfo = new OrderViewCarInfo(mContext);
		setContent(mOrderViewCarInfo);
		// Inflated with no root, so the view is not attached here and is handed to setContent2
		// instead. Its field is therefore looked up on viewWait, not on this.
		View viewWait = LayoutInflater.from(mContext).inflate(
				R.layout.order_view_wait, null);
		mWaitTime = (TextView) viewWait.findViewById(R.id.waittime);
		setContent2(viewWait);
		setOpText("退单");
	}

	public void setCarNumber(String carNumber)
	{
		mOrderViewCarInfo.setCarNumber(carNumber);
	}

	public void setCompany(String company)
	{
		mOrderViewCarInfo.setCompany(company);
	}

	public void setCarType(String cartype)
	{
		mOrderViewCarInfo.setCarType(cartype);
	}

	public void setOil(String oil)
	{
		mOrderViewCarInfo.setOil(oil);
	}

	public void setPrice(String price)
	{
		mOrderViewCarInfo.setPrice(price);
	}

	public void setAutoOrManual(String autoOrmanual)
	{
		mOrderViewCarInfo.setAutoOrManual(autoOrmanual);
	}

	public void setWaitTime(Spanned wateText)
	{
		mWaitTime.setText(wateText);
	}
}
