/*
 * Collects a phone number, asks a server to send a verification code to it, and opens
 * RegisterActivity once the typed code matches the one the server returned. The send button starts
 * a 30-second countdown on TimeCount and a background request in vercodeToServer, whose reply
 * fills mVerCodeValue. The text watcher, both click handlers, the network thread and the timer
 * share mVerCodeValue, mVerCodePhoneNum and isDone. Every failure path resets them so a new
 * request can be made. The IS_FORGOT_PW extra picks the titles, the request URL and whether
 * RegisterActivity gets the updatePw flag.
 */
package com.soltavan.travel;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.soltavan.travel.spHelp.SpHelp;
import com.soltavan.travel.utils.LogUtil;
import com.soltavan.travel.widget.TitleBar;
import com.ting.utils.Util;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class VerCodeActivity extends AppCompatActivity {

    private Button mVerCodeBtn;
    private Button mNext;
    private EditText mPhoneNumber;
    private EditText mVerCode;
    /**
     * Code returned in the server's data field; null until a send succeeds, and reset to null
     * before each new send so an older code cannot pass the check in the next-button handler.
     */
    String mVerCodeValue;
    private boolean isForgotPw;
    private ProgressDialog dialog;
    private static final int SHOW_TIME_SECOND = 1000;
    private static final int mFadeOutDefaultTime = 30 * 1000;

           /**
            * Added to the 30000 ms countdown so the first tick shows 30s: 30100 / 1000 = 30 after
            * integer division, where 30000 minus any delay would show 29.
            */
           private  static final int mFadeOutTimeBuffer = 100; //buffer time to handle time delta
    private TimeCount mTimeCount;
    private SpHelp spHelp;
    /**
     * Trimmed number the last code was requested for; empty when no request is pending or the last
     * one failed. It also serves as the number that the typed code must belong to.
     */
    String mVerCodePhoneNum = "";
    /**
     * False while a countdown runs, which stops the text watcher from recolouring the send button
     * mid-countdown.
     */
    private boolean isDone = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vercode);

        spHelp = new SpHelp(VerCodeActivity.this);

        Intent intent = getIntent();
        dialog = new ProgressDialog(this);
        dialog.setTitle("提示");

        // Defaults to registration mode when the extra is absent.
        isForgotPw = intent.getBooleanExtra("IS_FORGOT_PW", false);

        if (isForgotPw) {
            dialog.setMessage("正在验证，请稍后");
        } else {
            dialog.setMessage("正在注册，请稍后");
        }
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        initViews();
    }


    private void initViews() {
        TitleBar titleBar = (TitleBar) findViewById(R.id.titlebar);
        titleBar.setBackEnable();
        if (isForgotPw) {
            titleBar.setMiddleText("修改密码");
        } else {
            titleBar.setMiddleText("用户注册");
        }
        titleBar.setBackOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VerCodeActivity.this.finish();
            }
        });
        mPhoneNumber = (EditText) findViewById(R.id.username);

        mPhoneNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Outside a countdown, the button is shown as active only for a valid number that
                // differs from the one a code was last requested for.
                if (isDone) {
                    if (isMobileNO(s.toString().trim())) {
                        if (!mVerCodePhoneNum.equals(mPhoneNumber.getText().toString().trim())) {
                            mVerCodeBtn.setBackgroundResource(R.drawable.vercode_send_btn_bg);
                        } else {
                            mVerCodeBtn.setBackgroundResource(R.drawable.gray_btn_background);
                        }
                    } else {
                        mVerCodeBtn.setBackgroundResource(R.drawable.gray_btn_background);
                    }
                }
            }
        });
        mVerCode = (EditText) findViewById(R.id.vercode);
        mVerCodeBtn = (Button) findViewById(R.id.vercode_btn);
        mVerCodeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Sending again to the same number is refused. Only a failure clears
                // mVerCodePhoneNum, so after a successful send the user must change the number
                // even once the countdown has ended.
                if (!mVerCodePhoneNum.equals(mPhoneNumber.getText().toString().trim())) {

                    String phoneNumber = mPhoneNumber.getText().toString();

                    boolean right = isMobileNO(phoneNumber);
                    if (right) {
                        // The state is locked before the request starts: watcher disabled, button
                        // greyed and unclickable, and the old code cleared. The countdown then
                        // runs alongside the network call.
                        isDone = false;
                        mVerCodeBtn.setBackgroundResource(R.drawable.gray_btn_background);
                        mVerCodePhoneNum = mPhoneNumber.getText().toString().trim();
                        mVerCodeValue = null;
                        startTimer(mFadeOutDefaultTime);
                        mVerCodeBtn.setClickable(false);
                        sendNet(phoneNumber);
                    } else {
                        mVerCodeBtn.setBackgroundResource(R.drawable.gray_btn_background);
                        Toast.makeText(getApplicationContext(), "手机号不正确", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "请更换手机号", Toast.LENGTH_SHORT).show();
                    mVerCodeBtn.setBackgroundResource(R.drawable.gray_btn_background);
                    mVerCodeBtn.setClickable(true);
                }
            }
        });
        mNext = (Button) findViewById(R.id.next);
        mNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phoneNumber = mPhoneNumber.getText().toString();

                // The number is stored even when it fails validation below.
                spHelp.putString("phoneNumber", phoneNumber);

                boolean right = isMobileNO(phoneNumber);

                if (right == false) {
                    Toast.makeText(getApplicationContext(), "手机号不正确", Toast.LENGTH_SHORT).show();
                    return;
                }
                // All three must hold: a code was received, the typed code equals it, and the
                // number is still the one the code was sent to. For example, editing the number
                // after sending fails the third test.
                if (!TextUtils.isEmpty(mVerCodeValue) && TextUtils.equals(mVerCodeValue, mVerCode.getText().toString())
                        && TextUtils.equals(phoneNumber, mVerCodePhoneNum)) {
                    if (isForgotPw) {
                        Intent intent = new Intent(VerCodeActivity.this, RegisterActivity.class);
                        LogUtil.e("CustomApplicationJsonRequest", "phoneNum1 " + phoneNumber);
                        intent.putExtra("phoneNum", phoneNumber);
                        intent.putExtra("updatePw", true);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(VerCodeActivity.this, RegisterActivity.class);
                        intent.putExtra("phoneNum", phoneNumber);
                        startActivity(intent);
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "验证码不正确", Toast.LENGTH_SHORT).show();
                }

            }
        });
    }


    /**
     * Eleven digits: 13 or 18 followed by any digit, or 15 or 17 followed by any digit except 4,
     * then eight more digits. For example, 13812345678 passes, and 15412345678 or a number with
     * surrounding spaces does not.
     */
    public static boolean isMobileNO(String mobiles) {
        Pattern p = Pattern
                .compile("^((13[0-9])|(17[^4,\\D])|(15[^4,\\D])|(18[0-9]))\\d{8}$");

        Matcher m = p.matcher(mobiles);

        System.out.println(m.matches() + "---");

        return m.matches();

    }


    private void startTimer(int duration) {
        // Ticks every 1000 ms for duration plus the buffer, so 30100 ms for the default.
        mTimeCount = new TimeCount(duration + mFadeOutTimeBuffer, SHOW_TIME_SECOND);
        mTimeCount.start();
    }

    private void sendNet(final String phoneNumber) {
        if (dialog != null) {
            dialog.show();
        }
        // The request runs off the UI thread. Results reach the UI only through runOnUiThread
        // inside vercodeToServer, so onPostExecute is empty.
        new AsyncTask<String, Void, Void>() {

            @Override
            protected Void doInBackground(String... strings) {

                vercodeToServer(phoneNumber);


                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {


            }
        }.execute();
    }


    public void vercodeToServer(String phoneNumber) {
        HttpURLConnection connection = null;
        try {
            String urlString;
            if (isForgotPw) {
                // The endpoint depends on the mode. Both pass the number and the value of
                // Util.getUUID() as query parameters.
                urlString = "http://app.example:9080/v1/msg/sendCode?mobile=" + phoneNumber + "&uuid=" + Util.getUUID();
            } else {
                urlString = "http://app.example:9080/v1/msg/verifyCode?mobile=" + phoneNumber + "&uuid=" + Util.getUUID();
            }
            URL url = new URL(urlString);
            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestProperty("Accept", "application/json");
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setConnectTimeout(8 * 1000);
            connection.setInstanceFollowRedirects(false);
            connection.setUseCaches(false);

            connection.setRequestProperty("Content-Type", "application/json");
            // The POST has no body; all data travels in the query string.
            connection.setRequestProperty("Content-Length", Integer.toString(0));

            connection.connect();
            // Three outcomes follow: HTTP 200 with status 0, HTTP 200 with any other status, and
            // any other HTTP code. A thrown exception forms a fourth.
            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                InputStream is = connection.getInputStream();
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                int len = -1;
                byte[] buffer = new byte[1024];
                // Reads the whole body into memory before decoding it as UTF-8.
                while (-1 != (len = is.read(buffer))) {
                    baos.write(buffer, 0, len);
                    baos.flush();
                }
                String ret = baos.toString("utf-8");
                JSONObject response = new JSONObject(ret);

                // the response body carries the verification code, so it is not logged
                Log.d("RegisterActivity", "response received");
                // Missing fields read as 0 and an empty string. A body without status is therefore
                // taken as success.
                int status = response.optInt("status");
                final String statusText = response.optString("statusText");
                if (status == 0) {


                    if (dialog != null && dialog.isShowing()) {
                        dialog.cancel();
                    }

                    // The countdown is left running so the button stays disabled until
                    // TimeCount.onFinish re-enables it.
                    mVerCodeValue = response.optString("data");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mVerCodeBtn.setClickable(false);
                        }
                    });
                } else {
                    // On a server-side refusal, the countdown is stopped and the state reset as if
                    // nothing had been sent. The server's statusText is then shown.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mVerCodeBtn.setBackgroundResource(R.drawable.gray_btn_background);
                            mVerCodeBtn.setClickable(true);
                            mTimeCount.cancel();
                            isDone = true;
                            mVerCodePhoneNum = "";
                            mVerCodeBtn.setText("发送验证码");
                            if (dialog != null && dialog.isShowing()) {
                                dialog.cancel();
                            }
                            Toast.makeText(VerCodeActivity.this, "" + statusText, Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            } else {
                // Same reset as a refusal, with a fixed failure toast in place of the server text.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mVerCodeBtn.setBackgroundResource(R.drawable.gray_btn_background);
                        mVerCodeBtn.setClickable(true);
                        mTimeCount.cancel();
                        isDone = true;
                        mVerCodePhoneNum = "";
                        if (dialog != null && dialog.isShowing()) {
                            dialog.cancel();
                        }
                        mVerCodeBtn.setText("发送验证码");
                        Toast.makeText(VerCodeActivity.this, "发送验证码失败", Toast.LENGTH_SHORT).show();
                    }
                });
                // Runs on the background thread while the reset is still queued for the UI thread.
                Log.d("RegisterActivity", "发送验证码失败:" + connection.getResponseCode() + ", " + connection.getResponseMessage());
            }
        } catch (final Exception e) {
            e.printStackTrace();

            // Any exception, including malformed JSON or a timeout after 8 seconds of connecting,
            // resets the state. Unlike the other failure paths, the button background is left
            // unchanged.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mVerCodeBtn.setClickable(true);
                    mTimeCount.cancel();
                    isDone = true;
                    mVerCodePhoneNum = "";
                    mVerCodeBtn.setText("发送验证码");
                    if (dialog != null && dialog.isShowing()) {
                        dialog.cancel();
                    }
                    Toast.makeText(VerCodeActivity.this, "网络连接错误", Toast.LENGTH_SHORT).show();
                }
            });
        } finally {
            // Runs on every path, so the connection is released after success, failure or an
            // exception.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the timer so its callbacks cannot touch views after the activity is gone.
        if (dialog != null) {
            dialog.cancel();
        }
        if (mTimeCount != null) {
            mTimeCount.cancel();
        }
    }

    /**
     * Counts down the resend delay: it shows the remaining seconds on the send button and
     * re-enables the button at the end.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {//计时完毕时触发
            // Does not clear mVerCodePhoneNum, so the same number still cannot be resent.
            isDone = true;
            mVerCodeBtn.setClickable(true);
            mVerCodeBtn.setText("发送验证码");
            mVerCodeBtn.setBackgroundResource(R.drawable.vercode_send_btn_bg);
        }

        @Override
        public void onTick(long millisUntilFinished) {//计时过程显示
            // Integer division truncates, for example 14999 ms shows as 14s.
            mVerCodeBtn.setText((millisUntilFinished / 1000) + "s");
        }
    }
}
