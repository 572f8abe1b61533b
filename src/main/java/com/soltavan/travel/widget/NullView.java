/*
 * Placeholder panel with a centred message and one button. It fills the parent's width and takes
 * its height from a dimension resource. Click listeners go to the button rather than to the panel.
 */
package com.soltavan.travel.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soltavan.travel.R;

public class NullView extends RelativeLayout {
    private Context mContext;
    private TextView mMiddleText;
    private Button mButton;
    
    public NullView(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public NullView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public NullView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        init();
    }
    
    private void init() {
        LayoutInflater.from(mContext).inflate(R.layout.null_view, this);
        // Full parent width. The height is fixed by the null_view_height resource, truncated to
        // whole pixels.
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) mContext.getResources().getDimension(R.dimen.null_view_height));
        setLayoutParams(params);
        
        mMiddleText = (TextView) findViewById(R.id.middletext);
        mButton = (Button) findViewById(R.id.button);
    }
    
    public void setMiddleText(String str) {
        mMiddleText.setText(str);
    }
    
    public void setButtonText(String str) {
        mButton.setText(str);
    }
    
    /**
     * Overridden so the listener goes to the button only. Taps on the rest of the panel do not
     * reach it.
     */
    @Override
    public void setOnClickListener(View.OnClickListener listener) {
        mButton.setOnClickListener(listener);
    }
}
