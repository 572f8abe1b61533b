package com.soltavan.travel.guide;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.soltavan.travel.MainActivity;
import com.soltavan.travel.sharepreference.KvFactory;

import java.util.ArrayList;

/**
 * 引导页构建器基类，子类负责生成引导页视图
 */
public abstract class IntroductionBaseBuilder {
    protected Context mContext;
    protected LayoutInflater mInflater;
    protected ViewGroup mRootView;
    protected ArrayList<Object> mParamsList;

    public IntroductionBaseBuilder setContext(Context context) {
        mContext = context;
        return this;
    }

    public IntroductionBaseBuilder setLayoutInflater(LayoutInflater inflater) {
        mInflater = inflater;
        return this;
    }

    public IntroductionBaseBuilder setParamsList(ArrayList<Object> paramsList) {
        mParamsList = paramsList;
        return this;
    }

    /**
     * 生成引导页视图，返回 null 时显示默认视图
     */
    abstract View buildView();

    /**
     * 是否需要显示引导页：引导页关闭过之后不再显示
     */
    public boolean showable() {
        return !KvFactory.createInterface().getBoolean(MainActivity.KEY_SKIP_INTRO_PAGE, false);
    }

    public void release() {
    }
}
