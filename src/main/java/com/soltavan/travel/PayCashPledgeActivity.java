/*
 * Lets the user pick one of two payment channels, then pays either a deposit order or an amount
 * passed in the intent through the Ping++ SDK. onCreate reads the amount and wires the views. The
 * pay button checks the amount, and getPayCashPledgeOrder checks that a channel is chosen. It then
 * creates an order on the server, or reuses an order id from the intent, and hands that id to
 * getPingChargeId, which asks the server for a charge and starts the payment; the SDK reports back
 * through onActivityResult. The two channel flags are static, so they outlive an instance until
 * onDestroy clears them.
 */
package com.soltavan.travel;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.soltavan.travel.netUtil.CustomApplicationJsonRequest;
import com.soltavan.travel.utils.LogUtil;
import com.soltavan.travel.utils.Utils;
import com.pingplusplus.android.Pingpp;

import java.text.DecimalFormat;
import java.util.HashMap;

import org.json.JSONObject;

public class PayCashPledgeActivity extends AppCompatActivity {

    /**
     * Amount in the smallest currency unit: the display divides it by 100, and the pay button
     * rejects zero or negative values.
     */
    private double totalPrice;
    /**
     * Static rather than per instance, so a selection carries into a new instance of this activity
     * until onDestroy resets both flags; at most one of the two is true, because selecting either
     * channel clears the other.
     */
    private static boolean wxCheckFlag = false;
    private static boolean zfbCheckFlag = false;
    private ImageView pay_by_wx_icon;
    private ImageView pay_by_zfb_check;
    /**
     * Shown when payment starts and cancelled when the charge request returns or the activity is
     * destroyed; back can dismiss it but a touch outside cannot.
     */
    private ProgressDialog dialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_cash_pledge);
        dialog = new ProgressDialog(PayCashPledgeActivity.this);
        dialog.setTitle("提示");
        dialog.setMessage("正在加载数据");
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        LogUtil.e("----------","wxCheckFlag "+ wxCheckFlag);
        // Without the deposit flag the caller must pass totalPrice as a numeric string; a missing
        // or non-numeric extra makes parseDouble throw here.
        if (!getIntent().getBooleanExtra("IS_CASHPLEDGE_ORDER",false)){
            ((TextView)findViewById(R.id.content_tv_title)).setText("请支付");
            String totalPriceStr = getIntent().getStringExtra("totalPrice");
            totalPrice = Double.parseDouble(totalPriceStr);
            // Formats to two decimals after dividing by 100: a totalPrice of "12345" shows as
            // 123.45, and "5" shows as 0.05.
            DecimalFormat df = new DecimalFormat("######0.00");
            ((TextView)findViewById(R.id.pay_amount_price)).setText(""+df.format(totalPrice/100.0));
            ((TextView)findViewById(R.id.content_tv_content)).setVisibility(View.GONE);
        } else {
            // Deposit orders use this fixed amount, and the title and amount views keep what the
            // layout gives them.
            totalPrice = 6999;
        }
        initView();
    }

    private void initView() {
        LinearLayout pay_by_weichat = (LinearLayout) findViewById(R.id.pay_by_weichat);
        LinearLayout pay_by_zfb = (LinearLayout) findViewById(R.id.pay_by_zfb);
        pay_by_wx_icon = (ImageView) findViewById(R.id.pay_by_wx_icon);
        pay_by_zfb_check = (ImageView) findViewById(R.id.pay_by_zfb_check);
        pay_by_weichat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.e("----------","wxCheckFlag "+ wxCheckFlag);
                // Tapping the selected channel again deselects it; selecting it clears the other
                // channel's flag and swaps both check images.
                if (!wxCheckFlag){
                    LogUtil.e("----------","wxCheckFlag "+ wxCheckFlag);
                    zfbCheckFlag = false;
                    pay_by_zfb_check.setBackgroundResource(R.drawable.pay_checkbox1);
                    pay_by_wx_icon.setBackgroundResource(R.drawable.pay_checkbox2);
                    wxCheckFlag = true;
                } else {
                    wxCheckFlag = false;
                    pay_by_wx_icon.setBackgroundResource(R.drawable.pay_checkbox1);
                }
            }
        });

        pay_by_zfb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.e("--------","zfbCheckFlag "+ zfbCheckFlag);
                if (!zfbCheckFlag){
                    zfbCheckFlag = true;
                    wxCheckFlag = false;
                pay_by_wx_icon.setBackgroundResource(R.drawable.pay_checkbox1);
                    pay_by_zfb_check.setBackgroundResource(R.drawable.pay_checkbox2);
                } else {
                    zfbCheckFlag = false;
                    pay_by_zfb_check.setBackgroundResource(R.drawable.pay_checkbox1);
                }
            }
        });

        findViewById(R.id.pay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops a zero or negative amount before any network call is made.
                if (0 >= totalPrice){
                    Utils.showToast(PayCashPledgeActivity.this,"需要支付金额不正确");
                } else {
                    getPayCashPledgeOrder();
                }
            }
        });
    }

    private void getPayCashPledgeOrder() {
        // With neither channel selected, no request is sent and only a toast appears.
        if (true != wxCheckFlag && true != zfbCheckFlag){
            Utils.showToast(PayCashPledgeActivity.this,"请选择支付类型");
        } else {
            dialog.setMessage("正在支付");
            dialog.show();
            // User id and mobile are read from the LoginInfo preferences.
            SharedPreferences sharedPreferences = this.getSharedPreferences("LoginInfo", Context.MODE_PRIVATE);
            String id = sharedPreferences.getString("id", "");
            String mobile = sharedPreferences.getString("username", "");
            HashMap<String,String>map = new HashMap<>();
            map.put("userId",id);
            map.put("mobile", mobile);
            map.put("type", "0");      //0:保证金订单

        map.put("merchantId", "");    //商户id
        map.put("vehicleId", "");    //车辆id
        map.put("feeMile", "");    //费用:里程
        map.put("feeTime", "");    //费用:时间
        map.put("license", "");    //车牌号
        map.put("offsitePrice", "");
        // The request posts the map. On status 0 the response's data.id becomes the order to
        // charge; any other status, or a parse error, ends with a toast.
        CustomApplicationJsonRequest orderRequest = new CustomApplicationJsonRequest(this, map, com.android.volley.Request.Method.POST,
            "http://rental.example:9080/v1/order/createOrder", new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                LogUtil.e("sss", "s : " + s);
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    int opt = jsonObject.optInt("status");
                    if (opt == 0) {
                        JSONObject data = jsonObject.optJSONObject("data");
                        String orderId = data.optString("id");
                        // A missing data object makes data.optString throw inside this try and
                        // lands in the catch toast; an empty id is reported as a failed bill.
                        if (orderId==null||orderId.length()==0){
                            Toast.makeText(PayCashPledgeActivity.this, "支付失败: 账单生成失败", Toast.LENGTH_SHORT).show();
                        } else {
                            getPingChargeId(orderId);
                        }
                    } else {
                        String statusText = jsonObject.optString("statusText");
                        Toast.makeText(PayCashPledgeActivity.this, "支付失败 : 账单生成失败 -->"+statusText, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(PayCashPledgeActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Toast.makeText(PayCashPledgeActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
            }
        });
        // An order id passed in the intent skips order creation: orderRequest is built but never
        // queued, and that id goes straight to the charge request.
        if (getIntent().getStringExtra("PAY_BY_ORDER_ID") != null && getIntent().getStringExtra("PAY_BY_ORDER_ID").length() != 0){
            getPingChargeId(getIntent().getStringExtra("PAY_BY_ORDER_ID"));
        }else {
            MyAPP.getRequestQueue().add(orderRequest);
        }
        }
    }

    private void getPingChargeId(String orderId) {
        // The channel defaults to alipay and becomes wx only when the WeChat flag is set, so an
        // Alipay selection or no flag at all both give alipay.
        String orderChannel = "alipay";
        if(true == wxCheckFlag){
            orderChannel = "wx";
        }else if (true == zfbCheckFlag){
            orderChannel = "alipay";
        }
        HashMap<String,String>map= new HashMap<String, String>();
        map.put("channel",orderChannel);
        map.put("orderId",orderId);
        // The server answers with status 0 and the charge in data, which Pingpp.createPayment
        // takes; the SDK's outcome comes back through onActivityResult.
        CustomApplicationJsonRequest getPingChargeRequest = new CustomApplicationJsonRequest(this, map, Request.Method.POST,
                "http://rental.example:9080/v1/order/pay", new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    int opt = jsonObject.optInt("status");
                    if (opt == 0) {
                        String chargeId = jsonObject.optString("data");

                        Pingpp.createPayment(PayCashPledgeActivity.this, chargeId);
                    } else {
                        Toast.makeText(PayCashPledgeActivity.this, "支付失败: 账单生成失败", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Toast.makeText(PayCashPledgeActivity.this, "支付失败: 账单生成失败", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
                // Runs after the success branch and both failure branches of this listener, so the
                // dialog closes whenever a response arrives.
                dialog.cancel();
                LogUtil.e("String", "s :"+s);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Toast.makeText(PayCashPledgeActivity.this, "支付失败: 账单生成失败", Toast.LENGTH_SHORT).show();
                dialog.cancel();
            }
        });
        MyAPP.getRequestQueue().add(getPingChargeRequest);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        //支付页面返回处理
        super.onActivityResult(requestCode, resultCode, data);
        // Only the Ping++ payment request code is handled, and only a RESULT_OK result shows
        // anything; other codes just go to the superclass.
        if (requestCode == com.pingplusplus.android.Pingpp.REQUEST_CODE_PAYMENT) {
            if (resultCode == Activity.RESULT_OK) {
                String result = data.getExtras().getString("pay_result");
                if (result != null && result.equals("success")) {
                    // "success" is the client-side result only; the message itself says the server
                    // notification is what counts.
                    Utils.showToast(PayCashPledgeActivity.this,"支付成功，最终支付结果请以服务器通知为准");
                } else {
                    Utils.showToast(PayCashPledgeActivity.this,"支付失败");
                }
                String errorMsg = data.getExtras().getString("error_msg"); // 错误信息
                String extraMsg = data.getExtras().getString("extra_msg");
                // extra_msg is shown as a second toast after the success or failure toast.
                Utils.showToast(PayCashPledgeActivity.this,extraMsg);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (dialog!= null){
            dialog.cancel();
        }
        // Resetting the static flags here means the next instance starts with no channel chosen.
        wxCheckFlag = false;
        zfbCheckFlag = false;
    }
}
