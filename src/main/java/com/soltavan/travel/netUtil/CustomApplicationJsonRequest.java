/*
 * Sends a Volley string request whose body is a flat JSON object built from a String map, with an
 * Authorization header read from stored login data. The constructor keeps the context and the map.
 * When Volley prepares the request it calls getHeaders, which reads the token, and getBody, which
 * serialises the map; the response then arrives as a String through the listeners.
 */
package com.soltavan.travel.netUtil;

import android.content.Context;
import android.content.SharedPreferences;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.soltavan.travel.utils.LogUtil;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * json传参的请求
 */

public class CustomApplicationJsonRequest extends StringRequest {

    private Map<String,String>map ;
    private Context context;

    public CustomApplicationJsonRequest(Context context,Map<String,String>map,int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
        LogUtil.e("custom_request_params","method : "+method +" url : "+url);
        this.context = context;
        this.map = map;
    }

    /**
     * Without a method argument, StringRequest defaults to GET.
     */
    public CustomApplicationJsonRequest(Context context, Map<String,String>map, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(url, listener, errorListener);
        LogUtil.e("custom_request_params"," url : "+url);

        this.context = context;
        this.map = map;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {

        // The token is read from preferences on each call, so a token saved after construction is
        // still used. If none is stored, the Authorization value is an empty string, and the token
        // is sent as-is with no scheme prefix.
        SharedPreferences sharedPreferences = context.getSharedPreferences("LoginInfo", Context.MODE_PRIVATE);
        String login_token = sharedPreferences.getString("login_token","");
        Map<String, String> params = new HashMap<String, String>();
        params.put("Authorization",login_token);
        params.put("Content-Type", "application/json");
        params.put("Accept", "application/json");
        return params;
    }

    @Override
    public byte[] getBody() throws AuthFailureError {

        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        StringBuffer sb = new StringBuffer("{");
        int index = 0;
        for (String key : map.keySet()) {
            LogUtil.e("custom_request_params11111"," getBody key : "+key +" value : "+map.get(key) + "");

            index ++ ;
            // The counter makes only the first pair skip the leading comma. Keys are written
            // without escaping, while each value goes through String.valueOf and then
            // JSONObject.quote, so every value becomes a JSON string, in keySet order: {id=5,
            // name=Tom} gives {"id":"5","name":"Tom"}.
            if (index == 1){

                sb.append("\"" + key + "\":");
                sb.append(JSONObject.quote(String.valueOf(map.get(key))));
            }else {
                sb.append(",\"" + key + "\":");
                sb.append(JSONObject.quote(String.valueOf(map.get(key))));
            }
        }
        // An empty map yields {}.
        sb.append("}");
        LogUtil.e("custom_request_params11111"," getBody key : "+sb.toString() + "");
        try {
            bos.write(sb.toString().getBytes("utf-8"));
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bos.toByteArray();
    }



    @Override
    protected Map<String, String> getParams() throws AuthFailureError {

        for (String key : map.keySet()) {
            LogUtil.e("custom_request_params","key : "+key+" value : "+map.get(key) + "");
        }

        return map;
    }
}
