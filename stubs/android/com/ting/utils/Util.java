// Stand-in for com.ting.utils.Util: a URL-safe device id, made once per process.
package com.ting.utils;

import java.util.UUID;

public class Util {
    private static final String UUID_STRING = UUID.randomUUID().toString().replace("-", "");

    public static String getUUID() {
        return UUID_STRING;
    }
}
