/*
 * Two-choice toggle built from an inflated layout with a car half and a camp half. Tapping a half
 * shows that half's selected icon and blue text, greys out the other half, and tells the listener
 * true for car or false for camp. Taps do nothing until a listener is set, so the display and the
 * listener's view of the choice never drift apart. The view's size is fixed by dimension
 * resources, whatever its parent asks for.
 */
package com.soltavan.travel.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soltavan.travel.R;

public class CarOrCampSwitch extends RelativeLayout {
    private Context mContext;
    private RelativeLayout mCarLayout;
    private RelativeLayout mCampLayout;
    private ImageView mCarImg;
    private ImageView mCampImg;
    private TextView mCarText;
    private TextView mCampText;
    private OnOverlayListener mListener;

    public CarOrCampSwitch(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public CarOrCampSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public CarOrCampSwitch(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        init();
    }
    
    private void init() {
        // The layout is inflated into this view, so the findViewById calls that follow look inside
        // it.
        LayoutInflater.from(mContext).inflate(R.layout.car_or_camp_btn, this);
        mCarImg = (ImageView) findViewById(R.id.carimg);
        mCarText = (TextView) findViewById(R.id.cartext);
        mCampImg = (ImageView) findViewById(R.id.campimg);
        mCampText = (TextView) findViewById(R.id.camptext);
        // Only a starting value, because onMeasure always reports the fixed size from resources.
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setLayoutParams(params);

        mCarLayout = (RelativeLayout) findViewById(R.id.carlayout);
        mCarLayout.setOnClickListener(new OnClickListener() {            
            @Override
            public void onClick(View v) {
                // With no listener, the tap is ignored completely, so no visual change happens
                // either.
                if(mListener != null) {
                    mCarImg.setImageResource(R.drawable.car_select);
                    mCarText.setTextColor(getResources().getColor(R.color.color_75aff7));
                    mCampImg.setImageResource(R.drawable.camp_unselect);
                    mCampText.setTextColor(getResources().getColor(R.color.color_d8d8d8));
                    // true means the car half is now selected.
                    mListener.onClick(true);
                }
            }
        });
        mCampLayout = (RelativeLayout) findViewById(R.id.camplayout);
        mCampLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mListener != null) {
                    mCarImg.setImageResource(R.drawable.car_unselect);
                    mCarText.setTextColor(getResources().getColor(R.color.color_d8d8d8));
                    mCampImg.setImageResource(R.drawable.camp_select);
                    mCampText.setTextColor(getResources().getColor(R.color.color_75aff7));
                    // false means the camp half is now selected.
                    mListener.onClick(false);
                }
            }
        });
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super measures the children first. The fixed dimensions then replace the result,
        // truncated to whole pixels.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension((int)mContext.getResources().getDimension(R.dimen.car_camp_btn_width), (int)mContext.getResources().getDimension(R.dimen.car_camp_btn_height));
    }
    
    /**
     * Replaces any earlier listener. Passing null turns the halves back into no-ops.
     */
    public void setOverlayListener(OnOverlayListener listener) {
        mListener = listener;
    }

    public interface OnOverlayListener {
        void onClick(boolean isCarSelected);
    }
}
