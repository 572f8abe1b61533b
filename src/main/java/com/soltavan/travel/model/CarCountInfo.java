package com.soltavan.travel.model;

/**
 * 获取所有的空车数，及经纬度
 */
public class CarCountInfo {
    /**
     * 所在区域id
     */
    public String id;
    /**
     * 所在空车数
     */
    public int carCount;
    /**
     * 所在经纬度
     */
    public double latitude;
    /**
     * Longitude pairs with latitude above; neither value is range-checked here.
     */
    public double longitude;
}
