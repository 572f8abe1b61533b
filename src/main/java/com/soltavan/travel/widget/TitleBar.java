package com.soltavan.travel.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soltavan.travel.R;

/**
 * Title bar drawn by every screen: a left button (back, or the person icon), the title in the
 * middle and a right text/icon button. The left and right buttons stay hidden until set.
 */
public class TitleBar extends RelativeLayout {
    private Context mContext;
    private TextView mLeftText;
    private TextView mMiddleText;
    private TextView mRightText;

    public TitleBar(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    private void init() {
        LayoutInflater.from(mContext).inflate(R.layout.title_bar, this);
        mLeftText = (TextView) findViewById(R.id.title_bar_left);
        mMiddleText = (TextView) findViewById(R.id.title_bar_middle);
        mRightText = (TextView) findViewById(R.id.title_bar_right);
    }

    /**
     * Shows the left button as the word 返回.
     */
    public void setBackEnable() {
        mLeftText.setCompoundDrawables(null, null, null, null);
        mLeftText.setText("返回");
        mLeftText.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the left button as the default person icon, with no text.
     */
    public void setPersonPicture() {
        Drawable drawable = getResources().getDrawable(R.drawable.person_info_head_default);
        int size = (int) (32 * getResources().getDisplayMetrics().density);
        drawable.setBounds(0, 0, size, size);
        mLeftText.setCompoundDrawables(drawable, null, null, null);
        mLeftText.setText("");
        mLeftText.setVisibility(View.VISIBLE);
    }

    public void setMiddleText(String str) {
        mMiddleText.setText(str);
    }

    public void setBackOnClickListener(View.OnClickListener listener) {
        mLeftText.setOnClickListener(listener);
    }

    public void setLeftOnClickListener(View.OnClickListener listener) {
        mLeftText.setOnClickListener(listener);
    }

    public void setRightText(String str) {
        mRightText.setText(str);
        mRightText.setVisibility(View.VISIBLE);
    }

    public String getRightText() {
        return mRightText.getText().toString();
    }

    /**
     * Puts the drawable to the left of the right button's text.
     */
    public void setRightDrawable(int drawableRes) {
        mRightText.setCompoundDrawablesWithIntrinsicBounds(drawableRes, 0, 0, 0);
        mRightText.setVisibility(View.VISIBLE);
    }

    public void setRightOnClickListener(View.OnClickListener listener) {
        mRightText.setOnClickListener(listener);
    }
}
