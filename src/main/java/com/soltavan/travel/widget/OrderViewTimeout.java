/*
 * Builds the order card shown when pickup has timed out. The first content slot of OrderView gets
 * a car-info panel, the second gets a notice text built in code, and the action is labelled to
 * call customer service. The six setters forward to the car-info panel only.
 */
package com.soltavan.travel.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import com.soltavan.travel.R;

public class OrderViewTimeout extends OrderView
{
	private OrderViewCarInfo mOrderViewCarInfo;

	public OrderViewTimeout(Context context)
	{
		super(context);
		init();
	}

	public OrderViewTimeout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init();
	}

	public OrderViewTimeout(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		init();
	}

	private void init()
	{
		mOrderViewCarInfo = new OrderViewCarInfo(mContext);
		setContent(mOrderViewCarInfo);
		TextView textView =new TextView(mContext);
		textView.setText("取车超时，今日无法继续预定。如需用车请联系客服。");
		// getDimension already returns pixels, so the size is set in COMPLEX_UNIT_PX to avoid
		// scaling it a second time.
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(R.dimen.time_text));
		textView.setTextColor(mContext.getResources().getColor(R.color.timeoutText));
		// The float height is cast to int, which truncates any fraction; for example, 48.75
		// becomes 48 pixels.
		textView.setHeight((int) mContext.getResources().getDimension(R.dimen.order_timeout));
		textView.setGravity(Gravity.CENTER_VERTICAL);
		setContent2(textView);
		setOpText("拨打客服电话");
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
}
