// Stand-in for the Baidu geocoder's ReverseGeoCodeResult: the city found at a position.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;

public class ReverseGeoCodeResult {
    private final LatLng mLocation;
    private final int mCityCode;
    private final String mAddress;

    ReverseGeoCodeResult(LatLng location, int cityCode, String address) {
        mLocation = location;
        mCityCode = cityCode;
        mAddress = address;
    }

    public LatLng getLocation() {
        return mLocation;
    }

    public int getCityCode() {
        return mCityCode;
    }

    /**
     * The address is just a table city name, not a street address.
     */
    public String getAddress() {
        return mAddress;
    }
}
