package com.soltavan.travel.spHelp;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * 用户资料等数据的存储（独立的 SharedPreferences 文件 "SpHelp"）
 */
public class SpHelp {
    private static final String SP_NAME = "SpHelp";
    private SharedPreferences mSharedPreferences;

    public SpHelp(Context context) {
        mSharedPreferences = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public void putString(String key, String value) {
        mSharedPreferences.edit().putString(key, value).commit();
    }

    /**
     * 没有保存过时返回 ""
     */
    public String getString(String key) {
        return mSharedPreferences.getString(key, "");
    }

    public void putInt(String key, int value) {
        mSharedPreferences.edit().putInt(key, value).commit();
    }

    /**
     * 没有保存过时返回 0
     */
    public int getInt(String key) {
        return mSharedPreferences.getInt(key, 0);
    }

    /**
     * 值为空或没有保存过时返回 true
     */
    public boolean isEmpty(String key) {
        return TextUtils.isEmpty(mSharedPreferences.getString(key, ""));
    }
}
