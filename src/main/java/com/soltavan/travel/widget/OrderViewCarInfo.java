/*
 * Displays a car's details (number, company, type, oil, price and transmission text) in six text
 * fields inflated from one layout. Callers pass ready-made strings to the setters, which write
 * them straight into the fields. Each constructor stores the context and then runs init, so the
 * fields are looked up before any setter can be used.
 */
package com.soltavan.travel.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soltavan.travel.R;

public class OrderViewCarInfo extends RelativeLayout
{
	private Context mContext;

	private TextView mCarNumber;

	private TextView mCompany;

	private TextView mCarType;

	private TextView mOil;

	private TextView mPrice;

	private TextView mAutoOrManual;

	public OrderViewCarInfo(Context context)
	{
		super(context);
		this.mContext = context;
		init();
	}

	public OrderViewCarInfo(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		this.mContext = context;
		init();
	}

	public OrderViewCarInfo(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		this.mContext = context;
		init();
	}

	private void init()
	{
		// Inflating with this as the root attaches the layout's views as children, so the
		// findViewById calls below search them. A missing id leaves its field null, and that
		// field's setter would then throw.
		LayoutInflater.from(mContext).inflate(R.layout.order_view_car_info,
				this);
		mCarNumber = (TextView) findViewById(R.id.carnumber);
		mCompany = (TextView) findViewById(R.id.company);
		mCarType = (TextView) findViewById(R.id.cartype);
		mOil = (TextView) findViewById(R.id.oil);
		mPrice = (TextView) findViewById(R.id.price);
		mAutoOrManual = (TextView) findViewById(R.id.autoOrmanual);
	}

	public void setCarNumber(String carNumber)
	{
		mCarNumber.setText(carNumber);
	}

	public void setCompany(String company)
	{
		mCompany.setText(company);
	}

	public void setCarType(String cartype)
	{
		mCarType.setText(cartype);
	}

	public void setOil(String oil)
	{
		mOil.setText(oil);
	}

	public void setPrice(String price)
	{
		mPrice.setText(price);
	}

	public void setAutoOrManual(String autoOrmanual)
	{
		mAutoOrManual.setText(autoOrmanual);
	}

}
