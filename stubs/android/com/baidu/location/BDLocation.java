// Stand-in for the Baidu location SDK's BDLocation: one location fix.
package com.baidu.location;

import java.util.List;

public class BDLocation {
    public static final int TypeGpsLocation = 61;
    public static final int TypeCriteriaException = 62;
    public static final int TypeNetWorkException = 63;
    public static final int TypeOffLineLocation = 66;
    public static final int TypeNetWorkLocation = 161;
    public static final int TypeServerError = 167;

    private double mLatitude;
    private double mLongitude;
    private float mRadius;
    private String mCity;
    private String mCityCode;
    private int mLocType;
    private String mTime;
    private float mSpeed;
    private int mSatelliteNumber;
    private double mAltitude;
    private float mDirection;
    private String mAddrStr;
    private int mOperators;
    private String mLocationDescribe;
    private List<Poi> mPoiList;

    public double getLatitude() {
        return mLatitude;
    }

    public void setLatitude(double latitude) {
        mLatitude = latitude;
    }

    public double getLongitude() {
        return mLongitude;
    }

    public void setLongitude(double longitude) {
        mLongitude = longitude;
    }

    public float getRadius() {
        return mRadius;
    }

    public void setRadius(float radius) {
        mRadius = radius;
    }

    public String getCity() {
        return mCity;
    }

    public void setCity(String city) {
        mCity = city;
    }

    public String getCityCode() {
        return mCityCode;
    }

    public void setCityCode(String cityCode) {
        mCityCode = cityCode;
    }

    public int getLocType() {
        return mLocType;
    }

    public void setLocType(int locType) {
        mLocType = locType;
    }

    public String getTime() {
        return mTime;
    }

    public void setTime(String time) {
        mTime = time;
    }

    /**
     * Speed, altitude, direction, operators and the POI list have no setter in this stub, so they
     * stay 0 or null. Baidu's SDK fills them from the fix when that data is available.
     */
    public float getSpeed() {
        return mSpeed;
    }

    public int getSatelliteNumber() {
        return mSatelliteNumber;
    }

    public void setSatelliteNumber(int satelliteNumber) {
        mSatelliteNumber = satelliteNumber;
    }

    public double getAltitude() {
        return mAltitude;
    }

    public float getDirection() {
        return mDirection;
    }

    public String getAddrStr() {
        return mAddrStr;
    }

    public void setAddrStr(String addrStr) {
        mAddrStr = addrStr;
    }

    public int getOperators() {
        return mOperators;
    }

    public String getLocationDescribe() {
        return mLocationDescribe;
    }

    public void setLocationDescribe(String locationDescribe) {
        mLocationDescribe = locationDescribe;
    }

    public List<Poi> getPoiList() {
        return mPoiList;
    }
}
