/*
 * Loads one order that is waiting for payment from the order search endpoint, fills a read-only
 * summary screen with it, and hands the order to PayCashPledgeActivity when the pay button is
 * pressed. onCreate builds a spinner dialog, ininView binds the views and listeners, and initData
 * posts the search request and shows the dialog. The response listener parses the first result,
 * fills the text views and stores orderId and totalPrice, which the pay button later reads. Until
 * that response has been handled, orderId is null and pressing pay does nothing.
 */
package com.soltavan.travel;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.soltavan.travel.model.OrderBean;
import com.soltavan.travel.netUtil.CustomStringRequest;
import com.soltavan.travel.utils.LogUtil;
import com.soltavan.travel.utils.Utils;
import com.soltavan.travel.widget.TitleBar;

import java.text.DecimalFormat;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class PayOrderActivity extends AppCompatActivity {

    /**
     * Labels filled only from the search response; ininView must run before initData so that none
     * of them is null when the response arrives.
     */
    private TextView payOrder_tv_ordreId,payOrder_tv_orderDate,payOrder_tv_license,payOrder_tv_broCarDate,payOrder_tv_broCarPlace,payOrder_tv_finishCarDate,
            payOrder_tv_finishCarPlace,payOrder_tv_totalPrice,payOrder_tv_totalTime,payOrder_tv_totalDistance,payOrder_tv_cash,payOrder_tv_useCarPrice,payOrder_tv_offsitePrice,
            payOrder_tv_shop;
    /**
     * Set only from the parsed response, not from the intent extra, so it doubles as the signal
     * that an order has been loaded.
     */
    private String orderId;
    private ProgressDialog dialog;
    /**
     * Raw amount as a string, for example "12345.0" for an amount of 12345, passed on undivided to
     * the payment screen.
     */
    private String totalPrice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_order);
        dialog = new ProgressDialog(PayOrderActivity.this);
        dialog.setTitle("提示");
        dialog.setMessage("正在加载数据");
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // The back key can dismiss the spinner, but the request still runs and its listener still
        // fills the views.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        ininView();
        initData();
        getIntent().getStringExtra("orderId");
    }

    private void ininView() {
        TitleBar titleBar = (TitleBar) this.findViewById(R.id.titlebar);
        titleBar.setBackEnable();
        titleBar.setMiddleText("订单支付");
        titleBar.setBackOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        payOrder_tv_ordreId = (TextView) this.findViewById(R.id.payOrder_tv_ordreId);
        payOrder_tv_orderDate = (TextView) this.findViewById(R.id.payOrder_tv_orderDate);
        payOrder_tv_license = (TextView) this.findViewById(R.id.payOrder_tv_license);
        payOrder_tv_shop = (TextView) this.findViewById(R.id.payOrder_tv_shop);
        payOrder_tv_broCarDate = (TextView) this.findViewById(R.id.payOrder_tv_broCarDate);
        payOrder_tv_broCarPlace = (TextView) this.findViewById(R.id.payOrder_tv_broCarPlace);
        payOrder_tv_finishCarDate = (TextView) this.findViewById(R.id.payOrder_tv_finishCarDate);
        payOrder_tv_finishCarPlace = (TextView) this.findViewById(R.id.payOrder_tv_finishCarPlace);
        payOrder_tv_totalPrice = (TextView) this.findViewById(R.id.payOrder_tv_totalPrice);
        payOrder_tv_useCarPrice = (TextView) this.findViewById(R.id.payOrder_tv_useCarPrice);
        payOrder_tv_offsitePrice = (TextView) this.findViewById(R.id.payOrder_tv_offsitePrice);
        payOrder_tv_totalTime = (TextView) this.findViewById(R.id.payOrder_tv_totalTime);
        payOrder_tv_totalDistance = (TextView) this.findViewById(R.id.payOrder_tv_totalDistance);
        payOrder_tv_cash = (TextView) this.findViewById(R.id.payOrder_tv_cash);
        Button payOrder_tv_pay = (Button) this.findViewById(R.id.payOrder_tv_pay);
        payOrder_tv_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Guards against paying before the search has returned an order, or when the order
                // came back with an empty id.
                if(orderId == null || orderId.length() == 0){
                    return;
                }
                Intent i = new Intent(PayOrderActivity.this,PayCashPledgeActivity.class);
                i.putExtra("IS_CASHPLEDGE_ORDER",false);
                // The next screen receives the raw amount string, not the value divided by 100
                // that is shown on this screen.
                i.putExtra("totalPrice",totalPrice);
                i.putExtra("PAY_BY_ORDER_ID",orderId);
                startActivity(i);
            }
        });
    }

    private void initData() {
        // The user id comes from the "LoginInfo" preferences and is the empty string when nobody
        // has logged in.
        SharedPreferences sp = getSharedPreferences("LoginInfo", MODE_PRIVATE);
        String id = sp.getString("id","");
        HashMap<String, String> map = new HashMap<String, String>();
        // This local shadows the orderId field; the field itself is only assigned from the
        // response.
        String orderId = getIntent().getStringExtra("orderId");
        // With no id in the intent, the search runs by user id with fixed payStatus and
        // orderStatus filters; with an id, it looks up that one order.
        if(orderId == null ||orderId.length() == 0) {
            map.put("userId", id + "");
            map.put("payStatus", "0");
            map.put("orderStatus", "3");
        }else{
            map.put("id", orderId + "");
        }
        CustomStringRequest getWaitForPayOrder = new CustomStringRequest(PayOrderActivity.this, map, Request.Method.POST, "http://api.rental.example:9080/v1/order/search", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                LogUtil.e("getWaitForPayOrder", "getWaitForPayOrder : " + response);
                try{
                    JSONObject jsonObject = new JSONObject(response);
                    // Any status other than 0, a missing "data" object or a parse exception all
                    // lead to the same error toast.
                    if(jsonObject.optInt("status") == 0){
                        // The order list sits under data.data in the response body.
                        JSONArray data = jsonObject.optJSONObject("data").optJSONArray("data");
                        LogUtil.e("orderList","OrderListActivitys11111111111111111 : "  +data.length());
                        if(data == null || data.length() == 0){
                            Utils.showToast(PayOrderActivity.this,"解析错误，请稍后再试");
                        }else{
                            OrderBean orderBean = new OrderBean();
                            JSONObject json;
                            // Only the first matching order is shown; any further results are
                            // ignored.
                            json = data.optJSONObject(0);
                            orderBean.setId(json.optString("id"));
                            // Storing the id here is what enables the pay button.
                            PayOrderActivity.this.orderId = orderBean.getId();
                            orderBean.setUserId(json.optString("userId"));
                            orderBean.setUserName(json.optString("userName"));
                            orderBean.setMobile(json.optString("mobile"));
                            orderBean.setMerchantId(json.optString("merchantId"));
                            orderBean.setMerchantName(json.optString("merchantName"));
                            orderBean.setVehicleId(json.optString("vehicleId"));
                            orderBean.setLicense(json.optString("license"));
                            orderBean.setType(json.optString("type"));
                            orderBean.setRegDate(json.optLong("regDate"));
                            orderBean.setCancelDate(json.optLong("cancelDate"));
                            orderBean.setGuarantee(json.optDouble("guarantee"));
                            orderBean.setPickupAddr(json.optString("pickupAddr"));
                            orderBean.setDropoffAddr(json.optString("dropoffAddr"));
                            orderBean.setStartTime(json.optLong("startTime"));
                            orderBean.setEndTime(json.optLong("endTime"));
                            orderBean.setMileage(json.optDouble("mileage"));
                            orderBean.setMinutes(json.optLong("minutes"));
                            orderBean.setFeeTime(json.optDouble("feeTime"));
                            orderBean.setFeeMile(json.optDouble("feeMile"));
                            orderBean.setOffsitePrice(json.optDouble("offsitePrice"));
                            orderBean.setAmount(json.optDouble("amount"));
                            orderBean.setPrivilege(json.optDouble("privilege"));
                            orderBean.setPayStatus(json.optString("payStatus"));
                            orderBean.setRealpay(json.optDouble("realpay"));
                            orderBean.setCheckinfo(json.optString("checkinfo"));
                            orderBean.setOrderDate(json.optLong("orderDate"));
                            orderBean.setRemarks(json.optString("remarks"));
                            orderBean.setOrderStatus(json.optString("orderStatus"));
                            orderBean.setValidStatus(json.optString("validStatus"));
                            orderBean.setInsertTimeForHis(json.optLong("insertTimeForHis"));
                            orderBean.setOperateTimeForHis(json.optLong("operateTimeForHis"));
                            orderBean.setModels(json.optString("models"));
                            orderBean.setLoads(json.optInt("loads"));
                            orderBean.setLicenceType(json.optString("licenceType"));
                            orderBean.setGear(json.optString("gear"));
                            orderBean.setCotgas(json.optInt("cotgas"));
                            payOrder_tv_ordreId.setText("订单编号 ："+orderBean.getId());

                            // The header date shows regDate, not the orderDate field parsed just
                            // above.
                            payOrder_tv_orderDate.setText(""+Utils.formatDate(orderBean.getRegDate()));

                            payOrder_tv_license.setText("车牌 ： ："+orderBean.getLicense());
                            payOrder_tv_shop.setText("所属 ："+orderBean.getMerchantName());
                            long startTime =0;
                                try {
                                    // The start time is turned into text and parsed back as a
                                    // long; if parsing fails, 0 is formatted instead.
                                    startTime = Long.parseLong(orderBean.getStartTime()+"");
                                }catch (Exception ex){
                                    startTime = 0;
                                }
                            payOrder_tv_broCarDate.setText("取车时间 ："+Utils.formatDate(startTime));
                            if(orderBean.getPickupAddr() == null){
                                payOrder_tv_broCarPlace.setText("取车地点 ：");
                            }else{
                                payOrder_tv_broCarPlace.setText("取车地点 ："+orderBean.getPickupAddr());
                            }
                            long endTime = 0;
                            try{
                                endTime = Long.parseLong(orderBean.getEndTime()+"");
                            }catch (Exception ex){
                                endTime = 0;
                            }
                            payOrder_tv_finishCarDate.setText("还车时间 ："+Utils.formatDate(endTime));
                            if(orderBean.getDropoffAddr() == null){
                                payOrder_tv_finishCarPlace.setText("还车地点 ：");
                            }else{
                                payOrder_tv_finishCarPlace.setText("还车地点 ："+orderBean.getDropoffAddr());
                            }
                            // Kept as the undivided amount, for example 12345 becomes "12345.0",
                            // for the pay button to pass on.
                            totalPrice = orderBean.getAmount()+"";
                            // Always at least one integer digit and exactly two decimals, so 0.05
                            // prints as "0.05" and 123.456 as "123.46".
                            DecimalFormat df = new DecimalFormat("######0.00");
                            // The amount is divided by 100 for display: 12345 shows as "123.45".
                            payOrder_tv_totalPrice.setText(""+df.format(orderBean.getAmount()/10/10));
                            // The use-car fee is the displayed total minus the offsite fee, so
                            // amount 12345 with offsitePrice 20 shows "103.45".
                            payOrder_tv_useCarPrice.setText("用车费 ："+df.format(orderBean.getAmount()/10/10 - orderBean.getOffsitePrice()));
                            // Printed as the raw double without the two-decimal format, so 20
                            // shows as "20.0".
                            payOrder_tv_offsitePrice.setText("异地还车费 ："+orderBean.getOffsitePrice());
                            payOrder_tv_totalTime.setText("耗时 ："+orderBean.getMinutes()+"分钟");
                            double distance = 0;
                            try {
                                // Mileage is parsed back from its text form, and any failure shows
                                // 0.0.
                                distance = Double.parseDouble(""+orderBean.getMileage());
                            }catch (Exception ex){
                                distance = 0;
                            }
                            payOrder_tv_totalDistance.setText("公里数 ："+distance+"KM");
                            payOrder_tv_cash.setText("计费 ："+orderBean.getFeeTime()+"元/1min"+"   "+orderBean.getFeeMile()+"元/1km");
                        }
                    }else{
                        Utils.showToast(PayOrderActivity.this,"解析错误，请稍后再试");
                    }
                }catch (Exception e){
                    Utils.showToast(PayOrderActivity.this, "解析错误，请稍后再试");
                }
                // Reached after success, a bad status and a caught exception alike, so the spinner
                // closes in each of these cases.
                dialog.cancel();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Network and server errors show the same message as a parse failure.
                Utils.showToast(PayOrderActivity.this, "解析错误，请稍后再试");
                dialog.cancel();
            }
        });
        // Volley delivers the response on the main thread, so the listener can update views
        // directly.
        MyAPP.getRequestQueue().add(getWaitForPayOrder);
        dialog.show();
    }

}
