/*
 * Shows the vehicles of one merchant in an image banner with their prices and specs, and lets the
 * user book the vehicle currently on screen. onCreate builds a shared progress dialog, wires the
 * views, then requestNet posts the merchant id from the intent and parses the reply into mInfos.
 * addImageByUrl puts one slide per vehicle into the banner and registers a listener that fills the
 * text views and records the shown index in the static mCurrentPosition. The order button checks
 * four verification flags cached in the "AUTH_SP" preferences. If all are true, startCreate posts
 * an order for mInfos at mCurrentPosition; otherwise getPersonInfo refetches the member record,
 * rewrites the flags, then either books or sends the user to EditInfoActivity.
 */
package com.soltavan.travel;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.soltavan.travel.banner.ImageBanner;
import com.soltavan.travel.model.CarDetailInfo;
import com.soltavan.travel.model.CarListBean;
import com.soltavan.travel.model.UserInfo;
import com.soltavan.travel.netUtil.CustomApplicationJsonRequest;
import com.soltavan.travel.netUtil.CustomStringRequest;
import com.soltavan.travel.utils.LogUtil;
import com.soltavan.travel.utils.Utils;
import com.soltavan.travel.widget.TitleBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 车辆信息界面
 */
public class CarDetailActivity2 extends AppCompatActivity {

    private static final String TAG = "CarDetailActivity2";
    /**
     * Tag set on the vehicle-list and member requests so onDestroy can drop both with one
     * cancelAll call; the order request built in startCreate is queued without it.
     */
    private static final String STRING_REQUEST_TAG = "requestCarDetail";


    /**
     * Vehicles parsed from the selectByMid reply, in the same order as the banner slides. It is
     * created empty in initData before requestNet runs, and startCreate reads it at
     * mCurrentPosition.
     */
    private List<CarListBean.CarDetail> mInfos;
    /**
     * A single spinner dialog shared by all three requests. startCreate switches its message to
     * the booking text, and each response or error path cancels it.
     */
    private ProgressDialog dialog;

    private TextView mCarType;
    private TextView mCompany;

    private TextView mTimeCost;
    private TextView mDistanceCost;
    private TextView mOtherCityCost;

    private TextView mGas;
    private TextView mGear;
    private TextView mPeopleCount;
    private TextView mDriving;
    private TextView mCarDetailInfo;
    private TextView mOther;
    /**
     * Shows the license plate of the vehicle at the current banner position. It is filled only by
     * the banner listener.
     */
    private TextView lienceTv;
    private Button mBtn;

    private ImageBanner mImageBanner;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_detail2);
        Log.d(TAG, "onCreate");

        dialog = new ProgressDialog(this);
        dialog.setTitle("提示");
        dialog.setMessage("正在加载数据");
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);

        initView();
        initData();
    }

    private void initView() {

        TitleBar titleBar = (TitleBar)findViewById(R.id.titlebar);
        titleBar.setBackEnable();
        titleBar.setMiddleText("查看车辆信息");
        // The title bar back arrow simply finishes this screen.
        titleBar.setBackOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mCarType = (TextView) findViewById(R.id.cartype);
        mCompany = (TextView) findViewById(R.id.company);

        mTimeCost = (TextView) findViewById(R.id.timecost);
        mDistanceCost = (TextView) findViewById(R.id.distancecost);
        mOtherCityCost = (TextView) findViewById(R.id.othercitycost);

        mGas = (TextView) findViewById(R.id.gas);
        mGear = (TextView) findViewById(R.id.gear);
        mPeopleCount = (TextView) findViewById(R.id.peoplecount);
        mDriving = (TextView) findViewById(R.id.driving);

        mCarDetailInfo = (TextView) findViewById(R.id.cardetailinfo);
        mOther = (TextView) findViewById(R.id.other);

        mBtn = (Button) findViewById(R.id.order);
        // The four AUTH_SP booleans decide the path, and each defaults to false when its key is
        // missing. The user books directly only when all four are true; otherwise getPersonInfo
        // fetches fresh data first. On a first visit, with nothing cached yet, this always means a
        // network check.
        mBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences authPreferences = getSharedPreferences("AUTH_SP", Context.MODE_PRIVATE);
                boolean pageType1= authPreferences.getBoolean("pageType1", false);
                boolean pageType2= authPreferences.getBoolean("pageType2", false);
                boolean pageType3= authPreferences.getBoolean("pageType3", false);
                boolean moneyFlag= authPreferences.getBoolean("moneyFlag", false);
                if (pageType1 && pageType2 && pageType3 && moneyFlag){
                    startCreate();
                }else {
                    getPersonInfo();
                }
            }
        });

        lienceTv = (TextView) findViewById(R.id.lienceTv);

        mImageBanner = (ImageBanner) findViewById(R.id.picture);
    }

    /**
     * Fetches the member record for the "id" stored in "LoginInfo" and caches its verification
     * flags and avatar into AUTH_SP. It then books or redirects, using the same all-four-true rule
     * as the order button. An empty id is still sent, with nothing appended to the path.
     */
    private void getPersonInfo(){
        SharedPreferences loginPreferences = CarDetailActivity2.this.getSharedPreferences("LoginInfo", Context.MODE_PRIVATE);
        final String id = loginPreferences.getString("id", "");

        final SharedPreferences authPreferences = CarDetailActivity2.this.getSharedPreferences("AUTH_SP", Context.MODE_PRIVATE);


        CustomStringRequest stringRequest = new CustomStringRequest(CarDetailActivity2.this, null, Request.Method.GET, "http://carshare.example:9080/v1/member/select/"+id, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The response time is recorded before parsing, so it is written even when the
                // status is nonzero or parsing throws.
                authPreferences.edit().putLong("LAST_UPDATE",System.currentTimeMillis()).commit();
                LogUtil.e("onDrawerOpened", "s : " + response);

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.optInt("status") == 0){
                        // optJSONObject yields null when "data" is absent. The optString calls
                        // below then throw, and the catch shows the failure toast.
                        JSONObject userDataJson = jsonObject.optJSONObject("data");
                        UserInfo userInfo = new UserInfo();
                        userInfo.setId(userDataJson.optString("id"));
                        userInfo.setIdFlag(userDataJson.optString("idFlag"));
                        userInfo.setLicenseFlag(userDataJson.optString("licenseFlag"));
                        userInfo.setMoneyFlag(userDataJson.optString("moneyFlag"));
                        userInfo.setExamFlag(userDataJson.optString("examFlag"));
                        userInfo.setAvatar(userDataJson.optString("avatar"));


                        // All four flags follow one rule: only the exact string "0" stores false.
                        // Any other value stores true, including the empty string optString
                        // returns for a missing key. For example, idFlag "1" or "" stores
                        // pageType1 true, while "0" stores false.
                        if (userInfo.getIdFlag() != null && userInfo.getIdFlag().equals("0")){
                            authPreferences.edit().putBoolean("pageType1",false).commit();
                        }else{
                            authPreferences.edit().putBoolean("pageType1",true).commit();
                        }

                        if (userInfo.getLicenseFlag() != null && userInfo.getLicenseFlag().equals("0")){
                            authPreferences.edit().putBoolean("pageType2",false).commit();
                        }else{
                            authPreferences.edit().putBoolean("pageType2",true).commit();
                        }

                        if (userInfo.getExamFlag() != null && userInfo.getExamFlag().equals("0")){
                            authPreferences.edit().putBoolean("pageType3",false).commit();
                        }else{
                            authPreferences.edit().putBoolean("pageType3",true).commit();
                        }

                        if (userInfo.getMoneyFlag() != null && userInfo.getMoneyFlag().equals("0")){
                            authPreferences.edit().putBoolean("moneyFlag",false).commit();
                        }else{
                            authPreferences.edit().putBoolean("moneyFlag",true).commit();
                        }
                        // The flags are read back from the preferences just written. commit writes
                        // synchronously, so these reads see the new values.
                        boolean pageType1= authPreferences.getBoolean("pageType1", false);
                        boolean pageType2= authPreferences.getBoolean("pageType2", false);
                        boolean pageType3= authPreferences.getBoolean("pageType3", false);
                        boolean moneyFlag= authPreferences.getBoolean("moneyFlag", false);
                        if (pageType1 && pageType2 && pageType3 && moneyFlag){
                            startCreate();
                        }else {
                            // If any flag is false, the user gets a toast, EditInfoActivity opens,
                            // and this screen finishes. The loaded vehicle list is then gone.
                            Utils.showToast(CarDetailActivity2.this, "请完成个人信息认证");
                            Intent intent = new Intent(CarDetailActivity2.this, EditInfoActivity.class);
                            CarDetailActivity2.this.startActivity(intent);
                            CarDetailActivity2.this.finish();
                        }
                        // A missing or empty avatar is cached as the empty string, so the "avatar"
                        // key always holds the latest reply.
                        if (userInfo.getAvatar() == null || userInfo.getAvatar().length() == 0){
                            authPreferences.edit().putString("avatar","").commit();
                        }else {
                            authPreferences.edit().putString("avatar",userInfo.getAvatar()).commit();
                        }
                    }else {
                        Utils.showToast(CarDetailActivity2.this, "获取认证资料失败");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Utils.showToast(CarDetailActivity2.this, "获取认证资料失败");
                }
                // The dialog is closed on every outcome of the member response: success, nonzero
                // status or exception.
                if (dialog != null){
                    dialog.cancel();
                }
            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                if (dialog != null){
                    dialog.cancel();
                }
                Utils.showToast(CarDetailActivity2.this, "获取认证资料失败");
            }
        });
        // The dialog is shown only if it is not already showing. It can still be open when the
        // button is pressed.
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
        stringRequest.setTag(STRING_REQUEST_TAG);
        // Uses the queue shared through MyAPP. The queue is started in requestNet.
        MyAPP.getRequestQueue().add(stringRequest);
    }

    /**
     * Posts an order for the vehicle at mCurrentPosition and returns silently when no vehicles
     * were loaded. On status 0 it toasts success, opens OrderListActivity and finishes. Any other
     * status toasts the server's statusText, and a parse error or network error toasts a plain
     * failure.
     */
    private void startCreate(){
        if (mInfos.isEmpty()) {
            return;
        }

        dialog.setMessage("正在预定");
        if (dialog != null){
            dialog.show();
        }
        SharedPreferences loginPreferences = this.getSharedPreferences("LoginInfo", Context.MODE_PRIVATE);
        String id = loginPreferences.getString("id", "");
        String mobile = loginPreferences.getString("username", "");

        HashMap<String, String> params = new HashMap<>();
        params.put("userId", id);
        params.put("mobile", mobile);
        // Numbers become strings by concatenation with the empty string. A feeMile of 1.5 is sent
        // as "1.5", and a value that optDouble could not find is sent as "NaN".
        params.put("feeMile", ""+mInfos.get(mCurrentPosition).getFeeMile());
        params.put("feeTime", ""+mInfos.get(mCurrentPosition).getFeeTime());
        params.put("license", ""+mInfos.get(mCurrentPosition).getLicense());
        params.put("merchantId", ""+mInfos.get(mCurrentPosition).getMerchantId());
        params.put("offsitePrice", ""+mInfos.get(mCurrentPosition).getOffsitePrice());
        params.put("type", "1");
        params.put("vehicleId", ""+mInfos.get(mCurrentPosition).getId());
        CustomApplicationJsonRequest stringRequest = new CustomApplicationJsonRequest(CarDetailActivity2.this, params, Request.Method.POST, "http://carshare.example:9080/v1/order/createOrder", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                LogUtil.e("sss", "s : " + response);
                try {
                    JSONObject preOrderNewJson = new JSONObject(response);
                    if (preOrderNewJson.optInt("status") == 0) {
                        Toast.makeText(CarDetailActivity2.this, "预定成功", Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(CarDetailActivity2.this, OrderListActivity.class);
                        CarDetailActivity2.this.startActivity(intent);
                        CarDetailActivity2.this.finish();
                    } else {
                        String error = preOrderNewJson.optString("statusText");
                        Toast.makeText(CarDetailActivity2.this, "预定失败 : " + error, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(CarDetailActivity2.this, "预定失败", Toast.LENGTH_SHORT).show();
                }
                if (dialog != null) {
                    dialog.cancel();
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Toast.makeText(CarDetailActivity2.this, "预定失败", Toast.LENGTH_SHORT).show();
                if (dialog != null) {
                    dialog.cancel();
                }
            }
        });
        // Because this request has no tag, the cancelAll in onDestroy does not remove it.
        MyAPP.getRequestQueue().add(stringRequest);
    }

    /**
     * Loads the vehicles for the id passed under the "car_detail_id" extra. Every failure closes
     * the dialog, shows a toast and finishes, so the screen never stays open without data. These
     * failures are a nonzero status, a statusText other than "Success", a parse exception and a
     * network error.
     */
    private void requestNet(){
        if (dialog != null){
            // The dialog is shown before the id check. If the activity finishes on a missing id,
            // onDestroy cancels the dialog.
            dialog.show();
        }
        String merchantId = getIntent().getStringExtra("car_detail_id");
        Log.d(TAG, "merchantId="+merchantId);
        // A null or empty id finishes the screen before any request is built.
        if (merchantId == null || merchantId.length() == 0){
            finish();
            return;
        }
        Map<String,String> params = new HashMap<>();
        params.put("merchantId",merchantId);
        CustomStringRequest jsonObjectRequest = new CustomStringRequest(this,params, Request.Method.POST, "http://carshare.example:9080/v1/vehicle/selectByMid",new Response.Listener(){

            @Override
            public void onResponse(Object response) {
                LogUtil.e("CarDetailActivity2", "request net---   : " + response.toString());
                try {
                    JSONObject jsonObject = new JSONObject(response.toString());
                    if (jsonObject.optInt("status") == 0){
                        // Success needs both status 0 and a statusText of exactly "Success";
                        // either mismatch is treated like a network error.
                        if ("Success".equals(jsonObject.optString("statusText"))){
                            CarListBean carListBena = new CarListBean();
                            JSONObject carListBeanJson = jsonObject.optJSONObject("data");
                            // The paging fields are read from the top-level object, while the
                            // vehicle array comes from data.data.
                            carListBena.setPageNo(jsonObject.optInt("pageNo"));
                            carListBena.setPerPage(jsonObject.optInt("perPage"));
                            carListBena.setTotalCount(jsonObject.optInt("totalCount"));
                            ArrayList<CarListBean.CarDetail> al = new ArrayList<CarListBean.CarDetail>();
                            // If "data" or data.data is missing, a null is dereferenced. The catch
                            // below then treats it as a failed load and finishes.
                            JSONArray carDetailsJsonArray = carListBeanJson.optJSONArray("data");
                            // Each vehicle is read with opt getters, so missing fields become ""
                            // for strings, 0 for ints and longs, and NaN for doubles instead of
                            // failing the whole list.
                            for (int i = 0; i < carDetailsJsonArray.length(); i++){
                                CarListBean.CarDetail carDetail = new CarListBean.CarDetail();
                                JSONObject carDetailJson = carDetailsJsonArray.optJSONObject(i);
                                carDetail.setId(carDetailJson.optString("id"));
                                carDetail.setLicense(carDetailJson.optString("license"));
                                carDetail.setType(carDetailJson.optString("type"));
                                carDetail.setMerchantId(carDetailJson.optString("merchantId"));
                                carDetail.setMerchantName(carDetailJson.optString("merchantName"));
                                carDetail.setBrand(carDetailJson.optString("brand"));
                                carDetail.setModels(carDetailJson.optString("models"));
                                carDetail.setImgUrl(carDetailJson.optString("imgUrl"));
                                carDetail.setVin(carDetailJson.optString("vin"));
                                carDetail.setGear(carDetailJson.optString("gear"));
                                carDetail.setLoads(carDetailJson.optInt("loads"));

                                carDetail.setVargs(carDetailJson.optString("vargs"));
                                carDetail.setFeeMile(carDetailJson.optDouble("feeMile"));
                                carDetail.setFeeTime(carDetailJson.optDouble("feeTime"));
                                carDetail.setOffsitePrice(carDetailJson.optInt("offsitePrice"));
                                carDetail.setRegistDate(carDetailJson.optLong("registDate"));
                                carDetail.setMadeDate(carDetailJson.optLong("madeDate"));
                                carDetail.setLng(carDetailJson.optDouble("lng"));
                                carDetail.setLat(carDetailJson.optDouble("lat"));
                                carDetail.setLastTime(carDetailJson.optLong("lastTime"));
                                carDetail.setCotgas(carDetailJson.optInt("cotgas"));
                                carDetail.setIdleFlag(carDetailJson.optString("idleFlag"));
                                carDetail.setValidStatus(carDetailJson.optString("validStatus"));
                                carDetail.setInsertTimeForHis(carDetailJson.optLong("insertTimeForHis"));
                                carDetail.setLicenceType(carDetailJson.optString("licenceType"));
                                al.add(carDetail);
                            }
                            // The list is appended to rather than replaced. requestNet runs only
                            // from initData, right after mInfos is created empty, so mInfos ends
                            // up equal to al.
                            mInfos.addAll(al);

                            // Slides are added before initImageBanner commits the banner. This
                            // success path does not cancel the dialog; the banner's onPosition
                            // callback does. An empty array adds no slides, and startCreate then
                            // returns early.
                            addImageByUrl(al);
                            initImageBanner();
                        }else {
                            if (dialog != null){
                                dialog.cancel();
                            }
                            Toast.makeText(CarDetailActivity2.this, "获取数据失败，请重试", Toast.LENGTH_SHORT).show();
                            CarDetailActivity2.this.finish();
                        }
                    }else {
                        if (dialog != null){
                            dialog.cancel();
                        }
                        Toast.makeText(CarDetailActivity2.this, "获取数据失败，请重试", Toast.LENGTH_SHORT).show();
                        CarDetailActivity2.this.finish();
                    }

                }catch (Exception e){
                    if (dialog != null){
                        dialog.cancel();
                    }
                    e.printStackTrace();
                    Toast.makeText(CarDetailActivity2.this, "获取数据失败，请重试", Toast.LENGTH_SHORT).show();
                    CarDetailActivity2.this.finish();
                }
            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                if (dialog != null){
                    dialog.cancel();
                }
                Toast.makeText(CarDetailActivity2.this, "获取数据失败，请重试", Toast.LENGTH_SHORT).show();
                CarDetailActivity2.this.finish();
            }
        });
        jsonObjectRequest.setTag(STRING_REQUEST_TAG);
        MyAPP.getRequestQueue().add(jsonObjectRequest);
        // Starting the shared queue lets this request and any later ones be processed.
        MyAPP.getRequestQueue().start();
    }

    private void initData() {
        // A fresh empty list is created before the request goes out.
        mInfos = new ArrayList<CarListBean.CarDetail>();
        requestNet();
    }

    /**
     * Copies each field of a CarDetailInfo into its matching text view. lienceTv and the banner
     * are not touched.
     */
    private void setData(CarDetailInfo info) {

        mCarType.setText(info.carType);
        mCompany.setText(info.company);

        mTimeCost.setText(info.timeCost);
        mDistanceCost.setText(info.distanceCost);
        mOtherCityCost.setText(info.otherCityCost);

        mGas.setText(info.gas);
        mGear.setText(info.gear);
        mPeopleCount.setText(info.peopleCount);
        mDriving.setText(info.driving);

        mCarDetailInfo.setText(info.carDetailInfo);
        mOther.setText(info.other);
    }

    /**
     * Adds three bundled drawables to the banner, in the order three, two, one.
     */
    private void addImageById() {
        int[] imageIds = new int[]{
                R.drawable.car_detail_banner_three,
                R.drawable.car_detail_banner_two,
                R.drawable.car_detail_banner_one,
        };

        for (int i = 0; i < imageIds.length; i++) {
            mImageBanner.addImageById(imageIds[i]);
        }
    }

    /**
     * Index of the vehicle the banner shows, read by startCreate. Because it is static, one value
     * is shared by every instance of this activity. It stays at its last value until onPosition
     * reports a new one.
     */
    private static int mCurrentPosition = 0;
    /**
     * Adds one slide per vehicle image URL with an empty title. It then registers a listener that,
     * for each reported position, records it and fills the detail views from that vehicle.
     */
    private void addImageByUrl(final ArrayList<CarListBean.CarDetail> al){
        for (int i = 0; i < al.size(); i++){
            mImageBanner.addImageTitle(al.get(i).getImgUrl(), "");
        }

        mImageBanner.setImageListener(new ImageBanner.ImageListener() {
            @Override
            public void onPosition(int position) {
                // position indexes al, which holds the same vehicles in the same order as mInfos.
                // startCreate therefore books the vehicle on screen.
                mCurrentPosition = position;
                if (al.get(position).getModels() != null){
                    mCarType.setText(al.get(position).getModels());
                }
                if (al.get(position).getMerchantName() != null){
                    mCompany.setText(al.get(position).getMerchantName());
                }
                // Numeric fields are always written with a unit suffix; for example, feeTime 0.5
                // shows "0.5元/分钟". Text fields are written only when non-null, so otherwise the
                // previous slide's text stays.
                mTimeCost.setText(al.get(position).getFeeTime()+"元/分钟");
                mDistanceCost.setText(al.get(position).getFeeMile()+"元/公里");
                mOtherCityCost.setText(al.get(position).getOffsitePrice()+"元/公里");
                // cotgas is an int, so 40 shows as "40L/公里".
                mGas.setText(al.get(position).getCotgas()+"L/公里");
                if (al.get(position).getGear() != null){
                    mGear.setText(al.get(position).getGear());
                }
                mPeopleCount.setText(al.get(position).getLoads()+"人");
                if (al.get(position).getLicenceType() != null){
                    mDriving.setText(al.get(position).getLicenceType());
                }
                if (al.get(position).getVargs() != null){
                    mCarDetailInfo.setText(al.get(position).getVargs());
                }
                if (al.get(position).getRemarks() != null){
                    mOther.setText(""+al.get(position).getRemarks().toString());
                }
                if (al.get(position).getLicense() != null){
                    lienceTv.setText(al.get(position).getLicense());
                }

                // The first position report closes the dialog left open by requestNet.
                if (dialog != null){
                    dialog.cancel();
                }
            }
        });
    }

    /**
     * Sets dot spacing and size to 12 and the slide delay to 3000 ms, then commits. This runs
     * after addImageByUrl so the banner is built with all slides.
     */
    private void initImageBanner() {
        mImageBanner.setDotSpace(12);
        mImageBanner.setDotSize(12);
        mImageBanner.setDelay(3000);
        mImageBanner.commit();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (dialog != null){
            dialog.cancel();
        }
        MyAPP.getRequestQueue().cancelAll(STRING_REQUEST_TAG);
    }
}
