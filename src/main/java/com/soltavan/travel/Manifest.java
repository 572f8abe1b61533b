package com.soltavan.travel;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class Manifest {
    public static final class permission {
        public static final String travel = "getui.permission.GetuiService.com.soltavan.travel";
    }
}
