/*
 * Supplies the two payment options to a list. Each row shows its name from PAY_NAMES, while
 * getItem returns the channel code at the same index in PAY_CHANNELS, so position 1 shows the
 * second name and returns alipay.
 */
package com.soltavan.travel;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * 收银台的支付方式：微信（wx）和支付宝（alipay）
 */
public class PayAdapter extends BaseAdapter {

    /**
     * Must keep the same length and order as PAY_CHANNELS, because getCount uses this array's
     * length and getItem indexes the other array.
     */
    private static final String[] PAY_NAMES = {"微信支付", "支付宝支付"};
    private static final String[] PAY_CHANNELS = {"wx", "alipay"};
    private LayoutInflater mInflater;

    public PayAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return PAY_NAMES.length;
    }

    @Override
    public Object getItem(int i) {
        return PAY_CHANNELS[i];
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A recycled row is reused when one is given, and only its text is set again.
        if (view == null) {
            view = mInflater.inflate(R.layout.pay_list_item, viewGroup, false);
        }
        ((TextView) view.findViewById(R.id.pay_item_name)).setText(PAY_NAMES[i]);
        return view;
    }
}
