/*
 * Sends a Volley string request whose body is the map's values joined by commas, with the stored
 * login token as its Authorization header. The context is kept only for getHeaders, which reads
 * the token on each call. getBody builds the body straight from the map rather than through
 * getParams.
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
import java.util.HashMap;
import java.util.Map;

/**
 * 删除请求，参数值以逗号拼接传参
 */

public class CustomDeleteIdsRequest extends StringRequest {

    private Map<String,String>map ;
    private Context context;

    public CustomDeleteIdsRequest(Context context, Map<String, String> map, int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
        LogUtil.e("custom_request_params","method : "+method +" url : "+url);
        this.context = context;
        this.map = map;
    }

    /**
     * Without a method argument, StringRequest defaults to GET.
     */
    public CustomDeleteIdsRequest(Context context,Map<String, String> map, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(url, listener, errorListener);
        LogUtil.e("custom_request_params"," url : "+url);
        this.context = context;
        this.map = map;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // A missing token yields an empty Authorization value.
        SharedPreferences sharedPreferences = context.getSharedPreferences("LoginInfo", Context.MODE_PRIVATE);
        String login_token = sharedPreferences.getString("login_token","");
        Map<String, String> params = new HashMap<String, String>();
        params.put("Authorization",login_token);
        params.put("Content-Type", "application/json");
        params.put("Accept", "application/json");
        return params;
    }

    /**
     * Keys are ignored. The values are joined by commas, in keySet order. Example: values 3 and
     * 7 give "3,7".
     */
    @Override
    public byte[] getBody() throws AuthFailureError {

        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        StringBuffer sb = new StringBuffer();
        for (String key : map.keySet()) {
            LogUtil.e("custom_request_params11111"," getBody key : "+key +" value : "+map.get(key) + "");
            // String concatenation turns a null value into the text null, and every value,
            // including the last, gets a trailing comma.
            sb.append(map.get(key)+ ",");
        }

        // Cuts at the last comma, which is always the trailing one just appended, so "3,7,"
        // becomes "3,7". For an empty map, lastIndexOf gives -1, Math.max lifts it to 0, and the
        // body is empty.
        sb.setLength(Math.max(0, sb.lastIndexOf(",")));

        LogUtil.e("custom_request_params11111"," getBody value : "+sb.toString() + "");
        // getBytes(String) declares UnsupportedEncodingException, a subclass of IOException, which
        // is why the catch is needed.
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
