/*
 * Changes the signed-in account's phone number after an SMS code check, building on
 * VerCodeActivity and its inherited code fields. The next button first checks the number format.
 * It then checks that a code was received, that it matches the typed code and that it was sent to
 * this same number. Only then does it post the new number with the stored account id to
 * Constants.UPDATE_PHONE through the Volley queue. On success the saved username is replaced, a
 * ChangePersonEvent is posted over EventBus, and the activity finishes.
 */
package com.soltavan.travel;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.soltavan.travel.constants.Constants;
import com.soltavan.travel.event.ChangePersonEvent;
import com.soltavan.travel.netUtil.CustomApplicationJsonRequest;
import com.soltavan.travel.utils.Utils;
import com.soltavan.travel.widget.TitleBar;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import java.util.HashMap;

/**
 * 更换手机号：新手机号先像注册一样收短信验证码，验证通过后提交
 */
public class ChangePhoneActivity extends VerCodeActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((TitleBar) findViewById(R.id.titlebar)).setMiddleText("更换手机号");
        findViewById(R.id.next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The number is trimmed before checking, while the typed code below is compared
                // exactly as typed.
                String phoneNumber = ((EditText) findViewById(R.id.username)).getText().toString().trim();
                if (!isMobileNO(phoneNumber)) {
                    Utils.showToast(ChangePhoneActivity.this, "手机号不正确");
                } else if (TextUtils.isEmpty(mVerCodeValue)
                        || !TextUtils.equals(mVerCodeValue, ((EditText) findViewById(R.id.vercode)).getText().toString())
                        || !TextUtils.equals(phoneNumber, mVerCodePhoneNum)) {
                    // Three cases land here: no code has been received yet (empty mVerCodeValue),
                    // the typed code differs, or the number field was edited after the code was
                    // sent, for example a code sent to one number with the field then changed to
                    // another.
                    Utils.showToast(ChangePhoneActivity.this, "验证码不正确");
                } else {
                    changePhone(phoneNumber);
                }
            }
        });
    }

    private void changePhone(final String phoneNumber) {
        // LoginInfo holds the signed-in account. A missing id is sent as an empty string and does
        // not stop the request.
        final SharedPreferences sp = getSharedPreferences("LoginInfo", MODE_PRIVATE);
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("id", sp.getString("id", ""));
        map.put("phone_num", phoneNumber);
        CustomApplicationJsonRequest request = new CustomApplicationJsonRequest(this, map, Request.Method.POST, Constants.UPDATE_PHONE,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        try {
                            JSONObject json = new JSONObject(s);
                            // Status 0 means success. optInt returns 0 when the key is absent, so
                            // a reply without a status also takes this branch.
                            if (json.optInt("status") == 0) {
                                // The username is written before the event is posted, so any
                                // listener that reads LoginInfo already sees the new number.
                                sp.edit().putString("username", phoneNumber).apply();
                                EventBus.getDefault().post(new ChangePersonEvent());
                                Utils.showToast(ChangePhoneActivity.this, "手机号修改成功");
                                finish();
                            } else {
                                Utils.showToast(ChangePhoneActivity.this, "修改失败：" + json.optString("statusText"));
                            }
                        } catch (Exception e) {
                            // Reached when the reply is not valid JSON.
                            Utils.showToast(ChangePhoneActivity.this, "修改失败");
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Volley calls this for transport failures and for HTTP error statuses alike.
                Utils.showToast(ChangePhoneActivity.this, "网络连接错误");
            }
        });
        MyAPP.getRequestQueue().add(request);
    }
}
