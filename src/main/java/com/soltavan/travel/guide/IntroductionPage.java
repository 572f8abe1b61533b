/*
 * Custom FrameLayout for a guide page; once its XML children are inflated it looks up the
 * decorator, text and skip image views by ID.
 */
package com.soltavan.travel.guide;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.soltavan.travel.R;

/**
 * guide中的页面自定义
 */
public class IntroductionPage extends FrameLayout{
    // 玻璃状态的大背景
    private ImageView mDecorator;
    // 花字的图片
    private ImageView mText;
    // 跳过按钮
    private ImageView mSkip;

    public IntroductionPage(Context context) {
        super(context);
    }

    public IntroductionPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IntroductionPage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        // The lookups must wait until onFinishInflate, since the children do not exist earlier; a
        // missing ID leaves its field null.
        mDecorator = (ImageView)findViewById(R.id.introduction_decorator);
        mText = (ImageView)findViewById(R.id.introduction_text);
        mSkip = (ImageView)findViewById(R.id.introduction_skip_btn);
        super.onFinishInflate();
    }

}
