/*
 * Lets the user sign in with a phone number and password, or open the registration and
 * password-reset screens. A login token already saved in the default preferences sends the user
 * straight to the map screen. A login click is accepted only when the static canLogin flag, set by
 * focus-loss checks on the two fields, is true; sendNet then shows a progress dialog and runs
 * loginToServer on a background thread, which reports back to the main-thread handler with one of
 * three message codes. On success the handler fetches the member profile with a Volley request,
 * saves it to SpHelp and the AUTH_SP preferences, posts a ChangePersonEvent and opens the map
 * screen.
 */
package com.soltavan.travel;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.soltavan.travel.event.ChangePersonEvent;
import com.soltavan.travel.model.UserInfo;
import com.soltavan.travel.netUtil.CustomStringRequest;
import com.soltavan.travel.spHelp.SpHelp;
import com.soltavan.travel.utils.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity {
    /**
     * These three values are used only as Message.what codes passed from loginToServer to the
     * handler switch; the HTTP status itself is checked separately.
     */
    private static final int LOGIN_SUCCESS = 200;
    private static final int LOGIN_FAIL = 101;
    private static final int SERVICE_ERROR = 102;
    /**
     * Overwritten by whichever field last lost focus, so the most recent check decides; it starts
     * false, so a click before any field has lost focus shows the toast and sends nothing.
     */
    private static boolean canLogin = false;
    private AlertDialog mPermissionDialog;

    /**
     * Must stay public and annotated for the register call in onCreate to accept this activity;
     * this activity also receives the event it posts itself after a successful profile fetch, and
     * here it only logs.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ChangePersonEvent event) {
        LogUtil.e("onEventMainThread","------");

    }

    /**
     * 保存个人信息
     */
    private SpHelp spHelp;
    /**
     * Shared by sendNet, which shows it, and by every handler and Volley branch, which cancel it;
     * the back key can cancel it but a touch outside cannot.
     */
    private ProgressDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Registered before any event can be posted from this screen and paired with the
        // unregister in onDestroy.
        EventBus.getDefault().register(this);
        spHelp = new SpHelp(this);
        dialog = new ProgressDialog(LoginActivity.this);
        dialog.setTitle("提示");
        dialog.setMessage("正在登录，请稍后");
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);

        // This key is written by loginToServer after a successful login, so a non-empty value
        // means an earlier session and the map screen opens at once.
        String loginToken = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("login_token", "");
        if (!TextUtils.isEmpty(loginToken)) {
            Intent intent = new Intent(LoginActivity.this, MapActivity.class);
            startActivity(intent);
            finish();
        }
        // Still runs when the token branch above has already called finish, because finish does
        // not return from onCreate.
        initView();
    }

    private void initView() {
        TextView register = (TextView) findViewById(R.id.register);
        register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(LoginActivity.this, VerCodeActivity.class);
                startActivity(intent);
            }
        });

        // Declared final so the click listener below can read the current text when it fires.
        final EditText username = (EditText) findViewById(R.id.username);
        setFoucsChangedForUsernameInput(username);
        final EditText password = (EditText) findViewById(R.id.password);
        setFoucsChangedForPasswordInput(password);
        Button login = (Button) findViewById(R.id.login);
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flag reflects only the last field checked, so both inputs are not rechecked
                // here.
                if (!canLogin) {
                    Toast.makeText(LoginActivity.this, "请输入正确的账号密码", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Text is read at click time, so edits made after the last focus-loss check are
                // sent as they are.
                String phoneNum = username.getText().toString();
                String pw = password.getText().toString();
                sendNet(phoneNum, pw);
            }
        });
        // Password reset reuses the verification-code screen and tells it which flow to run
        // through the IS_FORGOT_PW extra.
        findViewById(R.id.forgotPw).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginActivity.this, VerCodeActivity.class);
                intent.putExtra("IS_FORGOT_PW", true);
                startActivity(intent);
            }
        });
    }

    /**
     * Validates only when the field loses focus (b is false); for example "abc12" has length 5 and
     * sets the error and canLogin false, while "abc123" sets canLogin true.
     */
    private void setFoucsChangedForPasswordInput(final EditText password) {
        password.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (!b) {
                    password.getText().toString();
                    if (password == null || password.length() < 6) {
                        password.setError("密码至少是6位长度");
                        canLogin = false;
                    } else {
                        canLogin = true;
                    }
                }
            }
        });
    }

    /**
     * Delegates the phone format rule to VerCodeActivity.isMobileNO and, like the password check,
     * runs only on focus loss.
     */
    private void setFoucsChangedForUsernameInput(final EditText userName) {
        userName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (!b) {
                    String phoneNum = userName.getText().toString();
                    if (!VerCodeActivity.isMobileNO(phoneNum)) {
                        userName.setError("请输入正确的手机号");
                        canLogin = false;
                    } else {
                        canLogin = true;
                    }
                }
            }
        });
    }

    /**
     * Network I/O cannot run on the main thread on Android, so the blocking call runs in
     * doInBackground; onPostExecute does nothing because results come back through the handler
     * messages instead.
     */
    private void sendNet(final String username, final String password) {
        if (dialog != null) {
            dialog.show();
        }
        LogUtil.e("sendNet", "sendNet");
        new AsyncTask<String, Void, Void>() {
            @Override
            protected Void doInBackground(String... params) {
                loginToServer(username, password);
                return null;
            }

            @Override
            protected void onPostExecute(Void param) {
            }

        }.execute();
    }

    /**
     * Blocking call that must run off the main thread; it always ends by sending exactly one
     * message to the handler, and the connection is disconnected in finally on every path.
     */
    public void loginToServer(final String username, final String password) {
        HttpURLConnection httpURLConnection = null;
        try {
            String url = "http://travel-api.example:9080/jwt/auth";
            // Both values are URL-encoded before joining, so for example username "a b" and
            // password "p&1" give the body "username=a+b&password=p%261".
            byte[] body = ("username=" + URLEncoder.encode(username, "UTF-8")
                    + "&password=" + URLEncoder.encode(password, "UTF-8")).getBytes("UTF-8");
            httpURLConnection = (HttpURLConnection) new URL(url).openConnection();
            httpURLConnection.setRequestProperty("Accept", "application/json");
            httpURLConnection.setRequestMethod("POST");
            httpURLConnection.setConnectTimeout(8000);
            httpURLConnection.setDoOutput(true);
            // Redirects are not followed, so a 3xx answer falls into the non-200 branch and is
            // reported as SERVICE_ERROR.
            httpURLConnection.setInstanceFollowRedirects(false);
            httpURLConnection.setUseCaches(false);
            httpURLConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            // Length is the byte count of the already UTF-8-encoded body, not the character count
            // of the strings.
            httpURLConnection.setRequestProperty("Content-Length", Integer.toString(body.length));
            httpURLConnection.connect();
            httpURLConnection.getOutputStream().write(body);
            // Only 200 is read as a body; any other code is treated as a server error rather than
            // a wrong password.
            if (httpURLConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                InputStream is = httpURLConnection.getInputStream();
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];
                int len = 0;
                // Copies the stream in 1024-byte chunks until read returns -1 at end of stream.
                while (-1 != (len = is.read(buffer))) {
                    baos.write(buffer, 0, len);
                    baos.flush();
                }
                String response = baos.toString("utf-8");
                try {
                    JSONObject jsonRootNode = new JSONObject(response);
                    // optInt returns 0 when "status" is absent, so a body without that key takes
                    // the success branch and then depends on "data" being present.
                    int status = jsonRootNode.optInt("status");
                    Log.e("LoginActivity", "response status=" + status);
                    String statusText = jsonRootNode.optString("statusText");
                    if (status == 0) {
                        JSONObject data = jsonRootNode.optJSONObject("data");
                        if (data != null) {
                            String token = data.optString("token");
                            String id = data.optString("id");
                            // The token is saved with the fixed prefix "Arch6WithCloud " and a
                            // space; this default-preferences copy is the one onCreate checks on
                            // the next launch.
                            PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("login_token", "Arch6WithCloud " + token).apply();
                            // 保存登录信息
                            SharedPreferences shared = getSharedPreferences("LoginInfo", MODE_PRIVATE);
                            // The LoginInfo values are committed synchronously before the success
                            // message is sent, so the handler can read the id back when it fetches
                            // the profile.
                            shared.edit().putString("login_token", "Arch6WithCloud " + token).commit();
                            shared.edit().putString("username", username).commit();
                            shared.edit().putString("id", id).commit();
                            Message message = Message.obtain();
                            message.what = LOGIN_SUCCESS;
                            // The handler was created on the main thread, so handling of this
                            // message runs there and may touch the UI.
                            handler.sendMessage(message);
                        } else {
                            Message message = Message.obtain();
                            message.what = LOGIN_FAIL;
                            handler.sendMessage(message);
                            Log.d("LoginActivity", "登录失败");
                        }
                    } else {
                        Message message = Message.obtain();
                        message.what = LOGIN_FAIL;
                        handler.sendMessage(message);
                        Log.d("LoginActivity", statusText);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Message message = Message.obtain();
                    message.what = LOGIN_FAIL;
                    handler.sendMessage(message);
                    Log.d("LoginActivity", "登录失败");
                }
            } else {
                Message message = Message.obtain();
                message.what = SERVICE_ERROR;
                handler.sendMessage(message);
                Log.d("LoginActivity", "登录失败:" + httpURLConnection.getResponseCode() + ", " + httpURLConnection.getResponseMessage());
            }
        } catch (IOException e) {
            e.printStackTrace();
            Message message = Message.obtain();
            message.what = SERVICE_ERROR;
            handler.sendMessage(message);
            Log.d("LoginActivity", "登录失败");
        } finally {
            if (httpURLConnection != null) {
                httpURLConnection.disconnect();
            }
        }
    }

    /**
     * Created during construction on the main thread with no looper argument, so it binds to the
     * main looper and every case below runs on the UI thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case LOGIN_SUCCESS: {
                    //登录成功之后，从服务器获取用户信息和认证状态
                    String id = (getSharedPreferences("LoginInfo", MODE_PRIVATE)).getString("id", "");
                    final SharedPreferences authsp = getSharedPreferences("AUTH_SP", MODE_PRIVATE);
                    CustomStringRequest request = new CustomStringRequest(LoginActivity.this, null,
                            Request.Method.GET, "http://travel-api.example:9080/v1/member/select/" + id,
                            new Response.Listener<String>() {
                                @Override
                                public void onResponse(String s) {
                                    // Stored before parsing, so the timestamp updates even when
                                    // the status is non-zero or the body fails to parse.
                                    authsp.edit().putLong("LAST_UPDATE", System.currentTimeMillis()).commit();
                                    LogUtil.e("onDrawerOpened","s : "+s);
                                    try {
                                        JSONObject object = new JSONObject(s);
                                        int status = object.optInt("status");
                                        if (status ==0) {
                                            JSONObject data = object.optJSONObject("data");

                                            // If "data" is absent, the optString call below throws
                                            // and the catch shows the server-error toast; each
                                            // optString returns an empty string for a missing key.
                                            UserInfo userInfo = new UserInfo();
                                            userInfo.setId(data.optString("id"));
                                            userInfo.setIdFlag(data.optString("idFlag"));

                                            spHelp.putString("userId", data.optString("id"));
                                            spHelp.putString("idFlag", data.optString("idFlag"));
                                            spHelp.putString("userName", data.optString("userName"));
                                            spHelp.putString("avatar", data.optString("avatar"));
                                            spHelp.putString("sex", data.optString("sex"));
                                            spHelp.putString("birthday", data.optString("birthday"));
                                            spHelp.putString("age", data.optString("age"));
                                            spHelp.putString("intro", data.optString("intro"));
                                            spHelp.putString("phoneNum", data.optString("phoneNum"));
                                            spHelp.putString("trade", data.optString("trade"));
                                            spHelp.putString("company", data.optString("company"));
                                            spHelp.putString("career", data.optString("career"));
                                            spHelp.putString("regTime", data.optString("regTime"));

                                            userInfo.setLicenseFlag(data.optString("licenseFlag"));
                                            userInfo.setMoneyFlag(data.optString("moneyFlag"));
                                            userInfo.setAvatar(data.optString("avatar"));
                                            userInfo.setExamFlag(data.optString("examFlag"));

                                            // Each flag maps to a stored boolean: "0" gives false
                                            // and anything else, including an empty value for a
                                            // missing key, gives true; idFlag sets pageType1,
                                            // licenseFlag pageType2, examFlag pageType3 and
                                            // moneyFlag its own key.
                                            if (userInfo.getIdFlag() != null && userInfo.getIdFlag().equals("0")) {
                                                authsp.edit().putBoolean("pageType1", false).commit();
                                            } else {
                                                authsp.edit().putBoolean("pageType1", true).commit();
                                            }
                                            if (userInfo.getLicenseFlag() != null && userInfo.getLicenseFlag().equals("0")) {
                                                authsp.edit().putBoolean("pageType2", false).commit();
                                            } else {
                                                authsp.edit().putBoolean("pageType2", true).commit();
                                            }
                                            if (userInfo.getExamFlag() != null && userInfo.getExamFlag().equals("0")) {
                                                authsp.edit().putBoolean("pageType3", false).commit();
                                            } else {
                                                authsp.edit().putBoolean("pageType3", true).commit();
                                            }
                                            if (userInfo.getMoneyFlag() != null && userInfo.getMoneyFlag().equals("0")) {
                                                authsp.edit().putBoolean("moneyFlag", false).commit();
                                            } else {
                                                authsp.edit().putBoolean("moneyFlag", true).commit();
                                            }
                                            // A null or empty avatar is stored as an empty string,
                                            // so readers of AUTH_SP get a string rather than a
                                            // missing key.
                                            if (userInfo.getAvatar() == null || userInfo.getAvatar().length() == 0) {
                                                authsp.edit().putString("avatar", "").commit();
                                            } else {
                                                authsp.edit().putString("avatar", userInfo.getAvatar()).commit();
                                            }
                                            //通知个人信息已更新
                                            EventBus.getDefault().post(new ChangePersonEvent());

                                            if (dialog != null) dialog.cancel();
                                            Intent intent = new Intent(LoginActivity.this, MapActivity.class);
                                            startActivity(intent);
                                            // Finishing removes the login screen, so back from the
                                            // map screen does not return here.
                                            finish();

                                            Toast.makeText(LoginActivity.this, "登录成功", Toast.LENGTH_SHORT).show();
                                        } else {
                                            Toast.makeText(LoginActivity.this, "服务器错误，请尝试重新登录", Toast.LENGTH_SHORT).show();
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        Toast.makeText(LoginActivity.this, "服务器错误，请尝试重新登录", Toast.LENGTH_SHORT).show();
                                    }
                                    // Runs after every branch of this listener, so the dialog
                                    // closes whether the profile was saved or a toast was shown.
                                    dialog.cancel();
                                }
                            }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            dialog.cancel();
                        }
                    });
                    // Queued on the application-wide request queue from MyAPP; the callbacks above
                    // run when it completes.
                    MyAPP.getRequestQueue().add(request);
                }
                break;
                // Reached for a non-zero status, a missing "data" object or an unparsable login
                // body.
                case LOGIN_FAIL: {
                    //登录失败，提示用户
                    if (dialog != null) dialog.cancel();
                    Toast.makeText(LoginActivity.this, "用户名或密码错误", Toast.LENGTH_SHORT).show();
                }
                break;
                // Reached for a non-200 login response or an I/O failure.
                case SERVICE_ERROR: {
                    if (dialog != null) dialog.cancel();
                    Toast.makeText(LoginActivity.this, "服务器错误，请尝试重新登录", Toast.LENGTH_SHORT).show();
                }
                break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onStop() {
        super.onStop();
        if (mPermissionDialog != null) {
            mPermissionDialog.dismiss();
        }
    }

    /**
     * 监听键盘弹出与否
     */
    private Rect mLayoutRect = null;
    private int mCurWindowHeight = -1;
    private boolean mWatchKeyboardStatus = true;

    private void addOnGlobalLayoutListener() {
        if (mWatchKeyboardStatus) {
            final View rootView = getWindow().getDecorView();
            rootView.getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            if (mLayoutRect == null) {
                                mLayoutRect = new Rect();
                            }
                            rootView.getWindowVisibleDisplayFrame(mLayoutRect);
                            int height = (mLayoutRect.height());
                            Log.d("TAG", "height=" + height);
                            if (mCurWindowHeight > 0 && height != mCurWindowHeight) {
                                if (height > mCurWindowHeight) {
                                    onKeyboardPopup(false, height);
                                } else {
                                    onKeyboardPopup(true, height);
                                }
                            }
                            mCurWindowHeight = height;
                        }
                    });
        }
    }

    /**
     * 监听到键盘弹出/关闭的处理
     */
    protected void onKeyboardPopup(boolean shown, int windowHeight) {
        Log.d("TAG", "windowHeight=" + windowHeight + ", show=" + shown);
        if (shown) {
            scrollLayout(true, windowHeight);
        } else {
            scrollLayout(false, windowHeight);
        }
    }

    /**
     * 键盘弹出/关闭时滚动布局，默认不处理
     */
    protected void scrollLayout(boolean up, int windowHeight) {
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here matches the register in onCreate; the showing dialog is cancelled so
        // it does not outlive the activity window.
        EventBus.getDefault().unregister(this);
        if (dialog != null && dialog.isShowing()) {
            dialog.cancel();
        }
    }
}
