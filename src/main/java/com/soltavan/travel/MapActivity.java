/*
 * Main map screen: it locates the user with the Baidu location client, asks the server for the
 * merchants of the current city and draws one marker per merchant with a nonzero car count, and a
 * marker tap opens a car detail screen. The city comes either from a location fix
 * (handleLocationInfo, then startLocation, then requestNet) or from a ChangeCityEvent, which
 * geocodes the city name, reverse-geocodes the result for a city code and then calls requestNet.
 * On each resume it checks for an order awaiting payment and, if there is none, for a running
 * order, and switches the bottom panel between the car/camp switch and the driving view. Two side
 * drawers, a person panel on the left and a city selector on the right, share the title bar
 * buttons through showView and the two direction flags kept by the drawer listener.
 * mCurrentCityCode and mCurrentLocation are shared state written by the location and geocoder
 * callbacks and read by requestNet, carOverlay and routePlan.
 */
package com.soltavan.travel;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.location.Poi;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.soltavan.travel.cityselector.CitySelectorFragment;
import com.soltavan.travel.cityselector.PersonInfoFragment;
import com.soltavan.travel.event.ChangeCityEvent;
import com.soltavan.travel.event.LocationEvent;
import com.soltavan.travel.event.SideLetterEvent;
import com.soltavan.travel.model.OrderBean;
import com.soltavan.travel.model.ShopBean;
import com.soltavan.travel.netUtil.CustomStringRequest;
import com.soltavan.travel.routeplan.RoatePlan;
import com.soltavan.travel.update.UpdateVersionManager;
import com.soltavan.travel.utils.LogUtil;
import com.soltavan.travel.utils.Utils;
import com.soltavan.travel.widget.CarOrCampSwitch;
import com.soltavan.travel.widget.CustomDrawerLayout;
import com.soltavan.travel.widget.DrivingView;
import com.soltavan.travel.widget.TitleBar;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stays registered with EventBus from onCreate to onDestroy, so a ChangeCityEvent reaches
 * onEventMainThread for as long as the screen exists.
 */
public class MapActivity extends AppCompatActivity {
    /**
     * Static, so the map handle outlives this instance; it is reassigned from mMapView in
     * initView, campOverLay and getRunningOrder, and every overlay and camera call goes through
     * it.
     */
    private static BaiduMap mBaiduMap;
    private MapView mMapView = null;
    private TitleBar mTitleBar;
    private CustomDrawerLayout mDrawerLayout;
    private FrameLayout mPersonInfoFragment;
    private FrameLayout mCitySelectorFragment;
    private View showView;
    /**
     * Last list handed to carOverlay, which stores the same reference rather than a copy, so after
     * a request it points at shopBeenList.
     */
    private ArrayList<ShopBean> shopBeenListBase = new ArrayList<ShopBean>();
    private ImageView mLocationView;
    private ImageView mDialView;
    private RoatePlan mPlan;
    /**
     * True while the left (person) drawer is fully open; onDrawerOpened sets it, onDrawerClosed
     * clears it, and the title buttons, back handling and onKeyUp read it.
     */
    private boolean isDirection_left = false;
    /**
     * Same as isDirection_left, for the right (city selector) drawer.
     */
    private boolean isDirection_right = false;
    public LocationClient mLocationClient = null;
    public BDLocationListener myListener = new MyLocationListener();
    /**
     * Filled by requestNet from the server response and cleared at the start of each request, so
     * the markers reflect only the latest city.
     */
    ArrayList<ShopBean> shopBeenList = new ArrayList<ShopBean>();
    /**
     * Sent as cityCode by requestNet; handleLocationInfo and the geocoder callbacks write it, and
     * each write is mirrored into MyAPP.mCurrentCityCode.
     */
    private String mCurrentCityCode = "";
    /**
     * Latest position, either a real fix or a BDLocation built from a reverse-geocode result;
     * carOverlay adds it to the camera bounds, and routePlan uses it as the route start, so
     * routePlan needs it non-null.
     */
    private BDLocation mCurrentLocation;
    private DrivingView mDrivingView;
    private CarOrCampSwitch mCarOrCampSwitch;
    /**
     * routePlan runs on a location fix only while this equals "wait" or "timeout".
     */
    private String mOrderState;
    private int mFlag;

    private ProgressDialog dialog;

    /**
     * Time in ms of the last back press that showed the exit prompt; it starts at 0, so the first
     * press always prompts.
     */
    private long firstTime = 0;

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // With a drawer open, the back key falls through to super.onKeyUp, so the
                // platform's back handling can reach onBackPressed, which closes the drawer.
                if (isDirection_left || isDirection_right) {
                    break;
                }
                long secondTime = System.currentTimeMillis();
                // Two presses within 2000 ms exit. A press at 10000 ms prompts and stores 10000; a
                // press at 11500 ms gives 1500, which is not over 2000, so System.exit(0) ends the
                // process; a press at 12500 ms would prompt again instead.
                if (secondTime - firstTime > 2000) {
                    Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
                    firstTime = secondTime;
                    // Returning true consumes the key, so the first press does not finish the
                    // activity.
                    return true;
                } else {
                    System.exit(0);
                }
                break;
        }
        return super.onKeyUp(keyCode, event);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map);
        // Built before initView and shown until the first merchant request or geocode finishes,
        // with cancel() called from several callbacks; back can cancel it, but a touch outside
        // cannot.
        dialog = new ProgressDialog(MapActivity.this);
        dialog.setTitle("提示");
        dialog.setMessage("正在加载数据");
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        initView();
        // Registration must come before the city selector fragment can post a ChangeCityEvent;
        // onDestroy undoes it.
        EventBus.getDefault().register(this);
        if (dialog != null) {
            dialog.show();
        }
        // The client is only configured here; onResume and the location button start it, and
        // startLocation stops it again after each fix.
        mLocationClient = new LocationClient(getApplicationContext());     //声明LocationClient类
        mLocationClient.registerLocationListener(myListener);    //注册监听函数
        initLocation();
        checkVersion();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Closes the person drawer each time the screen comes back, so returning from a screen
        // opened from that drawer shows the map.
        if (mDrawerLayout != null) {
            mDrawerLayout.closeDrawer(Gravity.LEFT);
        }

        // An empty token means the user is not logged in. finish() does not return from this
        // method, so the map resume, location start and order query below still run on this pass.
        String usertoken = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("login_token", "");

        if (usertoken == null || usertoken.length() == 0) {
            this.finish();
        }

        mMapView.onResume();
        // Starting the client triggers a fresh fix, which flows into handleLocationInfo and then
        // into requestNet.
        mLocationClient.start();
        // Runs on every resume, so returning from a payment screen rechecks both pending and
        // running orders.
        waitForPayOrder();
    }






    private void initView() {//初始化控件
        mTitleBar = (TitleBar) findViewById(R.id.titlebar);
        mTitleBar.setMiddleText("示例出行");
        mTitleBar.setPersonPicture();
        // The left title button toggles whichever drawer showView names. showView starts as the
        // person drawer, changes while a drawer slides, and goes back to the person drawer when
        // the city drawer closes.
        mTitleBar.setLeftOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (showView == mPersonInfoFragment) {
                    if (!isDirection_left) {
                        mDrawerLayout.openDrawer(mPersonInfoFragment);
                    } else {
                        mDrawerLayout.closeDrawer(mPersonInfoFragment);
                    }
                } else if (showView == mCitySelectorFragment) {
                    if (!isDirection_right) {
                        mDrawerLayout.openDrawer(mCitySelectorFragment);
                    } else {
                        mDrawerLayout.closeDrawer(mCitySelectorFragment);
                    }
                }
            }
        });
        mTitleBar.setRightDrawable(R.drawable.position);
        mTitleBar.setRightText("北京");
        // The right title button always targets the city drawer and closes the person drawer
        // first, so the two are not left open together.
        mTitleBar.setRightOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (!isDirection_right) {
                    if (showView == mPersonInfoFragment) {
                        mDrawerLayout.closeDrawer(mPersonInfoFragment);
                    }
                    mDrawerLayout.openDrawer(mCitySelectorFragment);
                } else {
                    mDrawerLayout.closeDrawer(mCitySelectorFragment);
                }
            }
        });
        mMapView = (MapView) findViewById(R.id.bmapView);
        mMapView.showScaleControl(false);
        mMapView.showZoomControls(false);
        mLocationView = (ImageView) findViewById(R.id.location);
        mLocationView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Restarting the client yields a new fix; after handling it, startLocation
                // recenters the map, reloads the merchants and stops the client again.
                mLocationClient.start();
            }
        });
        mDialView = (ImageView) findViewById(R.id.dial);
        mDialView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ACTION_CALL dials at once instead of opening the dialer, which requires the
                // call-phone permission on the device.
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_CALL);
                intent.setData(Uri.parse("tel:4000000000"));
                startActivity(intent);
            }
        });
        mDrawerLayout = (CustomDrawerLayout) findViewById(R.id.drawer_layout);
        mPersonInfoFragment = (FrameLayout) findViewById(R.id.left_drawer);//左侧侧拉布局
        mCitySelectorFragment = (FrameLayout) findViewById(R.id.right_drawer);//右侧侧拉布局
        FragmentManager fragmentManager = getSupportFragmentManager();
        // Each drawer hosts its own fragment; replace() means a recreated activity swaps in fresh
        // fragments instead of stacking them.
        fragmentManager.beginTransaction().replace(R.id.left_drawer, new PersonInfoFragment()).commit();
        fragmentManager.beginTransaction().replace(R.id.right_drawer, new CitySelectorFragment()).commit();


        // Initial target of the left title button.
        showView = mPersonInfoFragment;
        mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START);
        // The listener keeps showView and both direction flags in step with the real drawer state.
        mDrawerLayout.setDrawerListener(new DrawerLayoutStateListener());

        mDrivingView = (DrivingView) findViewById(R.id.drivingview);
        mCarOrCampSwitch = (CarOrCampSwitch) findViewById(R.id.car_or_camp_switch);
        // Must follow the MapView lookup, since every later map call relies on this handle.
        mBaiduMap = mMapView.getMap();
    }

    private void requestNet() {
        // Cleared before the request so a new city's markers never mix with the old city's.
        shopBeenList.clear();
        Map<String, String> params = new HashMap<>();
        params.put("cityCode", mCurrentCityCode);
        // The reply is a JSON object whose statusText must be "Success"; its data array holds one
        // entry per merchant, with id, lng, lat and count.
        CustomStringRequest jsonObjectRequest = new CustomStringRequest(this, params, Request.Method.POST, "http://rv-service.example:9080/v1/merchant/selectByCityCode", new Response.Listener() {
            @Override
            public void onResponse(Object o) {
                LogUtil.e("CustomStringRequest", "request net---   : " + o.toString());
                try {
                    JSONObject jsonObject = new JSONObject(o.toString());
                    int status = jsonObject.optInt("status");
                    String statusText = jsonObject.optString("statusText");
                    if ("Success".equals(statusText)) {
                        JSONArray array = jsonObject.optJSONArray("data");

                        // With no merchants a toast is shown, and carOverlay clears the map,
                        // leaving only the current location in the bounds.
                        if (array == null || array.length() == 0) {
                            Utils.showToast(MapActivity.this, "暂时没有车辆可用");
                            carOverlay(shopBeenList);
                        }

                        for (int i = 0; i < array.length(); i++) {
                            JSONObject object = (JSONObject) array.opt(i);
                            ShopBean shopBean = new ShopBean();
                            shopBean.setId(object.optString("id"));
                            shopBean.setLng(object.optDouble("lng"));
                            shopBean.setLat(object.optDouble("lat"));
                            shopBean.setCount(object.optInt("count"));

                            LogUtil.e("responseJson", "id" + object.optString("id") + "   count :" + object.optInt("count"));
                            shopBeenList.add(shopBean);
                            // carOverlay redraws the whole map after every entry, so the final
                            // pass shows all merchants and fits the camera to them.
                            carOverlay(shopBeenList);
                        }
                    }
                } catch (Exception e) {
                    // On a parse failure, whatever entries were read so far are still drawn.
                    e.printStackTrace();
                    carOverlay(shopBeenList);
                }
                // The dialog closes whether or not parsing succeeded; the error listener below
                // does the same for network failures.
                if (dialog != null) {
                    dialog.cancel();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (dialog != null) {
                    dialog.cancel();
                }

            }
        });
        MyAPP.getRequestQueue().add(jsonObjectRequest);
        // Adds the request to the shared app queue and starts that queue.
        MyAPP.getRequestQueue().start();
    }

    /**
     * Clears all overlays, adds one marker per shop whose count is nonzero, with the count drawn
     * into the car_mark layout, and moves the camera so that the current location and those
     * markers fit the map view.
     */
    private void carOverlay(final ArrayList<ShopBean> shopBeenList) {//添加覆盖物

        shopBeenListBase = shopBeenList;

        Log.d("MapActivity", "mOrderState="+mOrderState);
        // Clearing first removes the previous markers and any route that routePlan drew.
        mBaiduMap.clear();
        Log.d("MapActivity", ""+shopBeenList.size());

        List<LatLng> listLatLng = new ArrayList<>();
        // The current location, when known, is one point of the bounds, though no marker is drawn
        // for it here.
        if (mCurrentLocation != null){
            LatLng mCurrentLatLng = new LatLng(mCurrentLocation.getLatitude(), mCurrentLocation.getLongitude());
            listLatLng.add(mCurrentLatLng);
        }

        for (ShopBean info : shopBeenList) {
            Log.d("MapActivity", "id="+info.getId()+", carCount="+info.getCount()+", " +
                    "longitude="+info.getLng()+", latitude="+info.getLat());
            // Shops with a count of 0 get no marker and are left out of the bounds, so they cannot
            // be tapped.
            if (info.getCount() != 0) {
                Log.d("MapActivity", "add overlay");

                LatLng point = new LatLng(info.getLat(), info.getLng());
                listLatLng.add(point);

                View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.car_mark, null);
                TextView carcounttext = (TextView) view.findViewById(R.id.carcounttext);
                carcounttext.setText("" + info.getCount());
                // fromView renders the inflated layout to a bitmap, so the count text stays fixed
                // in the icon until the next redraw.
                BitmapDescriptor bitmap = BitmapDescriptorFactory.fromView(view);
                OverlayOptions option = new MarkerOptions().position(point).icon(bitmap);
                mBaiduMap.addOverlay(option);
            }
        }

        LatLngBounds.Builder build = new LatLngBounds.Builder();
        for (LatLng ll : listLatLng) {
            build = build.include(ll);
        }

        // A zoom of 12 is applied first; the bounds animation below then replaces it with a zoom
        // that fits every collected point into the view.
        MapStatus mMapStatus = new MapStatus.Builder()
                .zoom(12)
                .build();

        MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
        mBaiduMap.setMapStatus(mMapStatusUpdate);


        LatLngBounds latlngBounds = build.build();

        // Uses the MapView's current width and height, which are 0 until the view has been laid
        // out.
        MapStatusUpdate u = MapStatusUpdateFactory.newLatLngBounds(latlngBounds,
                mMapView.getWidth(), mMapView.getHeight());
        mBaiduMap.animateMapStatus(u);

        // The map keeps a single marker click listener, which is replaced only when there are
        // shops.
        if (shopBeenList.size() != 0) {
            mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
                @Override
                public boolean onMarkerClick(Marker marker) {
                    Log.d("MapActivity", "overlay is clicked.");
                    LatLng point = marker.getPosition();
                    for (ShopBean info : shopBeenList) {
                        Log.d("MapActivity", "info.latitude="+info.getLat()+", point.latitude="+point.latitude+", " +
                                "info.longitude="+info.getLng()+", point.longitude="+point.longitude);

                        // Markers are matched back to shops by exact equality of coordinates. This
                        // works because each marker position was built from the same doubles: a
                        // shop at 39.9, 116.4 yields a marker at exactly 39.9, 116.4. Two shops at
                        // the same spot resolve to the first in the list.
                        if (info.getLat() == point.latitude && info.getLng() == point.longitude) {
                            LogUtil.e("MapActivity", "if  true");
                            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                            // The chosen shop's position is saved as floats, which keep about
                            // seven significant digits, and routePlan later reads it back as the
                            // route end.
                            preferences.edit().putFloat("lat", (float) info.getLat()).apply();
                            preferences.edit().putFloat("lng", (float) info.getLng()).apply();

                            Intent intent = new Intent(MapActivity.this, CarDetailActivity2.class);
                            intent.putExtra("car_detail_id", info.getId());
                            startActivity(intent);
                            overridePendingTransition(R.anim.in_from_right, R.anim.fade_out);
                            break;
                        }
                    }

                    return false;
                }
            });
        }
        if (dialog != null) {
            dialog.cancel();
        }
    }

    private void campOverLay() {//添加露营覆盖物
        // Clears the map, draws a single camp marker at fixed coordinates and installs a click
        // listener that does nothing, which replaces the car marker listener.
        LatLng point = new LatLng(39.893175, 116.400244);
        View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.camp_mark, null);
        BitmapDescriptor bitmap = BitmapDescriptorFactory.fromView(view);
        OverlayOptions option = new MarkerOptions().position(point).icon(bitmap);
        mBaiduMap = mMapView.getMap();
        mBaiduMap.clear();
        mBaiduMap.addOverlay(option);
        mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                return false;
            }
        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        //在activity执行onDestroy时执行mMapView.onDestroy()，实现地图生命周期管理
        MapView.setMapCustomEnable(false);
        // Releases the map view, ending the lifecycle that onResume and onPause forward to it.
        mMapView.onDestroy();
        // Undoes the listener registration made in onCreate and stops the client that onResume
        // starts.
        mLocationClient.unRegisterLocationListener(myListener);
        mLocationClient.stop();
        // Paired with the register call in onCreate; without it the bus would keep a reference to
        // the destroyed activity.
        EventBus.getDefault().unregister(this);
        // Cancelling here keeps the dialog window from outliving the activity it is attached to.
        if (dialog != null) {
            dialog.cancel();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        //在activity执行onPause时执行mMapView. onPause ()，实现地图生命周期管理
        mMapView.onPause();
        // Stops the trip timer that getRunningOrder starts from the order's regDate; the timer
        // restarts on a later resume if a running order is found.
        if (mDrivingView != null) {
            mDrivingView.stopTime();
        }
    }

    @Override
    public void onBackPressed() {
        // When both flags are set, the city drawer closes first; back reaches the default handling
        // only with both drawers closed.
        if (isDirection_right) {
            mDrawerLayout.closeDrawer(mCitySelectorFragment);
        } else if (isDirection_left) {
            mDrawerLayout.closeDrawer(mPersonInfoFragment);
        } else {
            super.onBackPressed();
        }
    }


    /**
     * Keeps drawer state in the activity's fields, namely showView and the two direction flags
     * read by the title buttons and back handling.
     */
    private class DrawerLayoutStateListener extends DrawerLayout.SimpleDrawerListener {
        @Override
        public void onDrawerSlide(View drawerView, float slideOffset) {
            // Whichever drawer is moving becomes the target of the left title button, so dragging
            // the city drawer open makes that button toggle it.
            showView = drawerView;
            if (drawerView == mPersonInfoFragment) {

            } else if (drawerView == mCitySelectorFragment) {
            }

            // Posted on every slide step, so subscribers get many events for each open or close.
            EventBus.getDefault().post(new SideLetterEvent());

        }

        @Override
        public void onDrawerOpened(View drawerView) {
            // A clickable drawer consumes touches, so they do not reach the map under it.
            drawerView.setClickable(true);
            if (drawerView == mPersonInfoFragment) {
                isDirection_left = true;
            } else if (drawerView == mCitySelectorFragment) {
                isDirection_right = true;
            }
        }

        @Override
        public void onDrawerClosed(View drawerView) {
            if (drawerView == mPersonInfoFragment) {
                isDirection_left = false;
            } else if (drawerView == mCitySelectorFragment) {
                isDirection_right = false;
                // Resetting showView sends the left title button back to the person drawer.
                showView = mPersonInfoFragment;
            }
            // Hides any soft keyboard left open while a drawer was shown.
            hideKeyboard();
        }
    }

    /**
     * Runs on the main thread when a city is picked: the title shows the city name, a geocode of
     * that name gives coordinates, and a reverse geocode of those coordinates gives the city code
     * that requestNet sends.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ChangeCityEvent event) {
        // When the city drawer is the current target, this closes it if it is open (as it is after
        // a pick) or opens it otherwise.
        if (showView == mCitySelectorFragment) {
            if (!isDirection_right) {
                mDrawerLayout.openDrawer(mCitySelectorFragment);
            } else {
                mDrawerLayout.closeDrawer(mCitySelectorFragment);
            }
        }

        if (mTitleBar != null) {
            mTitleBar.setRightText(event.mCity);
        }
        Log.d("MapActivity", "city = "+event.mCity);
        if (dialog != null) {
            dialog.show();
        }


        // The coder is final so that both callbacks can destroy it once the chain ends, whether on
        // success or on a missing location.
        final GeoCoder coder = GeoCoder.newInstance();
        GeoCodeOption option = new GeoCodeOption();
        option.address(event.mCity);
        option.city(event.mCity);
        coder.geocode(option);
        coder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
            @Override
            public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {

                ReverseGeoCodeOption reverseGeoCodeOption = new ReverseGeoCodeOption();
                // A missing result or location ends the chain here: the coder is released and the
                // dialog closed, while the previous city code and markers stay.
                if (geoCodeResult == null || geoCodeResult.getLocation()==null) {
                    coder.destroy();
                    if (dialog != null) {
                        dialog.cancel();
                    }
                } else {
                    Log.d("MapActivity", "get geocode getAddress"+geoCodeResult.getAddress());
                    Log.d("MapActivity", "get geocode reuslt"+geoCodeResult.getLocation());
                    reverseGeoCodeOption.location(geoCodeResult.getLocation());
                    if (coder == null || reverseGeoCodeOption == null) {
                        Toast.makeText(MapActivity.this, "获取数据失败", Toast.LENGTH_LONG).show();
                    } else {
                        // Second step: the coordinates go back into the same coder for a reverse
                        // lookup, whose answer arrives in onGetReverseGeoCodeResult.
                        coder.reverseGeoCode(reverseGeoCodeOption);
                    }
                }
            }

            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
                Log.d("MapActivity", "get geocode getCityCode" + reverseGeoCodeResult.getCityCode());
                if (reverseGeoCodeResult.getLocation() == null) {
                    coder.destroy();
                    if (dialog != null) {
                        dialog.cancel();
                    }
                    return;
                }
                // Prefixing "" turns the code into a string; a code of 131 becomes "131".
                mCurrentCityCode = "" + reverseGeoCodeResult.getCityCode();
                MyAPP.mCurrentCityCode = mCurrentCityCode;

                // A BDLocation is built from the result so that carOverlay can include the city's
                // point in the camera bounds.
                BDLocation bdLocation = new BDLocation();
                bdLocation.setLatitude(reverseGeoCodeResult.getLocation().latitude);
                bdLocation.setLongitude(reverseGeoCodeResult.getLocation().longitude);
                mCurrentLocation = bdLocation;

                // Issued after mCurrentCityCode is set, so the request asks for the newly chosen
                // city.
                requestNet();
                if (coder != null) {
                    coder.destroy();
                }
                // The dialog is closed here as well, so it can close before the merchant response
                // arrives.
                if (dialog != null) {
                    dialog.cancel();
                }

            }
        });
    }


    /**
     * Reverse-geocodes a point only to fill mCurrentCityCode, MyAPP.mCurrentCityCode and
     * mCurrentLocation; unlike onEventMainThread, it neither requests merchants nor touches the
     * dialog.
     */
    private void resolveCitycodeIsNull(final LatLng latLng) {
        final GeoCoder coder = GeoCoder.newInstance();
        ReverseGeoCodeOption reverseGeoCodeOption = new ReverseGeoCodeOption();
        reverseGeoCodeOption.location(latLng);
        // The listener is set before the lookup is sent, so the answer always has a handler.
        coder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
            @Override
            public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
            }

            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
                // With no location in the result, all state stays unchanged.
                if (reverseGeoCodeResult.getLocation() == null) {
                    return;
                }
                mCurrentCityCode = "" + reverseGeoCodeResult.getCityCode();
                MyAPP.mCurrentCityCode = mCurrentCityCode;

                BDLocation bdLocation = new BDLocation();
                bdLocation.setLatitude(reverseGeoCodeResult.getLocation().latitude);
                bdLocation.setLongitude(reverseGeoCodeResult.getLocation().longitude);
                mCurrentLocation = bdLocation;
            }
        });
        if (coder == null || reverseGeoCodeOption == null) {
            Toast.makeText(this, "获取数据失败", Toast.LENGTH_LONG).show();
        } else {
            coder.reverseGeoCode(reverseGeoCodeOption);
        }
    }


    private void hideKeyboard() {// 隐藏虚拟键盘
        InputMethodManager mInputManager = (InputMethodManager) getApplicationContext().getSystemService(Context
                .INPUT_METHOD_SERVICE);
        // The keyboard is hidden only when the window's soft input mode is not already the hidden
        // state, and only if some view has focus to supply a window token.
        if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            if (getCurrentFocus() != null) {
                mInputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager
                        .HIDE_NOT_ALWAYS);
            }
        }
    }

    /**
     * Registered in onCreate; every fix is handed straight to handleLocationInfo.
     */
    public class MyLocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            handleLocationInfo(location);
        }
    }

    /**
     * Configures the client once, before its first start; the options apply to every later start.
     */
    private void initLocation() {
        LocationClientOption option = new LocationClientOption();
        /*定位模式：
        Hight_Accuracy:高精度；Battery_Saving:低功耗；Device_Sensors:仅用设备；*/
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        //坐标类型                 gcj02:国测局坐标；bd09ll:百度经纬度坐标；bd09：百度墨卡托坐标；
        option.setCoorType("bd09ll");
        // startLocation stops the client after handling a fix, so fixes do not keep arriving every
        // 5000 ms after a start.
        option.setScanSpan(5000);
        /*可选，设置发起定位请求的间隔，int类型，单位ms,如果设置为0，则代表单次定位，即仅定位一次，默认为0
        如果设置非0，需设置1000ms以上才有效*/
        option.setIsNeedAddress(true);
        /*可选，设置是否需要地址信息，默认不需要*/
        option.setOpenGps(true);
        /*可选，设置是否使用gps，默认false，使用gps时，浪费电量*/
        option.setLocationNotify(true);
        /*可选，默认false，设置是否当GPS有效时按照1S/1次频率输出GPS结果*/
        option.setIsNeedLocationDescribe(true);
        /*可选，默认false，设置是否需要位置语义化结果，可以在BDlocation.getLocatopmDescribe里得到，
        结果类似“在北京天安门附近”*/
        option.setIsNeedLocationPoiList(true);
        /*可选，默认false，设置是否获取poi结果，"
        是否需要兴趣点，可以在Bdlocation.getPoiList()里得到*/
        option.setIgnoreKillProcess(false);
        /*可选，默认true，定位SDK内部是一个Service,并放到了独立进程，
        设置是否在stop的时候杀死此进程，默认不杀死*/
        option.SetIgnoreCacheException(false);
        /*可选，默认false，设置是否收集Crash信息，默认收集*/
        option.setEnableSimulateGps(false);
        /*可选，默认false，设置是否需要过滤GPS仿真结果，默认需要*/
        mLocationClient.setLocOption(option);
    }


    //实现实位回调监听
    private void handleLocationInfo(BDLocation location) {
        // Every fix replaces mCurrentLocation, even one whose type is an error code, and then
        // drives the title, the city code and the merchant reload.
        LogUtil.e("handleLocationInfo", "location");
        mCurrentLocation = location;
        // While an order is waiting or timed out, each fix also redraws a driving route from here
        // to the saved shop.
        if (TextUtils.equals(mOrderState, "wait") || TextUtils.equals(mOrderState, "timeout")) {
            routePlan();
        }

        // The text built below goes only to the log; nothing else reads it.
        StringBuffer sb = new StringBuffer(256);
        sb.append("time : ");
        sb.append(location.getTime());    //获取定位时间

        sb.append("\nerror code : ");
        sb.append(location.getLocType());    //获取类型类型

        sb.append("\nlatitude : ");
        sb.append(location.getLatitude());    //获取纬度信息

        sb.append("\nlontitude : ");
        sb.append(location.getLongitude());    //获取经度信息

        sb.append("\nradius : ");
        sb.append(location.getRadius());    //获取定位精准度

        sb.append("\ncity : ");
        sb.append(location.getCity());
        sb.append("\ncitycode : ");
        sb.append(location.getCityCode());
        LogUtil.e("handleLocationInfo", "location.getCityCode() : " + location.getCityCode());

        // The branches add detail by fix type: GPS adds speed, satellites, altitude, direction and
        // address; network adds address and operator; each error type adds a description.
        if (location.getLocType() == BDLocation.TypeGpsLocation) {
            // GPS定位结果
            sb.append("\nspeed : ");
            sb.append(location.getSpeed());    // 单位：公里每小时
            sb.append("\nsatellite : ");
            sb.append(location.getSatelliteNumber());    //获取卫星数
            sb.append("\nheight : ");
            sb.append(location.getAltitude());    //获取海拔高度信息，单位米
            sb.append("\ndirection : ");
            sb.append(location.getDirection());    //获取方向信息，单位度
            sb.append("\naddr : ");
            sb.append(location.getAddrStr());    //获取地址信息
            sb.append("\ndescribe : ");
            sb.append("gps定位成功");

        } else if (location.getLocType() == BDLocation.TypeNetWorkLocation) {
            // 网络定位结果
            sb.append("\naddr : ");
            sb.append(location.getAddrStr());    //获取地址信息
            sb.append("\noperationers : ");
            sb.append(location.getOperators());    //获取运营商信息
            sb.append("\ndescribe : ");
            sb.append("网络定位成功");
        } else if (location.getLocType() == BDLocation.TypeOffLineLocation) {
            // 离线定位结果
            sb.append("\ndescribe : ");
            sb.append("离线定位成功，离线定位结果也是有效的");
        } else if (location.getLocType() == BDLocation.TypeServerError) {
            sb.append("\ndescribe : ");
            sb.append("服务端网络定位失败，可以反馈IMEI号和大体定位时间到loc-bugs@baidu.com，会有人追查原因");
        } else if (location.getLocType() == BDLocation.TypeNetWorkException) {
            sb.append("\ndescribe : ");
            sb.append("网络不同导致定位失败，请检查网络是否通畅");
        } else if (location.getLocType() == BDLocation.TypeCriteriaException) {
            sb.append("\ndescribe : ");
            sb.append("无法获取有效定位依据导致定位失败，一般是由于手机的原因，处于飞行模式下一般会造成这种结果，可以试着重启手机");
        }

        sb.append("\nlocationdescribe : ");
        sb.append(location.getLocationDescribe());    //位置语义化信息
        // initLocation asks for a POI list, but the list can still be null here.
        List<Poi> list = location.getPoiList();    // POI数据
        if (list != null) {
            sb.append("\npoilist size = : ");
            sb.append(list.size());
            for (Poi p : list) {
                sb.append("\npoi= : ");
                sb.append(p.getId() + " " + p.getName() + " " + p.getRank());
            }
        }
        Log.i("BaiduLocationApiDem", "-------------" + sb.toString());

        // Subscribers receive the city name of this fix.
        EventBus.getDefault().post(new LocationEvent(location.getCity()));
        // The city code from the fix overwrites any code set by a city choice, so a fix after a
        // manual pick reloads merchants for the located city.
        mCurrentCityCode = location.getCityCode();
        MyAPP.mCurrentCityCode = mCurrentCityCode;
        mTitleBar.setRightText(location.getCity());
        startLocation(location);
    }

    /**
     * Shows the fix on the map's location layer, recenters on it, stops the client and reloads
     * merchants for mCurrentCityCode.
     */
    private void startLocation(BDLocation location) {
        Log.d("MapActivity", "startLocation location lat="+location.getLatitude()+", " +
                "lng="+location.getLongitude());
        mBaiduMap.setMyLocationEnabled(true);

        // The accuracy comes from the fix radius, while the direction is fixed at 100 degrees
        // instead of read from the fix.
        MyLocationData locData = new MyLocationData.Builder()
                .accuracy(location.getRadius())
                // 此处设置开发者获取到的方向信息，顺时针0-360
                .direction(100).latitude(location.getLatitude())
                .longitude(location.getLongitude()).build();
        mBaiduMap.setMyLocationData(locData);
        LatLng ll = new LatLng(location.getLatitude(), location.getLongitude());
        MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLng(ll);
        if (mBaiduMap != null && mapStatusUpdate != null) {
            mBaiduMap.animateMapStatus(mapStatusUpdate);
        }
        // Stopping here makes each start() give one handled fix; onResume and the location button
        // start the client again.
        mLocationClient.stop();

        Log.d("MapActivity", "driving view visibility="+mDrivingView.getVisibility());

        // requestNet uses the city code that handleLocationInfo set just before this call.
        requestNet();
    }

    /**
     * Same steps as the BDLocation version, but for raw coordinates and without an accuracy
     * radius.
     */
    private void startLocation(double latitude, double longitude) {//开始自动定位到当前城市
        Log.d("MapActivity", "startLocation lat="+latitude+", lng="+longitude);
        mBaiduMap.setMyLocationEnabled(true);

        MyLocationData locData = new MyLocationData.Builder()
                // 此处设置开发者获取到的方向信息，顺时针0-360
                .direction(100).latitude(latitude)
                .longitude(longitude).build();
        mBaiduMap.setMyLocationData(locData);

        LatLng ll = new LatLng(latitude, longitude);
        mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(ll));
        mLocationClient.stop();
        requestNet();
    }


    /**
     * Draws a driving route from the current location to the shop saved by the last marker tap.
     */
    private void routePlan() {
        // Both values default to 0 when no marker has been tapped yet, which puts the end point at
        // latitude 0, longitude 0.
        Float lat = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getFloat("lat", 0);
        Float lng = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getFloat("lng", 0);
        Log.d("MapActivity", "routePlan lat="+lat+", lng="+lng+", current lat="+mCurrentLocation.getLatitude()+", " +
                "current lng="+mCurrentLocation.getLongitude());
        // A new RoatePlan bound to the shared map is made on every call.
        mPlan = new RoatePlan(mBaiduMap);
        LatLng start = new LatLng(mCurrentLocation.getLatitude(), mCurrentLocation.getLongitude());
        LatLng end = new LatLng(lat, lng);
        mPlan.startDriving(start, end);
    }

    private void checkVersion() {
        // Exceptions from the update check are caught, so onCreate always finishes.
        try {
            UpdateVersionManager.getInstance().getLastVersionInfo(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks for the logged-in user's order with payStatus 0 and orderStatus 3; the first one found
     * opens a payment screen, and with none it goes on to getRunningOrder.
     */
    private void waitForPayOrder() {
        // The user id comes from the LoginInfo preferences; it is empty when missing, and the
        // request is still sent.
        String id = getSharedPreferences("LoginInfo", MODE_PRIVATE).getString("id", "");
        Map<String, String> map = new HashMap<>();
        map.put("userId", "" + id);
        map.put("payStatus", "0");
        map.put("orderStatus", "3");
        CustomStringRequest getWaitForPayOrder = new CustomStringRequest(this, map,
                Request.Method.POST, "http://www.rv-service.example:9080/v1/order/search",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        LogUtil.e("getWaitForPayOrder", "getWaitForPayOrder : " + s);
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            int status = jsonObject.optInt("status");
                            // A status of 0 marks success, and the order list sits at data.data.
                            if (status == 0) {
                                JSONObject data = jsonObject.optJSONObject("data");
                                JSONArray orderListArray = data.optJSONArray("data");
                                if (orderListArray == null || orderListArray.length() == 0) {
                                    // Chains into the running-order check only when no order
                                    // awaits payment.
                                    getRunningOrder();
                                    return;
                                }

                                LogUtil.e("orderList", "OrderListActivitys11111111111111111 : " + orderListArray
                                        .length());
                                OrderBean bean = new OrderBean();

                                // Only the first order in the list is used; any later orders are
                                // not looked at.
                                JSONObject order = orderListArray.optJSONObject(0);
                                bean.setId(order.optString("id"));
                                bean.setUserId(order.optString("userId"));
                                bean.setUserName(order.optString("userName"));
                                bean.setMobile(order.optString("mobile"));
                                bean.setMerchantId(order.optString("merchantId"));
                                bean.setMerchantName(order.optString("merchantName"));
                                bean.setVehicleId(order.optString("vehicleId"));
                                bean.setLicense(order.optString("license"));
                                bean.setType(order.optString("type"));
                                bean.setRegDate(order.optLong("regDate"));
                                bean.setCancelDate(order.optLong("cancelDate"));
                                bean.setGuarantee(order.optDouble("guarantee"));
                                bean.setPickupAddr(order.optString("pickupAddr"));
                                bean.setDropoffAddr(order.optString("dropoffAddr"));
                                bean.setStartTime(order.optLong("startTime"));
                                bean.setEndTime(order.optLong("endTime"));
                                bean.setMileage(order.optDouble("mileage"));
                                bean.setMinutes(order.optLong("minutes"));
                                bean.setFeeTime(order.optDouble("feeTime"));
                                bean.setOffsitePrice(order.optDouble("offsitePrice"));
                                bean.setAmount(order.optDouble("amount"));
                                bean.setPrivilege(order.optDouble("privilege"));
                                bean.setPayStatus(order.optString("payStatus"));
                                bean.setRealpay(order.optDouble("realpay"));
                                bean.setCheckinfo(order.optString("checkinfo"));
                                bean.setOrderDate(order.optLong("orderDate"));
                                bean.setRemarks(order.optString("remarks"));
                                bean.setOrderStatus(order.optString("orderStatus"));
                                bean.setValidStatus(order.optString("validStatus"));
                                bean.setInsertTimeForHis(order.optLong("insertTimeForHis"));
                                bean.setOperateTimeForHis(order.optLong("operateTimeForHis"));
                                bean.setModels(order.optString("models"));
                                bean.setLoads(order.optInt("loads"));
                                bean.setLicenceType(order.optString("licenceType"));
                                bean.setGear(order.optString("gear"));
                                bean.setCotgas(order.optInt("cotgas"));

                                // Type "0" opens the cash pledge payment with the order id and a
                                // pledge flag, type "1" opens the regular order payment, and any
                                // other type opens nothing.
                                if (bean.getType().equals("0")) {
                                    Intent intent = new Intent(MapActivity.this, PayCashPledgeActivity.class);
                                    intent.putExtra("PAY_BY_ORDER_ID", bean.getId());
                                    intent.putExtra("IS_CASHPLEDGE_ORDER", true);
                                    startActivity(intent);
                                } else if (bean.getType().equals("1")) {
                                    Intent intent = new Intent(MapActivity.this, PayOrderActivity.class);
                                    intent.putExtra("orderId", bean.getId());
                                    startActivity(intent);
                                }
                            } else {
                                Utils.showToast(MapActivity.this, "订单解析错误");

                            }
                        } catch (Exception e) {
                            // Any exception while parsing, including a missing data object, shows
                            // the parse error toast.
                            Utils.showToast(MapActivity.this, "订单解析错误");
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        Utils.showToast(MapActivity.this, "解析错误，请稍后再试");
                    }
                });

        MyAPP.getRequestQueue().add(getWaitForPayOrder);
    }

    /**
     * Looks for the user's order with payStatus 0 and orderStatus 2 and, if one is found, swaps
     * the car/camp switch for the driving view filled from the first order.
     */
    private void getRunningOrder() {
        String id = getSharedPreferences("LoginInfo", MODE_PRIVATE).getString("id", "");
        Map<String, String> map = new HashMap<>();
        map.put("userId", "" + id);
        map.put("payStatus", "0");
        map.put("orderStatus", "2");
        CustomStringRequest getRunningOrder = new CustomStringRequest(this, map,
                Request.Method.POST, "http://www.rv-service.example:9080/v1/order/search",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        LogUtil.e("", "");
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            int status = jsonObject.optInt("status");
                            if (status == 0) {
                                JSONObject data = jsonObject.optJSONObject("data");
                                JSONArray orderListArray = data.optJSONArray("data");
                                // With no running order, the driving view is hidden and the
                                // car/camp switch restored.
                                if (orderListArray == null || orderListArray.length() == 0) {
                                    ((DrivingView) findViewById(R.id.drivingview)).setVisibility(View.GONE);
                                    mCarOrCampSwitch.setVisibility(View.VISIBLE);
                                    return;
                                }

                                OrderBean bean = new OrderBean();

                                JSONObject order = orderListArray.optJSONObject(0);
                                bean.setId(order.optString("id"));
                                bean.setUserId(order.optString("userId"));
                                bean.setUserName(order.optString("userName"));
                                bean.setMobile(order.optString("mobile"));
                                bean.setMerchantId(order.optString("merchantId"));
                                bean.setMerchantName(order.optString("merchantName"));
                                bean.setVehicleId(order.optString("vehicleId"));
                                bean.setLicense(order.optString("license"));
                                bean.setType(order.optString("type"));
                                bean.setRegDate(order.optLong("regDate"));
                                bean.setCancelDate(order.optLong("cancelDate"));
                                bean.setGuarantee(order.optDouble("guarantee"));
                                bean.setPickupAddr(order.optString("pickupAddr"));
                                bean.setDropoffAddr(order.optString("dropoffAddr"));
                                bean.setStartTime(order.optLong("startTime"));
                                bean.setEndTime(order.optLong("endTime"));
                                bean.setMileage(order.optDouble("mileage"));
                                bean.setMinutes(order.optLong("minutes"));
                                bean.setFeeTime(order.optDouble("feeTime"));
                                bean.setOffsitePrice(order.optDouble("offsitePrice"));
                                bean.setAmount(order.optDouble("amount"));
                                bean.setPrivilege(order.optDouble("privilege"));
                                bean.setPayStatus(order.optString("payStatus"));
                                bean.setRealpay(order.optDouble("realpay"));
                                bean.setCheckinfo(order.optString("checkinfo"));
                                bean.setOrderDate(order.optLong("orderDate"));
                                bean.setRemarks(order.optString("remarks"));
                                bean.setOrderStatus(order.optString("orderStatus"));
                                bean.setValidStatus(order.optString("validStatus"));
                                bean.setInsertTimeForHis(order.optLong("insertTimeForHis"));
                                bean.setOperateTimeForHis(order.optLong("operateTimeForHis"));
                                bean.setModels(order.optString("models"));
                                bean.setLoads(order.optInt("loads"));
                                bean.setLicenceType(order.optString("licenceType"));
                                bean.setGear(order.optString("gear"));
                                bean.setCotgas(order.optInt("cotgas"));

                                ((DrivingView) findViewById(R.id.drivingview)).setVisibility(View.VISIBLE);
                                // After each response the driving view and the switch are toggled
                                // together, so exactly one of them is visible.
                                mCarOrCampSwitch.setVisibility(View.GONE);


                                mDrivingView.setVisibility(View.VISIBLE);
                                mDrivingView.setOrderNumber("" + bean.getId());
                                mDrivingView.setDistance(bean.getMileage() + "公里");
                                // amount is divided by 100 and printed with two decimals: an
                                // amount of 12345 gives 123.45元, and 5 gives 0.05元, where the 0
                                // before the point keeps a leading digit.
                                mDrivingView.setDrivingCost(new DecimalFormat("######0.00").format(bean.getAmount() / 100) + "元");
                                // The offsite price is shown per kilometre, exactly as received.
                                mDrivingView.setRemoteCost(bean.getOffsitePrice() + "元/公里");

                                ((DrivingView) findViewById(R.id.drivingview)).startTime(bean.getRegDate());
                                // Clearing the map removes the car markers while a trip is
                                // running.
                                mBaiduMap = mMapView.getMap();
                                mBaiduMap.clear();
                            } else {
                                ((DrivingView) findViewById(R.id.drivingview)).setVisibility(View.GONE);
                                // Each failure path restores the switch and hides the driving
                                // view, so the panel falls back to the car/camp choice.
                                mCarOrCampSwitch.setVisibility(View.VISIBLE);
                                Utils.showToast(MapActivity.this, "获取正在运行订单失败，请稍后再试");

                            }
                        } catch (Exception e) {
                            ((DrivingView) findViewById(R.id.drivingview)).setVisibility(View.GONE);
                            mCarOrCampSwitch.setVisibility(View.VISIBLE);
                            e.printStackTrace();
                            Utils.showToast(MapActivity.this, "获取正在运行订单失败，请稍后再试");
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        ((DrivingView) findViewById(R.id.drivingview)).setVisibility(View.GONE);
                        mCarOrCampSwitch.setVisibility(View.VISIBLE);
                        Utils.showToast(MapActivity.this, "获取正在运行订单失败，请稍后再试");
                    }
                });

        MyAPP.getRequestQueue().add(getRunningOrder);
    }
}
