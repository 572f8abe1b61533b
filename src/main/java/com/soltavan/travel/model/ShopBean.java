package com.soltavan.travel.model;

/**
 * 获取所有的空车数，及经纬度
 */
public class ShopBean {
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

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getCount() {
        return carCount;
    }

    public void setCount(int count) {
        this.carCount = count;
    }

    public double getLat() {
        return latitude;
    }

    public void setLat(double lat) {
        this.latitude = lat;
    }

    public double getLng() {
        return longitude;
    }

    public void setLng(double lng) {
        this.longitude = lng;
    }
}
