/*
 * Turns a city name into its index label: the first character upper-cased when it is a Latin
 * letter, "热门" when it is "1", and "定位" for "0", for any other character and for a null or empty
 * name. Example: "shanghai" gives "S".
 */
package com.soltavan.travel.cityselector.utils;

import android.text.TextUtils;

import java.util.regex.Pattern;

public class PinyinUtils {
    /**
     * @param name 城市名称
     * @return 城市名称第一个字母
     */
    public static String getFirstLetter(String name) {
        if (TextUtils.isEmpty(name)) return "定位";
        String firsrt = name.substring(0, 1);
        Pattern pattern = Pattern.compile("^[A-Za-z]+$");
        boolean result = pattern.matcher(firsrt).matches();
        if (result) {
            return firsrt.toUpperCase();
        }else if ("0".equals(firsrt)){
            return "定位";
        }else if ("1".equals(firsrt)){
            return "热门";
        }else return "定位";
    }
}
