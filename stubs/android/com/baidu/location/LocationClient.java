// Stand-in for the Baidu location SDK's LocationClient: start() delivers one fix, on the main looper, for the city named by the system property location.city (default 北京) from the city table.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.CityTable;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class LocationClient {
    public static final String CITY_PROPERTY = "location.city";
    public static final String DEFAULT_CITY = "北京";

    private final Context mContext;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> mListeners = new ArrayList<BDLocationListener>();
    private LocationClientOption mOption = new LocationClientOption();

    private final Runnable mDeliverFix = new Runnable() {
        @Override
        public void run() {
            BDLocation location = currentFix();
            for (BDLocationListener listener : new ArrayList<BDLocationListener>(mListeners)) {
                listener.onReceiveLocation(location);
            }
        }
    };

    public LocationClient(Context context) {
        mContext = context;
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        mListeners.remove(listener);
    }

    /**
     * The option is stored but never read in this stub, so a scan span changes nothing. Baidu's
     * client applies it, for example repeating fixes at the scan span.
     */
    public void setLocOption(LocationClientOption option) {
        mOption = option;
    }

    public void start() {
        mHandler.removeCallbacks(mDeliverFix);
        mHandler.post(mDeliverFix);
    }

    public void stop() {
        mHandler.removeCallbacks(mDeliverFix);
    }

    private static BDLocation currentFix() {
        BDLocation location = new BDLocation();
        location.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
        CityTable.City city = CityTable.byName(System.getProperty(CITY_PROPERTY, DEFAULT_CITY));
        if (city == null) {
            location.setLocType(BDLocation.TypeCriteriaException);
            return location;
        }
        location.setLocType(BDLocation.TypeGpsLocation);
        location.setLatitude(city.position.latitude);
        location.setLongitude(city.position.longitude);
        location.setRadius(30f);
        location.setCity(city.name);
        location.setCityCode(String.valueOf(city.code));
        location.setSatelliteNumber(8);
        location.setAddrStr("中国" + city.name);
        location.setLocationDescribe("在" + city.name + "附近");
        return location;
    }
}
