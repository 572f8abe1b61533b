/*
 * Sends a Volley string request with an application/x-www-form-urlencoded body built from a String
 * map and an Authorization header taken from the stored login token. getHeaders reads the token
 * each time Volley asks for headers. getBody writes the pairs directly from the map instead of
 * going through getParams.
 */
package com.soltavan.travel.netUtil;

import android.content.Context;
import android.content.SharedPreferences;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.soltavan.travel.utils.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * 表单传参的请求
 */

public class CustomFormJsonRequest extends StringRequest {

    private Map<String,String>map ;
    private Context context;

    public CustomFormJsonRequest(Context context,Map<String,String>map,int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
        LogUtil.e("custom_request_params","method : "+method +" url : "+url);
        this.context = context;
        this.map = map;
    }

    /**
     * Without a method argument, StringRequest defaults to GET.
     */
    public CustomFormJsonRequest(Context context, Map<String,String>map, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(url, listener, errorListener);
        LogUtil.e("custom_request_params"," url : "+url);

        this.context = context;
        this.map = map;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {

        // If no token is stored, the Authorization value is an empty string.
        SharedPreferences sharedPreferences = context.getSharedPreferences("LoginInfo", Context.MODE_PRIVATE);
        String login_token = sharedPreferences.getString("login_token","");
        Map<String, String> params = new HashMap<String, String>();
        params.put("Authorization",login_token);
        params.put("Content-Type", "application/x-www-form-urlencoded");
        params.put("Accept", "application/json");
        return params;
    }

    @Override
    public byte[] getBody() throws AuthFailureError {

        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        StringBuffer sb = new StringBuffer();
        int index = 0;
        for (String key : map.keySet()) {
            LogUtil.e("custom_request_params222222222"," getBody key : "+key +" value : "+map.get(key) + "");

            index ++ ;
            // Only the first pair omits the leading &. Values are URL-encoded with the
            // one-argument URLEncoder.encode, which uses the platform default charset and turns a
            // space into +, while keys are written unchanged; in keySet order, {a=1, b=x y} gives
            // a=1&b=x+y.
            if (index == 1){

                sb.append( key + "=");
                sb.append( URLEncoder.encode(map.get(key)));
            }else {

                sb.append("&" + key + "=");
                sb.append(URLEncoder.encode(map.get(key)));
            }
        }

        // An empty map leaves sb empty, so the body is zero bytes.
        LogUtil.e("custom_request_params222222222"," getBody  : "+sb.toString() + "");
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
        // Returns the caller's map itself, after logging each pair.
        return map;
    }
}
