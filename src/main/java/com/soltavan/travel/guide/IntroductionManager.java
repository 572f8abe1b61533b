/*
 * Drives the guide screen. init stores the activity, copies the extra arguments into a list and
 * creates a builder for the chosen type. showable and showIntroduction then delegate to that
 * builder, and release frees it. init must come first, or the two query methods throw
 * IllegalStateException. showIntroduction replaces the activity's whole content view and falls
 * back to a FrameLayout with the white_drawable background when the builder returns no view.
 */
package com.soltavan.travel.guide;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.soltavan.travel.R;

import java.util.ArrayList;

public class IntroductionManager {
    private static final String TAG = "IntroductionManager";
    // 应用的context
    private Activity mActivity;
    private IntroductionBaseBuilder mBuilder;
    private ArrayList<Object> mParamsList = new ArrayList<Object>();

    public IntroductionBaseBuilder getBuilder() {
        return mBuilder;
    }

    public enum INTROTYPE {
        SWIPE
    }

    public void init(Activity activity, INTROTYPE type, Object... params) {
        // The list is never cleared, so a second init appends to the earlier arguments; for SWIPE
        // the first element is read as the IntroductionListener.
        for(int i = 0; i < params.length; i++) {
            mParamsList.add(params[i]);
        }
        mActivity = activity;
        mBuilder = createIntroductionBuilder(mActivity, type, mParamsList);
    }
    /**
     * 是否需要显示Introduction
     */
    public boolean showable() {
        if(mBuilder == null) {
            throw new IllegalStateException("call init first");
        }
        return mBuilder.showable();
    }

    public void showIntroduction() {
        if(mBuilder == null) {
            throw new IllegalStateException("call init first");
        }
        View view = mBuilder.buildView();
        if(view == null) {
            view = getDefaultIntroView(mActivity);
        }
        mActivity.setContentView(view);
    }



    private IntroductionBaseBuilder createIntroductionBuilder(Context context, INTROTYPE type, ArrayList<Object> paramsList) {
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        IntroductionBaseBuilder builder = null;
        switch(type) {
            case SWIPE:
                builder = new IntroductionSwipeBuilder();
                break;
        }
        // The context, inflater and params are set here, before buildView can use them.
        return builder.setContext(context).setLayoutInflater(inflater).setParamsList(paramsList);
    }

    private View getDefaultIntroView(Context context) {
        FrameLayout view = new FrameLayout(context);
        view.setBackgroundResource(R.drawable.white_drawable);
        return view;
    }

    public void release() {
        if(mBuilder != null) {
            mBuilder.release();
        }
    }
}
