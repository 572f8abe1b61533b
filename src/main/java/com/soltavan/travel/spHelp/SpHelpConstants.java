/*
 * String constants whose values equal their own field names, so callers can pass these instead of
 * repeating literal key strings.
 */
package com.soltavan.travel.spHelp;

public class SpHelpConstants {
    public static final String userId = "userId";

    public static final String sex = "sex";

    public static final String avatar = "avatar";

    public static final String userName = "userName";

    public static final String career = "career";

    public static final String trade = "trade";

    public static final String company = "company";

    public static final String income = "income";

    public static final String birthday = "birthday";

    public static final String email = "email";

    public static final String regTime = "regTime";

    public static final String idFlag = "idFlag";

    public static final String age = "age";

    public static final String phoneNum = "phoneNum";

    public static final String intro = "intro";

    /**
     * phoneNum and phoneNumber are distinct keys, so a value saved under one is not found under
     * the other.
     */
    public static final String phoneNumber = "phoneNumber";
}
