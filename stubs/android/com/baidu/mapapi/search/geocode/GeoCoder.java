// Stand-in for the Baidu geocoder: answers from the city table, asynchronously on the main looper.
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.CityTable;
import com.baidu.mapapi.model.LatLng;

/**
 * Answers from the fixed six-city table, not the online geocoding service: geocode matches city
 * then address by name, and reverseGeoCode picks the nearest table city.
 */
public class GeoCoder {
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private OnGetGeoCoderResultListener mListener;
    private boolean mDestroyed;

    private GeoCoder() {
    }

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        mListener = listener;
    }

    public boolean geocode(GeoCodeOption option) {
        CityTable.City city = CityTable.byName(option.mCity);
        if (city == null) {
            city = CityTable.byName(option.mAddress);
        }
        final GeoCodeResult result = new GeoCodeResult(option.mAddress, city == null ? null : city.position);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!mDestroyed && mListener != null) {
                    mListener.onGetGeoCodeResult(result);
                }
            }
        });
        return true;
    }

    public boolean reverseGeoCode(ReverseGeoCodeOption option) {
        LatLng location = option.mLocation;
        CityTable.City city = location == null ? null : CityTable.nearest(location);
        final ReverseGeoCodeResult result = city == null
                ? new ReverseGeoCodeResult(null, 0, null)
                : new ReverseGeoCodeResult(location, city.code, city.name);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!mDestroyed && mListener != null) {
                    mListener.onGetReverseGeoCodeResult(result);
                }
            }
        });
        return true;
    }

    public void destroy() {
        mDestroyed = true;
        mListener = null;
        mHandler.removeCallbacksAndMessages(null);
    }
}
