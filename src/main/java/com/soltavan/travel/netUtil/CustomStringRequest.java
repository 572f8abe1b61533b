/*
 * Sends a Volley string request that picks its encoding by URL: when the URL contains the
 * contact-create path the body is a flat JSON object, and otherwise it is a form-urlencoded
 * string. getHeaders and getBody make the same substring test on getUrl(), so the Content-Type
 * header matches the body format; changing the path in one place but not the other would send a
 * body under the wrong type. The Authorization token is read from stored login data on each call.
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
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * 创建联系人的接口用json传参，其余接口用表单传参
 */

public class CustomStringRequest extends StringRequest {

    private Map<String, String> map;
    private Context context;

    public CustomStringRequest(Context context, Map<String, String> map, int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
        LogUtil.e("custom_request_params", "method : " + method + " url : " + url);
        this.context = context;
        this.map = map;
    }

    /**
     * Without a method argument, StringRequest defaults to GET.
     */
    public CustomStringRequest(Context context, Map<String, String> map, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(url, listener, errorListener);
        LogUtil.e("custom_request_params", " url : " + url);
        this.context = context;
        this.map = map;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {

        SharedPreferences sharedPreferences = context.getSharedPreferences("LoginInfo", Context.MODE_PRIVATE);
        String login_token = sharedPreferences.getString("login_token", "");
        Map<String, String> params = new HashMap<String, String>();
        params.put("Authorization", login_token);
        // Matches by substring, so any URL that contains this path, including one with a query
        // string, takes the JSON format.
        if (getUrl().contains("/v1/member/contact/create")) {
            params.put("Content-Type", "application/json");
        } else {
            params.put("Content-Type", "application/x-www-form-urlencoded");
        }
        params.put("Accept", "application/json");
        return params;
    }

    @Override
    public byte[] getBody() throws AuthFailureError {

        // The outer catch turns any exception raised while building the body, such as the
        // NullPointerException from a null map, into a null return instead of an error.
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            StringBuffer sb = new StringBuffer();
            // One counter serves both branches. Only one branch runs per call, so the counter
            // starts at 0 either way and marks the first pair, which gets no separator.
            int index = 0;
            if (getUrl().contains("/v1/member/contact/create")) {

                sb.append("{");
                for (String key : map.keySet()) {
                    LogUtil.e("custom_request_params11111", " getBody key : " + key + " value : " + map.get(key) + "");

                    index++;
                    if (index == 1) {

                        // JSON branch: only values are quoted, a null value becomes "null", and an
                        // empty map yields {}.
                        sb.append("\"" + key + "\":");
                        sb.append(JSONObject.quote(String.valueOf(map.get(key))));
                    } else {
                        sb.append(",\"" + key + "\":");
                        sb.append(JSONObject.quote(String.valueOf(map.get(key))));
                    }
                }
                sb.append("}");
                LogUtil.e("custom_request_params11111", " getBody key : " + sb.toString() + "");
                try {
                    bos.write(sb.toString().getBytes("utf-8"));
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {

                for (String key : map.keySet()) {
                    LogUtil.e("custom_request_params222222222", " getBody key : " + key + " value : " + map.get(key) + "");

                    index++;
                    if (index == 1) {

                        // In the form branch, keys are written as-is and values are URL-encoded,
                        // so {a=1, b=x y} gives a=1&b=x+y, and an empty map gives an empty body.
                        sb.append(key + "=");
                        sb.append(URLEncoder.encode(map.get(key)));
                    } else {

                        sb.append("&" + key + "=");
                        sb.append(URLEncoder.encode(map.get(key)));
                    }
                }

                try {
                    bos.write(sb.toString().getBytes("utf-8"));
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return bos.toByteArray();

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only after the outer catch, so callers get null rather than an empty array when
        // building fails.
        return null;
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {

        for (String key : map.keySet()) {
            LogUtil.e("custom_request_params", "key : " + key + " value : " + map.get(key) + "");
        }
        return map;
    }
}
