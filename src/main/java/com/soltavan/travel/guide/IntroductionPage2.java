/*
 * Final guide page. After inflation it finds its image, text and start button, and wires the
 * button to the listener the builder supplies, so a tap closes the guide through onClose.
 */
package com.soltavan.travel.guide;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.soltavan.travel.R;

public class IntroductionPage2 extends FrameLayout{
    private ImageView mMask;

    // 花字的图片
    private ImageView mText;
    // 开始使用按钮
    private Button mStartBtn;
    // 使用监听器
    private IntroductionListener mListener;

    public IntroductionPage2(Context context) {
        super(context);
    }

    public IntroductionPage2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IntroductionPage2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setIntroductionListener(IntroductionListener listener) {
        // This may be called after onFinishInflate: the click handler reads the field at tap time,
        // so a later listener still takes effect.
        mListener = listener;
    }
    @Override
    protected void onFinishInflate() {
        mMask = (ImageView)findViewById(R.id.introduction_2_image);
        mText = (ImageView)findViewById(R.id.introduction_2_text);
        mStartBtn = (Button)findViewById(R.id.introduction_2_start_btn);
        // The button is used directly, so the layout must contain the start button ID.
        mStartBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener the start button does nothing.
                if(mListener != null) {
                    mListener.onClose();
                }
            }
        });
        super.onFinishInflate();
    }
}
