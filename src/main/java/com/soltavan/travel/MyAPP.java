/*
 * At process start, sets up the map SDK, a location client and a single Volley request queue.
 * Exposes these and the application instance through static members, each of which is null until
 * this onCreate runs.
 */
package com.soltavan.travel;

import android.app.Application;
import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.SDKInitializer;

public class MyAPP extends Application {


    public static LocationClient mLocationClient = null;
    public static RequestQueue sRequestQueue;
    private static Application mInstance = null;
    /**
     * Starts empty; nothing here assigns it.
     */
    public static String mCurrentCityCode = "";

    @Override
    public void onCreate() {
        super.onCreate();
        SDKInitializer.initialize(getApplicationContext());
        mLocationClient = new LocationClient(getApplicationContext());
        sRequestQueue = Volley.newRequestQueue(getApplicationContext());
        mInstance = this;
    }

    public static Context getContext() {
        return mInstance;
    }

    public static RequestQueue getRequestQueue() {
        return sRequestQueue;
    }

}
