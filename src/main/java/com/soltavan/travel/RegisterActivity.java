/*
 * Sets a password for a phone number, either to register a new account or, when the updatePw extra
 * is true, to change an existing password. Submit requires at least six characters and two
 * matching fields. It then posts phone_num and password to Constants.UPDATE_PW or
 * Constants.Registger_PW. The mode also picks the title and the toast wording. On success it opens
 * LoginActivity with CLEAR_TOP and finishes.
 */
package com.soltavan.travel;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.soltavan.travel.constants.Constants;
import com.soltavan.travel.netUtil.CustomApplicationJsonRequest;
import com.soltavan.travel.utils.Utils;
import com.soltavan.travel.widget.TitleBar;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * 设置密码：注册新会员（短信验证之后），或者修改密码（updatePw）
 */
public class RegisterActivity extends AppCompatActivity {

    /**
     * Taken from the phoneNum extra and sent as given; it is null when the extra is absent.
     */
    private String mPhoneNum;
    /**
     * Chooses between the change-password and the registration path; it is false when the extra is
     * missing.
     */
    private boolean isUpdatePw;
    private EditText mPassword;
    private EditText mPasswordAgain;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        mPhoneNum = getIntent().getStringExtra("phoneNum");
        isUpdatePw = getIntent().getBooleanExtra("updatePw", false);
        TitleBar titleBar = (TitleBar) findViewById(R.id.titlebar);
        titleBar.setBackEnable();
        titleBar.setMiddleText(isUpdatePw ? "修改密码" : "设置密码");
        titleBar.setBackOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mPassword = (EditText) findViewById(R.id.password);
        mPasswordAgain = (EditText) findViewById(R.id.password_again);
        findViewById(R.id.register_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String pw = mPassword.getText().toString();
                // Length counts characters and the text is not trimmed, so 12345 fails here,
                // 123456 passes, and spaces count toward the six.
                if (pw.length() < 6) {
                    // setError marks the field that needs changing: the first field for length,
                    // the second for a mismatch.
                    mPassword.setError("密码至少是6位长度");
                } else if (!TextUtils.equals(pw, mPasswordAgain.getText().toString())) {
                    mPasswordAgain.setError("两次输入的密码不一致");
                } else {
                    submitPassword(pw);
                }
            }
        });
    }

    private void submitPassword(String pw) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("phone_num", mPhoneNum);
        map.put("password", pw);
        String url = isUpdatePw ? Constants.UPDATE_PW : Constants.Registger_PW;
        // Used only for toast text. It is final so the anonymous listener can capture it.
        final String action = isUpdatePw ? "修改密码" : "注册";
        CustomApplicationJsonRequest request = new CustomApplicationJsonRequest(this, map, Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        try {
                            JSONObject json = new JSONObject(s);
                            // optInt gives 0 when status is missing, and this check treats 0 as
                            // success.
                            if (json.optInt("status") == 0) {
                                Utils.showToast(RegisterActivity.this, action + "成功，请登录");
                                Intent intent = new Intent(RegisterActivity.this, LoginActivity.class);
                                // If a LoginActivity is already in the task, CLEAR_TOP closes the
                                // screens stacked above it, so back does not return to this
                                // screen.
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                                finish();
                            } else {
                                Utils.showToast(RegisterActivity.this, action + "失败：" + json.optString("statusText"));
                            }
                        } catch (Exception e) {
                            Utils.showToast(RegisterActivity.this, action + "失败");
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // There is no retry here; the user can tap submit again with the same input.
                Utils.showToast(RegisterActivity.this, "网络连接错误");
            }
        });
        MyAPP.getRequestQueue().add(request);
    }
}
