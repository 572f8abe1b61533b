/*
 * Two-tab bar built from an inflated layout. Its setters only forward text, text colour and click
 * listeners to the first or second tab TextView, and it keeps no tab state of its own.
 */
package com.soltavan.travel.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soltavan.travel.R;

public class NavigationBar extends LinearLayout {
    private TextView mFirstTab;
    private TextView mSecondTab;
    private Context mContext;

    public NavigationBar(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public NavigationBar(Context context,  @Nullable AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }
    
    public NavigationBar(Context context,  @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        init();
    }

    private void init() {
        // Inflated in every constructor, so the tab fields are set before any setter can be
        // called.
        LayoutInflater.from(mContext).inflate(R.layout.navigation_bar, this);
        mFirstTab = (TextView) findViewById(R.id.firstTab);
        mSecondTab = (TextView) findViewById(R.id.secondTab);
    }
    
    public void setFirstText(String str) {
        mFirstTab.setText(str);
    }

    public void setSecondText(String str) {
        mSecondTab.setText(str);
    }
    
    /**
     * Takes a resolved ARGB colour value, not a colour resource id, because
     * TextView.setTextColor(int) reads it as a colour.
     */
    public void setFirstTextColor(int color) {
        mFirstTab.setTextColor(color);
    }

    public void setSecondTextColor(int color) {
        mSecondTab.setTextColor(color);
    }
    
    public void setFirstTabOnClickListener(View.OnClickListener listener) {
        mFirstTab.setOnClickListener(listener);
    }

    public void setSecondTabOnClickListener(View.OnClickListener listener) {
        mSecondTab.setOnClickListener(listener);
    }
}
