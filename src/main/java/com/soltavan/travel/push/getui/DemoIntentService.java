/*
 * Handles callbacks from the Getui push SDK: each pass-through message is acknowledged, its
 * payload decoded as text and parsed as JSON, and a known message type becomes a system
 * notification that opens either the payment screen for the order or the order list. When the SDK
 * delivers a client id, it is posted together with the stored login id to the device-create
 * endpoint. Going offline registers this service again with the push manager, while the
 * service-pid callback does nothing and command results are only logged.
 */
package com.soltavan.travel.push.getui;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.PushManager;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTTransmitMessage;
import com.soltavan.travel.MyAPP;
import com.soltavan.travel.OrderListActivity;
import com.soltavan.travel.PayOrderActivity;
import com.soltavan.travel.R;
import com.soltavan.travel.netUtil.CustomApplicationJsonRequest;
import com.soltavan.travel.utils.LogUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 继承 GTIntentService 接收来自个推的消息, 所有消息在线程中回调, 如果注册了该服务, 则务必要在 AndroidManifest中声明, 否则无法接受消息<br>
 * onReceiveMessageData 处理透传消息<br>
 * onReceiveClientId 接收 cid <br>
 * onReceiveOnlineState cid 离线上线通知 <br>
 * onReceiveCommandResult 各种事件处理回执 <br>
 */
public class DemoIntentService extends GTIntentService {

    /**
     * Fixed id for every notification posted here, so each new one replaces the one still showing
     * instead of stacking.
     */
    private final static int NOTIFICATION_FLAG = 1;

    private static int cnt;

    public DemoIntentService() {
    }

    @Override
    public void onReceiveServicePid(Context context, int pid) {
    }

    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage msg) {
        String appid = msg.getAppid();
        String taskid = msg.getTaskId();
        String messageid = msg.getMessageId();
        byte[] payload = msg.getPayload();
        String pkg = msg.getPkgName();
        String cid = msg.getClientId();

        // 第三方回执调用接口
        boolean result = PushManager.getInstance().sendFeedbackMessage(context, taskid, messageid, 90001);
        // The feedback call above only reports success or failure; that result is logged and does
        // not change what follows.
        LogUtil.e("GTIntentService", "call sendFeedbackMessage = " + (result ? "success" : "failed"));

        LogUtil.e("GTIntentService", "onReceiveMessageData -> " + "appid = " + appid + "\ntaskid = " + taskid + "\nmessageid = "
                + messageid + "\npkg = " + pkg + "\ncid = " + cid);

        // A message without payload is logged and produces no notification.
        if (payload == null) {
            LogUtil.e("GTIntentService", "receiver payload = null");
        } else {
            // Bytes are decoded with the platform default charset, and the text must be a JSON
            // object for sendMessage to act on it.
            String data = new String(payload);
            LogUtil.d("GTIntentService", "receiver payload = " + data);
            // 创建消息 发送到消息界面
            sendMessage(context, data, 0);
        }

        LogUtil.e("GTIntentService", "----------------------------------------------------------------------------------------------");
    }

    /**
     * Maps the JSON type, compared case-insensitively, to a notification: OB and OE open the order
     * list, while chargeSucceed opens payment for oid. Any other type, or text that is not JSON,
     * posts nothing.
     */
    private void sendMessage(Context context, String data, int what) {
        String oid = "";
        try {
            JSONObject jsonObject = new JSONObject(data);

            // optString gives an empty string when oid is absent, so the payment screen then
            // receives an empty orderId.
            oid = jsonObject.optString("oid");

            if (jsonObject.optString("type") != null && jsonObject.optString("type").equalsIgnoreCase("OB")) {

                createNotify("审核通知","审核通过","您的预约订单审核通过，请尽快取车",0,oid);

            } else if (jsonObject.optString("type") != null && jsonObject.optString("type").equalsIgnoreCase("OE")) {

                createNotify("用车通知","用车通知","您的订单已经结束，请完成支付订单",0,oid);

            } else if (jsonObject.optString("type") != null && jsonObject.optString("type").equalsIgnoreCase("chargeSucceed")) {

                createNotify("支付成功","支付成功","您的订单已经支付成功",1,oid);
            }

        } catch (JSONException e) {
            // Malformed JSON is only printed; the raw data is still logged below.
            e.printStackTrace();
        }

        LogUtil.e("GTIntentService", "------------data----------" + data);

    }

    /**
     * flags chooses the target: 1 opens PayOrderActivity with the order id, and any other value
     * opens OrderListActivity without extras. Below API 16 nothing is posted.
     */
    private void createNotify(String ticker,String title,String contentText,int flags,String oid) {

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context
                .NOTIFICATION_SERVICE);
         Intent notificationIntent;
         PendingIntent pendingIntent3;

        if(flags ==1){

            notificationIntent = new Intent(this, PayOrderActivity.class);

            notificationIntent.putExtra("orderId",oid);

            // FLAG_UPDATE_CURRENT replaces the orderId extra if a pending intent for this activity
            // and request code 0 already exists, so a tap opens the latest order rather than an
            // earlier one.
            pendingIntent3 = PendingIntent.getActivity(this, 0,
                    notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        }else{

            notificationIntent = new Intent(this, OrderListActivity.class);

            // Flags 0 reuse any matching pending intent as it is, which is enough here because
            // this intent carries no extras.
            pendingIntent3 = PendingIntent.getActivity(this, 0,
                     notificationIntent, 0);
        }

        //android.os.Build.VERSION_CODES.JELLY_BEAN = 16
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {

            Notification notify3 = new Notification.Builder(this)
                    .setSmallIcon(R.drawable.ic_launcher)
                    .setTicker(ticker)
                    .setContentTitle(title)
                    .setContentText(contentText)
                    .setContentIntent(pendingIntent3)
                    .setNumber(1).build(); // 需要注意build()是在API level
            // 16及之后增加的，在API11中可以使用getNotificatin()来代替
            notify3.flags |= Notification.FLAG_AUTO_CANCEL; // 点击过自动消失
            notificationManager.notify(NOTIFICATION_FLAG, notify3); // 通过通知管理器来发起通知


        }
    }


    /**
     * Builds the device-create request from the stored login id and the new client id. Before
     * login, id defaults to an empty string and nothing is sent.
     */
    @Override
    public void onReceiveClientId(Context context, String clientid) {
        Log.e("GTIntentService", "onReceiveClientId -> " + "clientid = " + clientid);
        //获取用户Id
        String id = context.getSharedPreferences("LoginInfo", Context.MODE_PRIVATE).getString("id", "");
        HashMap<String,String> map = new HashMap<String,String>();
        map.put("userId",id);
        map.put("channelId",clientid);

        CustomApplicationJsonRequest customStringRequest  =new CustomApplicationJsonRequest(context,map, Request.Method.POST, "http://www.travel-api.example:9080/v1/device/create",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {

                        LogUtil.e("GTIntentService"," s : " + s);

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

                volleyError.printStackTrace();

            }
        });

        // In effect the request is queued only when both id and clientid are non-empty.
        if(id != null && id.length() != 0 &&
                clientid != null && clientid.length()!=0 &&
                id != null && id.length() != 0&&
                clientid != null && clientid.length()!=0) {


            // Sent through the app's shared Volley queue; the response is only logged and errors
            // are only printed.
            MyAPP.getRequestQueue().add(customStringRequest);
        }
    }

    @Override
    public void onReceiveOnlineState(Context context, boolean online) {

        // On going offline the service registers itself again through the application context, and
        // coming online does nothing.
        if (!online) {
            PushManager.getInstance().registerPushIntentService(getApplicationContext(), DemoIntentService.class);
        }

    }

    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage) {
        LogUtil.e("GTIntentService", "onReceiveClientId -> " + "onReceiveCommandResult = " + cmdMessage);
    }

}
